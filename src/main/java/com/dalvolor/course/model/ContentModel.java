package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * Wraps a single content string, which IcourseRecordModel carries as its data.
 */
public class ContentModel implements Serializable {
	private String content;

	public String getContent() {
		return content;
	}
}
