/*
 * Serializable medal record with string id, name, icon and field, exposed through getters only,
 * with no setters.
 */
package com.dalvolor.course.model;

import java.io.Serializable;

public class MedalModel implements Serializable{
	private String id;
	private String medal_name;// 勋章名称
	private String medal_icon;// 勋章图标
	private String medal_field;// 勋章领域

	public String getId() {
		return id;
	}

	public String getMedal_name() {
		return medal_name;
	}

	public String getMedal_icon() {
		return medal_icon;
	}

	public String getMedal_field() {
		return medal_field;
	}

}
