/*
 * Reply envelope whose data is an AppListModel, which puts the UserAppModel rows behind the
 * inherited type, message and errcode.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

public class IappListModel extends BaseModel {
	private AppListModel data;

	public AppListModel getData() {
		return data;
	}

	/**
	 * The TypeToken names this subclass, so one parse fills both the inherited fields and data.
	 * Empty input returns null before JsonUtil is ever called.
	 */
	@Override
	public IappListModel json2Ojbect(String json) {
		IappListModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = JsonUtil.DataToObject(json,
						new TypeToken<IappListModel>() {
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
