/*
 * Response wrapper listing semesters as SemesterModel entries, deserialized from JSON via JsonUtil
 * with a Gson type token for this class.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** 
 * @描述：获取所有学期
 * @类名：IsemesterModel
 */
public class IsemesterModel extends BaseModel{
	private ArrayList<SemesterModel> data;

	public ArrayList<SemesterModel> getData() {
		return data;
	}
	/**
	 * Null or empty JSON skips parsing and returns null; a caught JsonParseException also yields
	 * null, and the receiver is never changed.
	 */
	@Override
	public IsemesterModel json2Ojbect(String json) {
		IsemesterModel module = null;
		if (json != null && !"".equals(json)) {
			try {
				module = (IsemesterModel) JsonUtil
						.DataToObject(
								json,
								new TypeToken<IsemesterModel>() {
								}
										.getType());
			} catch (JsonParseException e) {
			}
		} else {
			module = null;
		}
		return module;
	}
}
