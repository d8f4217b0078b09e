/*
 * Holds a response whose data is a ResearchCountModel carrying activity types and activity
 * classes, and builds it from JSON via JsonUtil with a type token for this class.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/** 
 * @描述：获取活动类型和活动类别
 * @类名：IresearchCountModel
 */
public class IresearchCountModel extends BaseModel{
	private ResearchCountModel data;

	public ResearchCountModel getData() {
		return data;
	}
	
	/**
	 * Only a non-empty string is parsed; null, "" and JSON that raises JsonParseException all come
	 * back as null, and the receiver itself is never modified.
	 */
	@Override
	public IresearchCountModel json2Ojbect(String json) {
		IresearchCountModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = (IresearchCountModel) JsonUtil
						.DataToObject(
								json,
								new TypeToken<IresearchCountModel>() {
								}
										.getType());
			} catch (JsonParseException e) {
				System.out.println(e.getStackTrace());
			}
		} else {
			model = null;
		}
		return model;
	}
}
