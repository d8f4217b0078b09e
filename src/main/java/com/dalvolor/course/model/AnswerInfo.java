package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * Wraps one AnswerInfoModel in a data field that no setter can replace.
 */
public class AnswerInfo implements Serializable {
	private AnswerInfoModel data;

	public AnswerInfoModel getData() {
		return data;
	}
}
