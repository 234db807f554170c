/*
 * School introduction page: a title, a content body and up to three images, each paired with a
 * caption field (image1 with image1info, and so on).
 */
package com.zentalix.zb.http.vo;

/** 学校介绍，showable 为 1 时显示 */
public class ShowschoolinfoResp extends Resp {
	/**
	 * showable is an int flag, so any value other than 1, including the 0 left when the element is
	 * missing, means the page is not shown.
	 */
	private int showable;
	private String title;
	private String content;
	/**
	 * The image slots are fixed at three rather than kept in a list; a slot the reply does not
	 * fill stays null.
	 */
	private String image1;
	private String image1info;
	private String image2;
	private String image2info;
	private String image3;
	private String image3info;

	public int getShowable() {
		return showable;
	}

	public void setShowable(int showable) {
		this.showable = showable;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public String getImage1info() {
		return image1info;
	}

	public void setImage1info(String image1info) {
		this.image1info = image1info;
	}

	public String getImage2() {
		return image2;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public String getImage2info() {
		return image2info;
	}

	public void setImage2info(String image2info) {
		this.image2info = image2info;
	}

	public String getImage3() {
		return image3;
	}

	public void setImage3(String image3) {
		this.image3 = image3;
	}

	public String getImage3info() {
		return image3info;
	}

	public void setImage3info(String image3info) {
		this.image3info = image3info;
	}
}
