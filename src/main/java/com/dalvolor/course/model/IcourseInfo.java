package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Reply envelope around a single CourseInfo summary.
 */
public class IcourseInfo extends BaseModel  {
	private CourseInfo data;

	public CourseInfo getData() {
		return data;
	}

	/**
	 * Returns a new IcourseInfo instead of filling this one, so the return value must be kept.
	 * Null means the input was empty or the JSON could not be parsed.
	 */
	@Override
	public IcourseInfo json2Ojbect(String json) {
		IcourseInfo model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = JsonUtil.DataToObject(json,
						new TypeToken<IcourseInfo>() {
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
