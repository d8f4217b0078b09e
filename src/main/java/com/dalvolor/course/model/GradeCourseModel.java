package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * Read-only node record with an id, a title, four short classification fields annotated inline,
 * and have_child. Every field is a string, so have_child must be compared as text rather than
 * tested as a boolean.
 */
public class GradeCourseModel implements Serializable {
	private String id;
	private String node_title;
	private String xd;// 学段
	private String nj;// 年级
	private String xk;// 学科
	private String bb;// 版本
	private String have_child;

	public String getId() {
		return id;
	}

	public String getNode_title() {
		return node_title;
	}

	public String getXd() {
		return xd;
	}

	public String getNj() {
		return nj;
	}

	public String getXk() {
		return xk;
	}

	public String getBb() {
		return bb;
	}

	public String getHave_child() {
		return have_child;
	}

}
