package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * Three totals, for activity times, uploaded resources and weekly lessons, kept as strings.
 * Callers must parse them before doing arithmetic, and text that is not numeric fails at that
 * step.
 */
public class CourseCountModel implements Serializable {
	private String teacher_total_activity_times;
	private String upload_resource_total;
	private String weekly_lesson_total;

	public String getTeacher_total_activity_times() {
		return teacher_total_activity_times;
	}

	public String getUpload_resource_total() {
		return upload_resource_total;
	}

	public String getWeekly_lesson_total() {
		return weekly_lesson_total;
	}
}
