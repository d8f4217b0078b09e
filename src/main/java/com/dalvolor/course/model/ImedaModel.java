package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Reply envelope whose data is a list of MedalModel entries. The list stays null until filled.
 */
public class ImedaModel extends BaseModel {
	private ArrayList<MedalModel> data;

	public ArrayList<MedalModel> getData() {
		return data;
	}

	/**
	 * Empty or null input returns null at once. A JsonParseException is printed and then also
	 * gives null.
	 */
	@Override
	public ImedaModel json2Ojbect(String json) {
		ImedaModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = JsonUtil.DataToObject(json,
						new TypeToken<ImedaModel>() {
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
