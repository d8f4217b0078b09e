package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * Course entry with an id, class id and name, date, week, sort, remark and three status strings
 * for lesson folder, appraisal and questions. Only course_date and class_name have setters, so
 * callers can rewrite just those two after loading, and every other field keeps the value it was
 * given. The status values are strings and must be compared with equals, not ==.
 */
public class CourseModel implements Serializable {
	private String id;
	private String course_remark;
	private String course_week;
	private String course_date;
	private String course_sort;
	private String course_lesson_folder_status;
	private String course_appraise_status;
	private String course_question_status;
	private String class_id;
	private String class_name;

	public String getId() {
		return id;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getCourse_remark() {
		return course_remark;
	}

	public String getCourse_week() {
		return course_week;
	}

	public String getCourse_date() {
		return course_date;
	}

	/**
	 * Overwrites the date on this shared object, so every list or view holding the same instance
	 * sees the new value.
	 */
	public void setCourse_date(String course_date) {
		this.course_date = course_date;
	}

	public String getCourse_sort() {
		return course_sort;
	}

	public String getCourse_lesson_folder_status() {
		return course_lesson_folder_status;
	}

	public String getCourse_appraise_status() {
		return course_appraise_status;
	}

	public String getCourse_question_status() {
		return course_question_status;
	}

	public String getClass_name() {
		return class_name;
	}

	/**
	 * Replaces the class name in place. class_id is left as it is, so the two can stop matching.
	 */
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
}
