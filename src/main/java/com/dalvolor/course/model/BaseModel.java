/*
 * Common reply envelope holding type, message and errcode. Each I-prefixed subclass inherits these
 * fields, adds a data field and overrides json2Ojbect to parse the whole reply into itself.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public class BaseModel implements Serializable {
	private String type;
	private String message;
	private int errcode;

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public int getErrcode() {
		return errcode;
	}

	/**
	 * Builds a new BaseModel from json and leaves the receiver unchanged. A JsonParseException is
	 * swallowed and gives null, and the input is passed on without a null or empty check.
	 */
	public BaseModel json2Ojbect(String json) {
		BaseModel model = null;
		try {
			// An anonymous TypeToken subclass keeps the target type available at runtime for
			// JsonUtil.
			model = JsonUtil.DataToObject(json,
					new TypeToken<BaseModel>() {
					}.getType());
		} catch (JsonParseException e) {
		}
		return model;
	}

}
