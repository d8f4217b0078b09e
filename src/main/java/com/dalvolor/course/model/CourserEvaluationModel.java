package com.dalvolor.course.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds a total string beside a list of EvaluationModel entries. The two are set independently,
 * and neither is computed from the other.
 */
public class CourserEvaluationModel implements Serializable {
	private String total;
	private ArrayList<EvaluationModel> data;

	public String getTotal() {
		return total;
	}

	public ArrayList<EvaluationModel> getData() {
		return data;
	}
}
