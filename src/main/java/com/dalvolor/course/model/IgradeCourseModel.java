package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Reply envelope whose data is a flat list of GradeCourseModel nodes.
 */
public class IgradeCourseModel extends BaseModel {
	private ArrayList<GradeCourseModel> data;

	public ArrayList<GradeCourseModel> getData() {
		return data;
	}

	/**
	 * Parse failures are caught and dropped without output, as in IcourseRecordModel, so callers
	 * see only a null result.
	 */
	@Override
	public IgradeCourseModel json2Ojbect(String json) {
		IgradeCourseModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = JsonUtil.DataToObject(json,
						new TypeToken<IgradeCourseModel>() {
						}.getType());
			} catch (JsonParseException e) {
			}
		} else {
			model = null;
		}
		return model;

	}
}
