/*
 * Data holder for one card-record row. CardListAdapter shows only itemtitle and itemtext, while
 * smsinfo and imgurl are carried along without being shown there.
 */
package com.zentalix.rock.safepus.adapter.bean;

/** 刷卡记录列表项 */
public class CardListAdapterBean {
	private String itemtitle;
	private String itemtext;
	private String smsinfo;
	private String imgurl;

	public String getItemtitle() {
		return itemtitle;
	}

	public void setItemtitle(String itemtitle) {
		this.itemtitle = itemtitle;
	}

	public String getItemtext() {
		return itemtext;
	}

	public void setItemtext(String itemtext) {
		this.itemtext = itemtext;
	}

	public String getSmsinfo() {
		return smsinfo;
	}

	public void setSmsinfo(String smsinfo) {
		this.smsinfo = smsinfo;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
