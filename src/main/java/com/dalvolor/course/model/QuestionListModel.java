/*
 * Serializable question page holding QuestionModel rows and an int count, read through getters
 * only.
 */
package com.dalvolor.course.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 
 * @描述：问题列表
 * @类名：QuestionListModel
 */
public class QuestionListModel implements Serializable {
	private int count;
	private ArrayList<QuestionModel> rows;

	public ArrayList<QuestionModel> getRows() {
		return rows;
	}

	public int getCount() {
		return count;
	}

}
