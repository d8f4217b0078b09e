/*
 * Wraps a response whose data field holds a list of QuestionInfoModel entries, and turns a JSON
 * string into such a wrapper through JsonUtil with a Gson type token for this class.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** 
 * @描述：问题信息
 * @类名：IquestionInfoModel
 */
public class IquestionInfoModel extends BaseModel {
	private ArrayList<QuestionInfoModel> data;
	public ArrayList<QuestionInfoModel> getData() {
		return data;
	}
	/**
	 * Returns a new parsed instance and leaves the receiver untouched; null or empty input gives
	 * null, and so does a JsonParseException, which is caught here.
	 */
	@Override
	public IquestionInfoModel json2Ojbect(String json) {
		IquestionInfoModel module = null;
		if (json != null && !"".equals(json)) {
			try {
				module = (IquestionInfoModel) JsonUtil
						.DataToObject(
								json,
								new TypeToken<IquestionInfoModel>() {
								}
										.getType());
			} catch (JsonParseException e) {
				System.out.println(e.getStackTrace());
			}
		} else {
			module = null;
		}
		return module;
	}

}
