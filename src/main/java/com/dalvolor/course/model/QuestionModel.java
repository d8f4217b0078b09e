package com.dalvolor.course.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One question of the Q&A lists. time is a Unix timestamp in seconds and content is HTML.
 */
public class QuestionModel implements Serializable {
	private String id;
	private String title;
	/**
	 * Kept as a string; AppTools.TimeStamp2Date turns a non-number, or null, into an empty string.
	 */
	private String time;
	private String content;
	private String user_name;
	private ArrayList<TagModel> tag;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getUser_name() {
		return user_name;
	}

	public ArrayList<TagModel> getTag() {
		return tag;
	}
}
