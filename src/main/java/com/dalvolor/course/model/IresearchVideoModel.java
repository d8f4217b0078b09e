/*
 * Response wrapper listing the ResearchVideoModel video resources of a survey, deserialized from
 * JSON through JsonUtil with a Gson type token for this class.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** 
 * @描述：调研-视频
 * @类名：IresearchVideoModel
 */
public class IresearchVideoModel extends BaseModel{

	private ArrayList<ResearchVideoModel> data;

	public ArrayList<ResearchVideoModel> getData() {
		return data;
	}
	
	/**
	 * Returns the new parsed instance, not this one; null, empty or unparseable input makes it
	 * return null without any output.
	 */
	@Override
	public IresearchVideoModel json2Ojbect(String json) {
		IresearchVideoModel module = null;
		if (json != null && !"".equals(json)) {
			try {
				module = (IresearchVideoModel) JsonUtil
						.DataToObject(
								json,
								new TypeToken<IresearchVideoModel>() {
								}.getType());
			} catch (JsonParseException e) {
			}
		} else {
			module = null;
		}
		return module;
	}
}
