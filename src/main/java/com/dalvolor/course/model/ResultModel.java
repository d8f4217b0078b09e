/*
 * Serializable holder for one String result value, the data of IresultModel.
 */
package com.dalvolor.course.model;

import java.io.Serializable;

/** 
 * @描述：应用结果
 * @类名：ResultModel
 */
public class ResultModel implements Serializable{
	private String data;

	public String getData() {
		return data;
	}
	
}
