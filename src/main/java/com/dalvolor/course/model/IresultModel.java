/*
 * Wraps an application-result response whose data is a ResultModel, parsed from JSON through
 * JsonUtil and a type token.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/** 
 * @描述：应用结果
 * @类名：IresultModel
 */
public class IresultModel extends BaseModel{
	private ResultModel data;

	public ResultModel getData() {
		return data;
	}

	/**
	 * Returns a new object, or null when the string is null, empty or raises JsonParseException.
	 */
	@Override
	public IresultModel json2Ojbect(String json) {
		IresultModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = (IresultModel) JsonUtil.DataToObject(json,
						new TypeToken<IresultModel>() {
						}.getType());
			} catch (JsonParseException e) {
			}
		} else {
			model = null;
		}
		return model;
	}
}
