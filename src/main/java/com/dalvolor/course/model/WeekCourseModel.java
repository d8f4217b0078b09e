/*
 * Groups five CourseModel entries into one week's schedule; any slot never assigned reads back as
 * null from its getter.
 */
package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * Description: 周课表
 */
public class WeekCourseModel implements Serializable {
	private CourseModel w1;
	private CourseModel w2;
	private CourseModel w3;
	private CourseModel w4;
	private CourseModel w5;

	public CourseModel getW1() {
		return w1;
	}

	public CourseModel getW2() {
		return w2;
	}

	public CourseModel getW3() {
		return w3;
	}

	public CourseModel getW4() {
		return w4;
	}

	public CourseModel getW5() {
		return w5;
	}
}
