/*
 * Requests a school's organisation tree, naming the school by its schoolid string.
 */
package com.zentalix.zb.http.vo;

/** 学校组织结构请求(schoolgrouplist) */
public class SchoolGroupListReq extends Req {
	private String schoolid;

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}
}
