/*
 * Serializable pair of lists, activity types and activity classes, carried as the data of
 * IresearchCountModel and read through its two getters.
 */
package com.dalvolor.course.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 
 * @描述：获取活动类型和活动类别
 * @类名：ResearchCountModel
 */
public class ResearchCountModel implements Serializable{
	private ArrayList<ActivtyTypeModel> activity_type_data;// 活动类型 
	private ArrayList<ActivtyClassModel> activity_class_data;// 活动类别
	
	public ArrayList<ActivtyTypeModel> getActivity_type_data() {
		return activity_type_data;
	}
	public ArrayList<ActivtyClassModel> getActivity_class_data() {
		return activity_class_data;
	}
	
}
