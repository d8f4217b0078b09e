package com.dalvolor.course.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Wraps the ClassModel list that IcourseClassModel carries as data. It is null until filled.
 */
public class CourseClassModel implements Serializable {
	private ArrayList<ClassModel> data;

	public ArrayList<ClassModel> getData() {
		return data;
	}
}
