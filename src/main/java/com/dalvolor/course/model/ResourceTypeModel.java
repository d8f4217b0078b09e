package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * One resource tab; id "-1" stands for the grade page.
 */
public class ResourceTypeModel implements Serializable {
	/**
	 * Compare with equals("-1"): the id is a string, not a number.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
