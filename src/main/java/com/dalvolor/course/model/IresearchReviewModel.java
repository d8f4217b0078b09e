/*
 * Carries a survey-review response whose data is a ResearchReviewModel page, and rebuilds it from
 * JSON with JsonUtil and a Gson type token.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/** 
 * @描述：调研-评价
 * @类名：IresearchReviewModel
 */
public class IresearchReviewModel extends BaseModel{

	private ResearchReviewModel data;
	public ResearchReviewModel getData() {
		return data;
	}
	
	/**
	 * Returns a newly parsed object and leaves the receiver unchanged; null, empty or unparseable
	 * input gives null with no logging.
	 */
	@Override
	public IresearchReviewModel json2Ojbect(String json) {
		IresearchReviewModel module = null;
		if (json != null && !"".equals(json)) {
			try {
				module = (IresearchReviewModel) JsonUtil
						.DataToObject(
								json,
								new TypeToken<IresearchReviewModel>() {
								}.getType());
			} catch (JsonParseException e) {
			}
		} else {
			module = null;
		}
		return module;
	}
}
