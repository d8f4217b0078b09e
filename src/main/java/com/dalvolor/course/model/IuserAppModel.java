/*
 * Wraps an application-list response whose data is a list of UserAppModel entries, deserialized
 * from JSON through JsonUtil with a type token.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** 
 * @描述：应用列表
 * @类名：IuserAppModel
 */
public class IuserAppModel extends BaseModel{

	private ArrayList<UserAppModel> data;

	public ArrayList<UserAppModel> getData() {
		return data;
	}
	
	/**
	 * Returns a newly parsed object instead of filling this one; null, empty or unparseable input
	 * results in null and nothing is logged.
	 */
	@Override
	public IuserAppModel json2Ojbect(String json) {
		IuserAppModel module = null;
		if (json != null && !"".equals(json)) {
			try {
				module = (IuserAppModel) JsonUtil
						.DataToObject(
								json,
								new TypeToken<IuserAppModel>() {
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
