/*
 * Serializable answer page: a list of AnswerModel rows plus a count kept as a String, both
 * read-only through getters.
 */
package com.dalvolor.course.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 
 * @描述：答案
 * @类名：QuestionAnswerModel
 */
public class QuestionAnswerModel implements Serializable{

	private ArrayList<AnswerModel> rows;
	private String count;//数量

	public ArrayList<AnswerModel> getRows() {
		return rows;
	}

	public String getCount() {
		return count;
	}
}
