package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * Read-only comment record: content and time strings plus the commenter's real name and an icon
 * string. No setters exist, so the fields change only through direct field writes.
 */
public class CommentModel implements Serializable {
	private String comment_content;
	private String comment_time;
	private String icon;
	private String real_name;

	public String getReal_name() {
		return real_name;
	}

	public String getIcon() {
		return icon;
	}

	public String getComment_content() {
		return comment_content;
	}

	public String getComment_time() {
		return comment_time;
	}

}
