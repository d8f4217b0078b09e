/*
 * Wraps a resource-comment response whose data is a ResourceCommentModel holding a count and a
 * comment list, parsed from JSON by JsonUtil with a type token.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/** 
 * @描述：资源评论列表
 * @类名：IresourceCommentModel
 */
public class IresourceCommentModel extends BaseModel {
	private ResourceCommentModel data;

	public ResourceCommentModel getData() {
		return data;
	}

	/**
	 * Null or empty input and a caught JsonParseException all produce null; otherwise the freshly
	 * built object is returned.
	 */
	@Override
	public IresourceCommentModel json2Ojbect(String json) {
		IresourceCommentModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = (IresourceCommentModel) JsonUtil
						.DataToObject(
								json,
								new TypeToken<IresourceCommentModel>() {
								}.getType());
			} catch (JsonParseException e) {
			}
		} else {
			model = null;
		}
		return model;
	}
}
