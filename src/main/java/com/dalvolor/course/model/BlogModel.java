package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * Read-only blog entry holding title, content and time, all as strings.
 */
public class BlogModel implements Serializable {
	private String blog_content;
	private String blog_time;
	private String blog_title;

	public String getBlog_title() {
		return blog_title;
	}

	public String getBlog_content() {
		return blog_content;
	}

	public String getBlog_time() {
		return blog_time;
	}

}
