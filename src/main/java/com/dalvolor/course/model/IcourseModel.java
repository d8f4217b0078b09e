package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Reply envelope whose data is a list of WeekCourseModel entries.
 */
public class IcourseModel extends BaseModel {
	private ArrayList<WeekCourseModel> data;

	public ArrayList<WeekCourseModel> getData() {
		return data;
	}

	/**
	 * For empty input the check stops before JsonUtil runs and null comes back. Malformed text is
	 * printed and also gives null, so callers cannot tell the two cases apart.
	 */
	@Override
	public IcourseModel json2Ojbect(String json) {
		IcourseModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = JsonUtil.DataToObject(json,
						new TypeToken<IcourseModel>() {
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
