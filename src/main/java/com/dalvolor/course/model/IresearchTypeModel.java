/*
 * Response wrapper whose data is a list of ResearchTypeModel activity types, built from JSON by
 * JsonUtil using a type token of this wrapper class.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** 
 * @描述：获取活动类型
 * @类名：IresearchTypeModel
 */
public class IresearchTypeModel extends BaseModel{
	/**
	 * No setter exists, so the list comes only from deserialization and callers should allow for
	 * null.
	 */
	private ArrayList<ResearchTypeModel> data;

	public ArrayList<ResearchTypeModel> getData() {
		return data;
	}
	
	/**
	 * Null or empty JSON returns null; a JsonParseException is caught silently and also yields
	 * null.
	 */
	@Override
	public IresearchTypeModel json2Ojbect(String json) {
		IresearchTypeModel module = null;
		if (json != null && !"".equals(json)) {
			try {
				module = (IresearchTypeModel) JsonUtil
						.DataToObject(
								json,
								new TypeToken<IresearchTypeModel>() {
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
