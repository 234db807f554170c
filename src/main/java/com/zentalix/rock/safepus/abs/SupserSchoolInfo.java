/*
 * Base for school-information screens that show up to three school images in a swipeable
 * ViewFlipper. initImg starts a thread that, for each non-empty image URL in resp, uses a cached
 * file from a per-user folder when its name matches, or else downloads, decodes and saves the
 * image. The thread then messages a handler on the UI thread, which adds the views to the flipper,
 * records the last image id and calls imgloaded. Fling gestures move between images, and the
 * subclass hooks onlastsliped, imgloaded and showPicInfo control the last-image behaviour and
 * react to loading and to each flip. Subclasses must set resp, fliSchoolImg and gestureDetector.
 */
package com.zentalix.rock.safepus.abs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.defaulted.constant.HandlerStatus;
import com.zentalix.zb.http.vo.ShowschoolinfoResp;
import com.zentalix.zb.util.FileUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.PictureUtil;

import java.io.IOException;
import java.util.List;

/**
 * 学校信息模块超类
 * 
 */
public abstract class SupserSchoolInfo extends SuperActivity implements
		GestureDetector.OnGestureListener {
	protected ViewFlipper fliSchoolImg;
	// 手势检测器
	protected GestureDetector gestureDetector;
	// 图片对象
	private ImageView imageView1, imageView2, imageView3;
	// 最后一张图片的id
	private int lastImgId;
	// 学校信息返回对象
	protected ShowschoolinfoResp resp;
	protected final int IMG_BITMAP = 0;
	protected final int IMG_DRAWANLE = 1;
	// IMG_BITMAP:setImageBitmap,IMG_DRAWANLE:setBackgroundDrawable
	private int imgBgType = IMG_BITMAP;

	/**
	 * 后台加载图片
	 */
	public void initImg() {
		// resp must already be set, because the new thread reads it straight away; each call
		// starts another thread.
		new Thread(runnble).start();
	}

	/**
	 * Call before initImg, because the loader thread reads imgBgType when it applies each bitmap.
	 */
	public void init(int bgType) {
		imgBgType = bgType;
	}

	Runnable runnble = new Runnable() {
		@Override
		public void run() {
			String localPath= FileUtil.getFilePath(SupserSchoolInfo.this);
			LogUtil.info("localPath:"+localPath);
			// Each user gets a separate cache folder, so images saved for one username are not
			// matched for another.
			localPath+=("/image/" +SupserSchoolInfo.this.getApp().getLoginUser().getUsername());
			List<String> localFileName=FileUtil.getLocalFile(localPath);
			// All three slots follow the same steps: skip an empty URL, look for a cached file
			// whose name after the last '/' matches the URL's, and otherwise fetch the bytes,
			// decode them and save them under that name.
			if (StringUtil.isNotEmpty(resp.getImage1())) {
				imageView1 = new ImageView(SupserSchoolInfo.this);
				Bitmap bm = null;
				for(int i=0;i<localFileName.size();i++)
				{
					String fileName=localFileName.get(i);
					LogUtil.info("fileName:"+fileName);
					if(getImgName(fileName).equals(getImgName(resp.getImage1())))
					{
						LogUtil.info("缓存中获取图片1");
						bm=BitmapFactory.decodeFile(fileName);
						break;
					}
				}
				// bm stays null when nothing is cached and the fetch returns null or throws; the
				// null bitmap is still applied to the view.
				if(bm==null)
				{
					try {
						byte[] imgc=PictureUtil.getNetImage(resp.getImage1());
						if(imgc!=null)
						{
							bm = BitmapFactory.decodeByteArray(
									PictureUtil.getNetImage(resp.getImage1()),
									0,imgc.length);
							LogUtil.info("网络获取图片1");
							// Saving under getImgName of the URL is what lets the lookup loop
							// above find this file on the next load.
							FileUtil.downloadFile(imgc, imgc.length, localPath, getImgName(resp.getImage1()));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (imgBgType == IMG_BITMAP)
					imageView1.setImageBitmap(bm);
				else
					imageView1.setBackgroundDrawable(new BitmapDrawable(bm));
			}
			if (StringUtil.isNotEmpty(resp.getImage2())) {
				imageView2 = new ImageView(SupserSchoolInfo.this);
				Bitmap bm = null;
				for(int i=0;i<localFileName.size();i++)
				{
					String fileName=localFileName.get(i);
					if(getImgName(fileName).equals(getImgName(resp.getImage2())))
					{
						LogUtil.info("缓存中获取图片2");
						bm=BitmapFactory.decodeFile(fileName);
						break;
					}
				}
				if(bm==null)
				{
					try {
						byte[] imgc=PictureUtil.getNetImage(resp.getImage2());
						if(imgc!=null)
						{
							bm = BitmapFactory.decodeByteArray(
									PictureUtil.getNetImage(resp.getImage2()),
									0, imgc.length);
							LogUtil.info("网络获取图片2");
							FileUtil.downloadFile(imgc, imgc.length, localPath, getImgName(resp.getImage2()));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					}
					if (imgBgType == IMG_BITMAP)
						imageView2.setImageBitmap(bm);
					else
						imageView2.setBackgroundDrawable(new BitmapDrawable(bm));
				}
				if (StringUtil.isNotEmpty(resp.getImage3())) {
					imageView3 = new ImageView(SupserSchoolInfo.this);
					Bitmap bm = null;
					for(int i=0;i<localFileName.size();i++)
					{
						String fileName=localFileName.get(i);
						if(getImgName(fileName).equals(getImgName(resp.getImage3())))
						{
							LogUtil.info("缓存中获取图片3");
							bm=BitmapFactory.decodeFile(fileName);
							break;
						}
					}
					if(bm==null)
					{
						try {
							byte[] imgc=PictureUtil.getNetImage(resp.getImage3());
							if(imgc!=null)
							{
								bm = BitmapFactory.decodeByteArray(
										PictureUtil.getNetImage(resp.getImage3()),
										0, imgc.length);
								LogUtil.info("网络获取图片3");
								FileUtil.downloadFile(imgc, imgc.length, localPath, getImgName(resp.getImage3()));
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						}
						if (imgBgType == IMG_BITMAP)
							imageView3.setImageBitmap(bm);
						else
							imageView3
									.setBackgroundDrawable(new BitmapDrawable(bm));
					}
					// Sent once, after all three slots, however many images were actually found.
					handler.sendEmptyMessage(HandlerStatus.success.getValue());
				}
			};
			/**
			 * Built with the no-argument constructor while the activity is being constructed, so
			 * handleMessage runs on the UI thread, where views may be added to the flipper.
			 */
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Ids 1 to 3 follow the slots, and lastImgId ends on the highest slot present:
					// with only images 1 and 3, lastImgId is 3. With a null flipper, nothing is
					// added and imgloaded is not called.
					if (fliSchoolImg != null) {
						if (imageView1 != null) {
							imageView1.setId(1);
							fliSchoolImg.addView(imageView1);
							lastImgId = 1;
						}
						if (imageView2 != null) {
							imageView2.setId(2);
							fliSchoolImg.addView(imageView2);
							lastImgId = 2;
						}
						if (imageView3 != null) {
							imageView3.setId(3);
							fliSchoolImg.addView(imageView3);
							lastImgId = 3;
						}
						imgloaded();
					}
				}
			};

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// gestureDetector must be assigned by the subclass before the first touch, or this
				// throws.
				return gestureDetector.onTouchEvent(event);
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// A horizontal move of more than 100 pixels flips: a start x of 400 and an end x
				// of 250 give 150, so the next image is shown, while 250 to 400 gives -150 and
				// shows the previous one. Smaller moves are consumed without flipping; false is
				// returned only when the flipper has no current view.
				boolean flag = false;
				if (fliSchoolImg.getCurrentView() != null) {
					if (e1.getX() - e2.getX() > 100) {
						// On the last image, onlastsliped decides: true blocks the flip and false
						// lets showNext wrap to the first. The && means it is never called on
						// other images.
						if (!(fliSchoolImg.getCurrentView().getId() == lastImgId && onlastsliped())) {
							fliSchoolImg.setOutAnimation(AnimationUtils
									.loadAnimation(this, R.anim.left_out));
							fliSchoolImg.setInAnimation(AnimationUtils
									.loadAnimation(this, R.anim.right_in));
							fliSchoolImg.showNext();
							showPicInfo(fliSchoolImg.getCurrentView().getId());
							flag = true;
						}
					} else if (e1.getX() - e2.getX() < -100) {
						fliSchoolImg.setInAnimation(AnimationUtils
								.loadAnimation(this, R.anim.left_in));
						fliSchoolImg.setOutAnimation(AnimationUtils
								.loadAnimation(this, R.anim.right_out));
						// Going back has no such check, so from the first image showPrevious wraps
						// to the last.
						fliSchoolImg.showPrevious();
						showPicInfo(fliSchoolImg.getCurrentView().getId());
						flag = true;
					} else
						flag = true;
				}
				return flag;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			public abstract boolean onlastsliped();

			public abstract void imgloaded();

			public abstract void showPicInfo(int imgId);
			/**
			 * 获取图片名称
			 * 
			 * @param imgUrlPath
			 *            路径
			 * @return
			 */
			public String getImgName(String imgUrlPath) {
				// Returns the text after the last '/': "a/img/b.jpg" gives "b.jpg", and with no
				// slash lastIndexOf is -1, so the whole string is returned. Two URLs ending in the
				// same file name therefore share one cache file.
				int index = imgUrlPath.lastIndexOf("/");
				return imgUrlPath.substring(index + 1, imgUrlPath.length());
			}
}
