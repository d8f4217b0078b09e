package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Reply envelope for question pages, pairing a total string with a QuestionModel list inside data.
 */
public class IcourserQuestionModel extends BaseModel  {
	private CourserQuestionModel data;

	public CourserQuestionModel getData() {
		return data;
	}

	/**
	 * Each call parses into a new object, so repeated calls never share state. Null, empty or
	 * unparseable input gives null.
	 */
	@Override
	public IcourserQuestionModel json2Ojbect(String json) {
		IcourserQuestionModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = JsonUtil.DataToObject(json,
						new TypeToken<IcourserQuestionModel>() {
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
