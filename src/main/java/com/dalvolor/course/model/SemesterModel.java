package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * One node of the base tree: a semester (学段), subject (学科), textbook (教材) or grade (年级).
 */
public class SemesterModel implements Serializable {
	private String id;
	private String code;
	private String name;

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The grade grid shows this as each cell's text.
	 */
	public String getName() {
		return name;
	}
}
