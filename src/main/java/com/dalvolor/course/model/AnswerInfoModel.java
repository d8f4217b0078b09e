package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * Carries a single answer content string, readable only through its getter.
 */
public class AnswerInfoModel implements Serializable {
	private String answer_content;

	public String getAnswer_content() {
		return answer_content;
	}
}
