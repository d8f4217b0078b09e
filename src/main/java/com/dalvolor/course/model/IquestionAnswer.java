package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Reply envelope whose data is a QuestionAnswerModel.
 */
public class IquestionAnswer extends BaseModel {
	private QuestionAnswerModel data;

	public QuestionAnswerModel getData() {
		return data;
	}

	/**
	 * Parses the full reply into a new IquestionAnswer. Null, empty or malformed input gives null,
	 * and only a parse failure prints anything.
	 */
	@Override
	public IquestionAnswer json2Ojbect(String json) {
		IquestionAnswer model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = JsonUtil.DataToObject(json,
						new TypeToken<IquestionAnswer>() {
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
