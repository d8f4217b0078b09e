package com.dalvolor.course.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds a total string beside a list of QuestionModel entries. Nothing here computes the total
 * from the list's size.
 */
public class CourserQuestionModel implements Serializable {
	private String total;
	private ArrayList<QuestionModel> data;

	public String getTotal() {
		return total;
	}

	public ArrayList<QuestionModel> getData() {
		return data;
	}
}
