package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * Holds two read-only strings, a times value and a type label, with getters only and no way to set
 * them after construction.
 */
public class ActivtyTypeModel implements Serializable {
	private String activity_times;
	private String activity_info_type_label;
	public String getActivity_times() {
		return activity_times;
	}
	public String getActivity_info_type_label() {
		return activity_info_type_label;
	}
}
