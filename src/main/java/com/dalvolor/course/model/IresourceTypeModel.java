/*
 * Response wrapper holding a list of ResourceTypeModel resource types, built from a JSON string by
 * JsonUtil with a Gson type token.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** 
 * @描述：资源类型列表
 * @类名：IresourceTypeModel
 */
public class IresourceTypeModel extends BaseModel {
	private ArrayList<ResourceTypeModel> data;

	public ArrayList<ResourceTypeModel> getData() {
		return data;
	}
	
	/**
	 * Parses only a non-empty string; a JsonParseException is caught without logging, so both bad
	 * and empty input lead to a null result.
	 */
	@Override
	public IresourceTypeModel json2Ojbect(String json) {
		IresourceTypeModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = (IresourceTypeModel) JsonUtil
						.DataToObject(
								json,
								new TypeToken<IresourceTypeModel>() {
								}.getType());
			} catch (JsonParseException e) {
			}
		} else {
			model = null;
		}
		return model;
	}
}
