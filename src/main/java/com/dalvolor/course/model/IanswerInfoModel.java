/*
 * Reply envelope whose data is an AnswerInfo, so the answer text sits at
 * getData().getData().getAnswer_content().
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

public class IanswerInfoModel extends BaseModel  {
	private AnswerInfo data;

	public AnswerInfo getData() {
		return data;
	}

	/**
	 * Null or empty input returns null without parsing. A JsonParseException is printed and also
	 * gives null.
	 */
	@Override
	public IanswerInfoModel json2Ojbect(String json) {
		IanswerInfoModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = JsonUtil.DataToObject(json,
						new TypeToken<IanswerInfoModel>() {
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
