package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * Summary of one course: class and school names, an appraise score, date, week and remark, all as
 * strings. The score is text, so any numeric use needs parsing by the caller. IcourseInfo carries
 * one of these as data.
 */
public class CourseInfo implements Serializable {
	private String class_name;
	private String school_name;
	private String appraise_score;
	private String date;
	private String week;
	private String remark;

	public String getClass_name() {
		return class_name;
	}

	public String getSchool_name() {
		return school_name;
	}

	public String getAppraise_score() {
		return appraise_score;
	}

	public String getDate() {
		return date;
	}

	public String getWeek() {
		return week;
	}

	public String getRemark() {
		return remark;
	}


}
