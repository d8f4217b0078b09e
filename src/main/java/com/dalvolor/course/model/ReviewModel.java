/*
 * Serializable survey review entry holding a member's icon, real name, experience blog title, blog
 * id and date, all as Strings behind getters.
 */
package com.dalvolor.course.model;

import java.io.Serializable;

/** 
 * @描述：调研-评价
 * @类名：ReviewModel
 */
public class ReviewModel implements Serializable{
	private String activity_member_icon;
	private String activity_member_real_name;
	private String activity_member_experience_blogtitle;
	private String activity_member_experience_blogid;
	/**
	 * The date is raw text with no parsing here, so ordering or formatting is left to callers.
	 */
	private String activity_member_experience_date;

	public String getActivity_member_real_name() {
		return activity_member_real_name;
	}

	public String getActivity_member_icon() {
		return activity_member_icon;
	}

	public String getActivity_member_experience_blogtitle() {
		return activity_member_experience_blogtitle;
	}

	public String getActivity_member_experience_blogid() {
		return activity_member_experience_blogid;
	}

	public String getActivity_member_experience_date() {
		return activity_member_experience_date;
	}
	
}
