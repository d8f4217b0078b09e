package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * Read-only record of one answer: its content, id and time, plus the answering user's name and
 * image string. Every value is a string, so any time parsing happens in callers.
 */
public class AnswerModel implements Serializable {
	private String answer_content;
	private String answer_id;
	private String answer_time;
	private String user_image;
	private String user_name;

	public String getAnswer_content() {
		return answer_content;
	}

	public String getAnswer_id() {
		return answer_id;
	}

	public String getAnswer_time() {
		return answer_time;
	}

	public String getUser_image() {
		return user_image;
	}

	public String getUser_name() {
		return user_name;
	}
}
