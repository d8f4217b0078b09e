/*
 * Response wrapper around a single ResearchModel survey, parsed from JSON by JsonUtil using a type
 * token for this class.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/** 
 * @描述：调研
 * @类名：IresearchModel
 */
public class IresearchModel extends BaseModel {
	
	private ResearchModel data;

	public ResearchModel getData() {
		return data;
	}

	/**
	 * Null or empty input returns null without parsing; a JsonParseException is caught without any
	 * output, so it also returns null.
	 */
	@Override
	public IresearchModel json2Ojbect(String json) {
		IresearchModel module = null;
		if (json != null && !"".equals(json)) {
			try {
				module = (IresearchModel) JsonUtil
						.DataToObject(
								json,
								new TypeToken<IresearchModel>() {
								}.getType());
			} catch (JsonParseException e) {
			}
		} else {
			module = null;
		}
		return module;
	}
}
