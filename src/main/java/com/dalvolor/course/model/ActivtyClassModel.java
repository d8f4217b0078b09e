/*
 * Holds two read-only strings, a times value and a class label, which can be filled only by code
 * that writes the private fields directly.
 */
package com.dalvolor.course.model;

import java.io.Serializable;

public class ActivtyClassModel implements Serializable {
	private String activity_times;
	private String activity_info_class_label;
	public String getActivity_times() {
		return activity_times;
	}
	public String getActivity_info_class_label() {
		return activity_info_class_label;
	}
}
