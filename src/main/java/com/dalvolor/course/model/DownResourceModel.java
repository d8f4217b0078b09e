package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * Status, data and msg strings for a resource download reply. Here data is a plain string, not a
 * nested object.
 */
public class DownResourceModel implements Serializable {
	private String status;
	private String data;
	private String msg;

	public String getStatus() {
		return status;
	}

	public String getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}
}
