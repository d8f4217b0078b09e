/*
 * Response wrapper whose data is a ResearchListModel page of activities; json2Ojbect deserializes
 * the whole wrapper through JsonUtil with a Gson type token.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/** 
 * @描述：活动列表
 * @类名：IresearchListModel
 */
public class IresearchListModel extends BaseModel{
	private ResearchListModel data;

	public ResearchListModel getData() {
		return data;
	}

	/**
	 * Gives back a fresh instance, or null when the input is null or empty or parsing throws
	 * JsonParseException.
	 */
	@Override
	public IresearchListModel json2Ojbect(String json) {
		IresearchListModel module = null;
		if (json != null && !"".equals(json)) {
			try {
				module = (IresearchListModel) JsonUtil
						.DataToObject(
								json,
								new TypeToken<IresearchListModel>() {
								}
										.getType());
			} catch (JsonParseException e) {
				// Only the exception message is printed, and the method still returns null.
				System.out.println(e.getMessage());
			}
		} else {
			module = null;
		}
		return module;
	}
}
