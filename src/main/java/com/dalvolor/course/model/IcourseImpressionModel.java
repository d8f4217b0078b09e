package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Reply envelope whose data is a bare list of MedalInfoModel rather than a wrapper object.
 * getData() therefore returns the list itself, which is null until filled.
 */
public class IcourseImpressionModel extends BaseModel {
	private ArrayList<MedalInfoModel> data;

	public ArrayList<MedalInfoModel> getData() {
		return data;
	}

	/**
	 * Gives null for empty input or a JsonParseException; otherwise it returns a new instance
	 * built from the full reply, with the envelope fields and the list filled together.
	 */
	@Override
	public IcourseImpressionModel json2Ojbect(String json) {
		IcourseImpressionModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = JsonUtil.DataToObject(json,
						new TypeToken<IcourseImpressionModel>() {
						}.getType());
			} catch (JsonParseException e) {
				System.out.println(e.getStackTrace());
			}
		} else {
			model = null;
		}
		return model;

	}
}
