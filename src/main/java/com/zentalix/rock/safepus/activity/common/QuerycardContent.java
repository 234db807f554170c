/*
 * Shows one attendance-card record passed in the starting intent's extras, and downloads its photo
 * off the main thread when a photo address is given. onCreate fills the text views and calls
 * getCardImg, which either reports that there is no photo or starts a worker thread. That thread
 * leaves the decoded image in bm and posts a success or fail code to handler, which then updates
 * the image view and progress bar.
 */
package com.zentalix.rock.safepus.activity.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.defindwidget.LoadingProgressBar;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.defaulted.constant.HandlerStatus;
import com.zentalix.zb.util.PictureUtil;

import java.io.IOException;

/**
 * @desc  显示打卡信息详情
 */
public class QuerycardContent extends SuperTopTitleActivity{
	private ImageView		imgCard;			//显示打卡照片
	private LoadingProgressBar loadpro;
	private String imgurl;
	/**
	 * Written by the download thread before it posts the success message, and read by handler only
	 * after that message arrives.
	 */
	private Bitmap bm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_querycard_info);
		super.initConfig("消息详情", true, "", false, "");
		imgCard = (ImageView) findViewById(R.id.img_card);
		
		Bundle bundle = getIntent().getExtras();
		((TextView)findViewById(R.id.text_title)).setText(bundle.getString("title",""));
		((TextView)findViewById(R.id.text_publish_date)).setText(bundle.getString("recordtime",""));
		String content = bundle.getString("smsinfo");
		imgurl = bundle.getString("url");
		// Empty or missing text is replaced by a notice that already starts with four spaces, so
		// after the prefix below it is indented by eight.
		if(StringUtil.isEmpty(content)){
			content = "    无短信内容！";
		}
		((TextView)findViewById(R.id.text_content)).setText("    " + content);
		loadpro = (LoadingProgressBar) this.findViewById(R.id.loadingProgressBar1);
		getCardImg();
	}
	
	/**
	 * 获得打卡照片
	 */
	public void getCardImg(){
		if(StringUtil.isEmpty(imgurl)){
			imgCard.setVisibility(View.GONE);
			loadpro.show();  
	        loadpro.setText("无打卡照片");
	        loadpro.dismissPro();
		}else{
			loadpro.show();  
	        loadpro.setText("正在获取图片...");
	        imgCard.setVisibility(View.VISIBLE);
	        // The download runs on this thread so the UI thread is not blocked, and the thread
	        // never touches views itself.
	        new Thread(new Runnable() {
				
				@Override
				public void run() {
					byte[] b = null;
					// An IOException is only printed, which leaves b null so the failure message
					// is sent.
					try {
						b = PictureUtil.getNetImage(imgurl);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if(b!=null){
						bm = BitmapFactory.decodeByteArray(b, 0, b.length);
						handler.sendEmptyMessage(HandlerStatus.success.getValue());
					}else{
						handler.sendEmptyMessage(HandlerStatus.fail.getValue());
					}
				}
			}).start();
		}
	}
	
	/**
	 * Built with the no-argument constructor while the activity is created, so messages run on the
	 * main looper and may change views. Any what other than the success value is treated as
	 * failure.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==HandlerStatus.success.getValue()){
				loadpro.dismiss();
				imgCard.setImageBitmap(bm);
			}else{
				imgCard.setVisibility(View.GONE);
				loadpro.setText("获取图片失败");
				loadpro.dismissPro();
			}
		}
	};
	
	@Override
	public void topLeftClickHandler() {
		this.finish();
	}

	@Override
	public void topRightClickHandler() {
		
	}
}
