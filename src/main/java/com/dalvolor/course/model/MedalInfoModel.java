/*
 * Serializable record pairing one medal's MedalModel details with a list of students and an int
 * count, read only through getters.
 */
package com.dalvolor.course.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 
 * @描述：勋章
 * @类名：MedalInfoModel
 */
public class MedalInfoModel  implements Serializable{
	private MedalModel medal_info;
	private ArrayList<UserInfoModel> students;
	private int count;

	public MedalModel getMedal_info() {
		return medal_info;
	}

	public ArrayList<UserInfoModel> getStudents() {
		return students;
	}

	public int getCount() {
		return count;
	}
	
}
