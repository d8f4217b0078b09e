/*
 * Wraps a quiz response whose data is one QuestionListModel, and parses JSON into that wrapper
 * through JsonUtil using a Gson type token for this class.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/** 
 * @描述：课堂小测
 * @类名：IquestionModel
 */
public class IquestionModel extends BaseModel {
	private QuestionListModel data;

	/**
	 * Returns the parsed object rather than filling this one; a null or empty string, or a caught
	 * JsonParseException, yields null.
	 */
	@Override
	public IquestionModel json2Ojbect(String json) {
		IquestionModel module = null;
		if (json != null && !"".equals(json)) {
			try {
				module = (IquestionModel) JsonUtil
						.DataToObject(
								json,
								new TypeToken<IquestionModel>() {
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

	public QuestionListModel getData() {
		return data;
	}
}
