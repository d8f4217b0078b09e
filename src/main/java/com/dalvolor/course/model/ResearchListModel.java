/*
 * Page of ResearchModel activities with a total kept as a String; it extends BaseModel and can
 * parse itself from JSON via JsonUtil and a Gson type token.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** 
 * @描述：活动列表
 * @类名：ResearchListModel
 */
public class ResearchListModel extends BaseModel {

	private ArrayList<ResearchModel> rows;
	private String total;

	public ArrayList<ResearchModel> getRows() {
		return rows;
	}

	public String getTotal() {
		return total;
	}

	/**
	 * Null or empty input, or a caught JsonParseException, returns null; otherwise a new instance
	 * is returned and this one is left as is.
	 */
	@Override
	public ResearchListModel json2Ojbect(String json) {
		ResearchListModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = (ResearchListModel) JsonUtil.DataToObject(json,
						new TypeToken<ResearchListModel>() {
						}.getType());
			} catch (JsonParseException e) {
			}
		} else {
			model = null;
		}
		return model;
	}
}
