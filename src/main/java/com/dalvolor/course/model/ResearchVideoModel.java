/*
 * Serializable video resource of a survey, holding id, content, date, title and icon as Strings
 * behind getters with no setters.
 */
package com.dalvolor.course.model;

import java.io.Serializable;

/** 
 * @描述：调研 视频资源
 * @类名：ResearchVideoModel
 */
public class ResearchVideoModel  implements Serializable{
	/**
	 * Every field is a String, including the date, so any date handling happens in callers.
	 */
	private String activity_resourse_id;
	private String activity_resourse_content;
	private String activity_resourse_date;
	private String activity_resourse_title;
	private String activity_resourse_icon;
	public String getActivity_resourse_id() {
		return activity_resourse_id;
	}
	public String getActivity_resourse_content() {
		return activity_resourse_content;
	}
	public String getActivity_resourse_date() {
		return activity_resourse_date;
	}
	public String getActivity_resourse_title() {
		return activity_resourse_title;
	}
	public String getActivity_resourse_icon() {
		return activity_resourse_icon;
	}
}
