/*
 * Reply envelope around a CourseClassModel, so the class list sits two levels deep at
 * getData().getData().
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

public class IcourseClassModel extends BaseModel {
	private CourseClassModel data;

	public CourseClassModel getData() {
		return data;
	}

	/**
	 * Overrides the base parser with a covariant return type so callers need no cast. Parse
	 * failures are printed and give null.
	 */
	@Override
	public IcourseClassModel json2Ojbect(String json) {
		IcourseClassModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = JsonUtil.DataToObject(json,
						new TypeToken<IcourseClassModel>() {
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
