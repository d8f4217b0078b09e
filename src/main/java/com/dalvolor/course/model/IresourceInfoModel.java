/*
 * Response wrapper for one ResourceInfoModel document record, turned from JSON into an object by
 * JsonUtil using a Gson type token.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/** 
 * @描述：资源信息
 * @类名：IresourceInfoModel
 */
public class IresourceInfoModel extends BaseModel {

	/**
	 * Package-private rather than private, so classes in this package can read it directly as well
	 * as through getData.
	 */
	ResourceInfoModel data;

	public ResourceInfoModel getData() {
		return data;
	}

	/**
	 * Returns null for null or empty input or a JsonParseException.
	 */
	@Override
	public IresourceInfoModel json2Ojbect(String json) {
		IresourceInfoModel module = null;
		if (json != null && !"".equals(json)) {
			try {
				module = (IresourceInfoModel) JsonUtil
						.DataToObject(
								json,
								new TypeToken<IresourceInfoModel>() {
								}.getType());
			} catch (JsonParseException e) {
			}
		} else {
			module = null;
		}
		return module;
	}
}
