package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Reply envelope for evaluation pages: data holds a total string and an EvaluationModel list.
 */
public class IcourserEvaluationModel extends BaseModel {
	private CourserEvaluationModel data;

	public CourserEvaluationModel getData() {
		return data;
	}

	/**
	 * The list is reached through getData().getData(). This parser returns null on null, empty or
	 * malformed input, and it prints the parse failure.
	 */
	@Override
	public IcourserEvaluationModel json2Ojbect(String json) {
		IcourserEvaluationModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = JsonUtil.DataToObject(json,
						new TypeToken<IcourserEvaluationModel>() {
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
