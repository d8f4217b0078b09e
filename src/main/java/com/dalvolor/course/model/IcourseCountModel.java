/*
 * Reply envelope whose data holds the three count strings of CourseCountModel.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

public class IcourseCountModel extends BaseModel {
	private CourseCountModel data;

	public CourseCountModel getData() {
		return data;
	}

	/**
	 * Skips parsing when json is null or empty. Only JsonParseException is caught, so any other
	 * runtime exception thrown from JsonUtil reaches the caller.
	 */
	@Override
	public IcourseCountModel json2Ojbect(String json) {
		IcourseCountModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = JsonUtil.DataToObject(json,
						new TypeToken<IcourseCountModel>() {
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
