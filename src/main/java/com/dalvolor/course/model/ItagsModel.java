/*
 * Response wrapper whose data is a TagsListModel, built from JSON by JsonUtil using a Gson type
 * token for this class.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/** 
 * @描述：获取标签列表
 * @类名：ItagsModel
 */
public class ItagsModel extends BaseModel {
	private TagsListModel data;

	public TagsListModel getData() {
		return data;
	}

	/**
	 * Gives null for null or empty input; on JsonParseException it prints to standard output and
	 * still returns null.
	 */
	@Override
	public ItagsModel json2Ojbect(String json) {
		ItagsModel module = null;
		if (json != null && !"".equals(json)) {
			try {
				module = (ItagsModel) JsonUtil
						.DataToObject(
								json,
								new TypeToken<ItagsModel>() {
								}.getType());
			} catch (JsonParseException e) {
				System.out.println(e.getStackTrace());
			}
		} else {
			module = null;
		}
		return module;
	}
}
