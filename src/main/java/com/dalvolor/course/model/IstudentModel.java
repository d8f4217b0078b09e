/*
 * Wraps a student-list response whose data is a list of UserInfoModel entries, rebuilt from JSON
 * with JsonUtil and a type token.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** 
 * @描述：学生列表
 * @类名：IstudentModel
 */
public class IstudentModel extends BaseModel{
	private ArrayList<UserInfoModel> data;

	public ArrayList<UserInfoModel> getData() {
		return data;
	}
	
	/**
	 * Returns the parsed wrapper, or null for null, empty or unparseable input; parse errors are
	 * swallowed without output.
	 */
	@Override
	public IstudentModel json2Ojbect(String json) {
		IstudentModel module = null;
		if (json != null && !"".equals(json)) {
			try {
				module = (IstudentModel) JsonUtil
						.DataToObject(
								json,
								new TypeToken<IstudentModel>() {
								}.getType());
			} catch (JsonParseException e) {
			}
		} else {
			module = null;
		}
		return module;
	}
}
