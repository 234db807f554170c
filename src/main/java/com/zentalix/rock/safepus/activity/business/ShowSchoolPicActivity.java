/*
 * Shows the pictures of one school entry, taken from the "resp" extra, in a ViewFlipper inherited
 * from SupserSchoolInfo. initView reads the response, sets the title and calls the inherited init.
 * addImgToflip then shows a loading message and calls initImg. Inherited callbacks come back
 * through imgloaded and showPicInfo, which set the loading state and show the caption that matches
 * the current picture.
 */
package com.zentalix.rock.safepus.activity.business;

import android.os.Bundle;
import android.view.GestureDetector;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zentalix.rock.safepus.abs.SupserSchoolInfo;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.defindwidget.LoadingProgressBar;
import com.zentalix.zb.http.vo.ShowschoolinfoResp;

public class ShowSchoolPicActivity extends SupserSchoolInfo {

	protected LoadingProgressBar loadPro;
	private TextView texImageInfo;
	private TextView texTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		addImgToflip();
	}

	public void initView() {
		this.setContentView(R.layout.show_school_pic);
		this.initConfig("学校展示", true, "", false, "");
		fliSchoolImg = (ViewFlipper) findViewById(R.id.fli_school_image);
		texImageInfo = (TextView) findViewById(R.id.tex_image_info);
		// A missing extras bundle or "resp" entry makes this or the getTitle call below throw, so
		// the caller must always supply it.
		resp = (ShowschoolinfoResp) this.getIntent().getExtras().getSerializable("resp");
		texTitle = (TextView) findViewById(R.id.tex_title);
		loadPro = (LoadingProgressBar) findViewById(R.id.loadingProgressBar1);
		init(IMG_BITMAP);
		texTitle.setText(resp.getTitle());
		// This GestureDetector constructor takes an OnGestureListener, so this activity must
		// implement one through its superclass.
		gestureDetector = new GestureDetector(this);
	}

	public void addImgToflip() {
		// The loading message is shown before initImg starts, and imgloaded later either dismisses
		// it or replaces it.
		loadPro.setText("正在加载图片，请稍后...");
		loadPro.show();
		initImg();
	}

	public void setImgInfo(int id) {
		// id is a child view's id: 1, 2 and 3 pick the matching caption, and any other id falls
		// back to the first; for example, id 7 shows image1info.
		switch (id) {
		case 1:
			texImageInfo.setText(resp.getImage1info());
			break;
		case 2:
			texImageInfo.setText(resp.getImage2info());
			break;
		case 3:
			texImageInfo.setText(resp.getImage3info());
			break;
		default:
			texImageInfo.setText(resp.getImage1info());
			break;
		}
	}

	@Override
	public void topLeftClickHandler() { 
		this.finish();
	}

	@Override
	public void imgloaded() {
		// 设置加载动画显示状态
		if (fliSchoolImg.getChildCount() <= 0) {
			loadPro.setText("未加载到图片！");
			loadPro.dismissPro();
		} else {
			loadPro.dismiss();
			setImgInfo(fliSchoolImg.getCurrentView().getId());
		}
	}

	@Override
	public void topRightClickHandler() {

	}

	@Override
	public boolean onlastsliped() {
		return false;
	}

	@Override
	public void showPicInfo(int id) {
		// Uses the same id-to-caption mapping as the first display in imgloaded.
		setImgInfo(id);
	}

}
