/*
 * Serializable, so it can go into a Bundle or ACache. Only name has a setter.
 */
package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * One research activity tab.
 */
public class ResearchTypeModel implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
