/*
 * Serializable resource page with a list of ResourceModel entries, an int total and an int error
 * code, read through getters.
 */
package com.dalvolor.course.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ResourceDataModel implements Serializable{
	private int count;// 总个数
	private ArrayList<ResourceModel> data;
	private int errcode;// 错误代码
	public ArrayList<ResourceModel> getData() {
		return data;
	}
	public int getCount() {
		return count;
	}
	public int getErrcode() {
		return errcode;
	}
}
