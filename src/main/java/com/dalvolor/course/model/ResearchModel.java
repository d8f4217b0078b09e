/*
 * Serializable survey activity record with id, start date, title, icon, description, member total,
 * average score and a live_stat value, all held as Strings and exposed through getters only.
 */
package com.dalvolor.course.model;

import java.io.Serializable;

/** 
 * @描述：调研
 * @类名：ResearchModel
 */
public class ResearchModel  implements Serializable{
	private String activity_info_id;// 活动资源ID
	/**
	 * The date is kept as raw text; no parsing happens in this class.
	 */
	private String activity_info_start_date;// 活动日期
	private String activity_info_title;// 活动主题
	private String activity_info_icon;// 活动图标
	private String activity_info_description;// 活动介绍
	private String member_total;//活动总人数
	/**
	 * Score and member total are Strings too, so callers must convert them before doing
	 * arithmetic.
	 */
	private String activity_avg_evaluate;// 活动得分
	private String live_stat;
	
	public String getActivity_info_id() {
		return activity_info_id;
	}
	public String getActivity_info_start_date() {
		return activity_info_start_date;
	}
	public String getActivity_info_title() {
		return activity_info_title;
	}
	public String getActivity_info_icon() {
		return activity_info_icon;
	}
	public String getActivity_info_description() {
		return activity_info_description;
	}
	public String getMember_total() {
		return member_total;
	}
	public String getActivity_avg_evaluate() {
		return activity_avg_evaluate;
	}
	public String getLive_stat() {
		return live_stat;
	}
	
	
}
