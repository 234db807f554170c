/*
 * One absent-student row naming the school, grade, class and student as plain strings. It carries
 * no ids, so a row cannot be matched to a SchoolgrouplistResp node by id.
 */
package com.zentalix.zb.http.vo;

/** 未到校记录 */
public class UncardinfoResp extends Resp {
	private String schoolname;
	private String gradename;
	private String classname;
	private String studentname;

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getGradename() {
		return gradename;
	}

	public void setGradename(String gradename) {
		this.gradename = gradename;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getStudentname() {
		return studentname;
	}

	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}
}
