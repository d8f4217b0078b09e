/*
 * Reply envelope carrying one BlogModel as its data.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

public class IblogModel extends BaseModel  {
	private BlogModel data;

	public BlogModel getData() {
		return data;
	}

	/**
	 * Gives null for null or empty text and for malformed JSON; otherwise it returns a fresh
	 * IblogModel. The instance it is called on stays untouched, so callers must use the returned
	 * value.
	 */
	@Override
	public IblogModel json2Ojbect(String json) {
		IblogModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = JsonUtil.DataToObject(json,
						new TypeToken<IblogModel>() {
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
