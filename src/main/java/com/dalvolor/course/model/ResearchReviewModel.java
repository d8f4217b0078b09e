/*
 * Serializable review page: ReviewModel rows plus an int total, carried as the data of
 * IresearchReviewModel.
 */
package com.dalvolor.course.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 
 * @描述：调研--评价列表
 * @类名：ResearchReviewModel
 */
public class ResearchReviewModel implements Serializable{
	private ArrayList<ReviewModel> rows;
	private int total;

	public ArrayList<ReviewModel> getRows() {
		return rows;
	}

	public int getTotal() {
		return total;
	}
	
}
