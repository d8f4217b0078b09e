package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * Pairs a class id with its display name. CourseClassModel keeps a list of these.
 */
public class ClassModel implements Serializable {
	private String class_id;
	private String class_name;

	public String getClass_id() {
		return class_id;
	}
	public String getClass_name() {
		return class_name;
	}
}
