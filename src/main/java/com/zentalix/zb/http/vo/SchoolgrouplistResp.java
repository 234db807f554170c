/*
 * One node of the school tree. Nodes arrive as separate entries, and parent_id refers to the id of
 * another node, so the hierarchy is rebuilt by matching these ids level by level.
 */
package com.zentalix.zb.http.vo;

/** 学校组织结构节点，info_level 0 学校，1 年级，2 班级 */
public class SchoolgrouplistResp extends Resp {
	private int id;
	private String name;
	private int info_level;
	private int parent_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getInfo_level() {
		return info_level;
	}

	public void setInfo_level(int info_level) {
		this.info_level = info_level;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}
}
