/*
 * Bean filled from one data element of a base information reply. Every field is a String, so
 * XmlHandler passes the element text unchanged and untrimmed. A tag missing from the reply leaves
 * its field null.
 */
package com.zentalix.zb.http.vo;

/** 基础信息应答(接口地址等)，与 APPIDINFO 表的列一致 */
public class GetbaseinfoResp extends Resp {
	private String appid;
	private String applicationName;
	private String applicationType;
	private String applicationStatus;
	/**
	 * Setter lookup ignores only case, so <mobileurl> and <MobileUrl> both fill this field, while
	 * <mobile_url> fills nothing.
	 */
	private String mobileUrl;
	private String alertServerUrl;
	private String version;
	private String iceUrl;
	private String submitUrl;
	/**
	 * Held as raw text, so surrounding whitespace in the reply is kept.
	 */
	private String bopIp;
	/**
	 * Held as text, not a number, so nothing is parsed when the reply is read. An empty tag gives
	 * an empty string rather than 0.
	 */
	private String bopPort;
	private String phoneNumberUrl;
	private String operators;
	private String province;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public String getApplicationStatus() {
		return applicationStatus;
	}

	public void setApplicationStatus(String applicationStatus) {
		this.applicationStatus = applicationStatus;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	public String getAlertServerUrl() {
		return alertServerUrl;
	}

	public void setAlertServerUrl(String alertServerUrl) {
		this.alertServerUrl = alertServerUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIceUrl() {
		return iceUrl;
	}

	public void setIceUrl(String iceUrl) {
		this.iceUrl = iceUrl;
	}

	public String getSubmitUrl() {
		return submitUrl;
	}

	public void setSubmitUrl(String submitUrl) {
		this.submitUrl = submitUrl;
	}

	public String getBopIp() {
		return bopIp;
	}

	public void setBopIp(String bopIp) {
		this.bopIp = bopIp;
	}

	public String getBopPort() {
		return bopPort;
	}

	public void setBopPort(String bopPort) {
		this.bopPort = bopPort;
	}

	public String getPhoneNumberUrl() {
		return phoneNumberUrl;
	}

	public void setPhoneNumberUrl(String phoneNumberUrl) {
		this.phoneNumberUrl = phoneNumberUrl;
	}

	public String getOperators() {
		return operators;
	}

	public void setOperators(String operators) {
		this.operators = operators;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
