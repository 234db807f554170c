/*
 * Publishes an announcement. It carries a title and content, the chosen targets in chooseItem, and
 * the int switches needsms, sendToParent and sendToTeacher.
 */
package com.zentalix.zb.http.vo;

import java.util.HashMap;
import java.util.List;

/** 发布公告请求(sendaffiche)，chooseItem 每项含 name 与 id */
public class SendafficheReq extends Req {
	private int schoolgroupid;
	/**
	 * Each entry is a HashMap with name and id keys. The setter keeps the caller's list reference,
	 * so later changes to that list show up in this request.
	 */
	private List<HashMap<String, Object>> chooseItem;
	/**
	 * These switches are ints, so they are always sent, and an unset one goes out as 0.
	 */
	private int needsms;
	private int sendToParent;
	private int sendToTeacher;
	/**
	 * last_validate_time is a plain String, so its format is whatever the caller writes; null
	 * leaves it out of the request.
	 */
	private String last_validate_time;
	private String title;
	private String content;

	public int getSchoolgroupid() {
		return schoolgroupid;
	}

	public void setSchoolgroupid(int schoolgroupid) {
		this.schoolgroupid = schoolgroupid;
	}

	public List<HashMap<String, Object>> getChooseItem() {
		return chooseItem;
	}

	public void setChooseItem(List<HashMap<String, Object>> chooseItem) {
		this.chooseItem = chooseItem;
	}

	public int getNeedsms() {
		return needsms;
	}

	public void setNeedsms(int needsms) {
		this.needsms = needsms;
	}

	public int getSendToParent() {
		return sendToParent;
	}

	public void setSendToParent(int sendToParent) {
		this.sendToParent = sendToParent;
	}

	public int getSendToTeacher() {
		return sendToTeacher;
	}

	public void setSendToTeacher(int sendToTeacher) {
		this.sendToTeacher = sendToTeacher;
	}

	public String getLast_validate_time() {
		return last_validate_time;
	}

	public void setLast_validate_time(String last_validate_time) {
		this.last_validate_time = last_validate_time;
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
}
