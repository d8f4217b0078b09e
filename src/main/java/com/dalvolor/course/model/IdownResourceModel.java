package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Reply envelope for a download reply whose data has its own status, data and msg strings,
 * separate from the inherited type, message and errcode.
 */
public class IdownResourceModel extends BaseModel {
	private DownResourceModel data;

	public DownResourceModel getData() {
		return data;
	}

	/**
	 * Returns null for null or empty text. Unparseable JSON is printed first and then also gives
	 * null.
	 */
	@Override
	public IdownResourceModel json2Ojbect(String json) {
		IdownResourceModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = JsonUtil.DataToObject(json,
						new TypeToken<IdownResourceModel>() {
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
