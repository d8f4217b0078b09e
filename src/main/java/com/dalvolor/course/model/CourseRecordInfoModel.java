package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * Wraps a single content string, carried as data by IcourseRecordInfoModel.
 */
public class CourseRecordInfoModel implements Serializable {
	private String content;

	public String getContent() {
		return content;
	}
}
