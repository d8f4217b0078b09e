package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Reply envelope whose data is a ContentModel.
 */
public class IcourseRecordModel extends BaseModel {
	private ContentModel data;

	public ContentModel getData() {
		return data;
	}

	/**
	 * Unlike most sibling parsers, this one swallows a JsonParseException without printing, so a
	 * malformed reply gives null with no output at all.
	 */
	@Override
	public IcourseRecordModel json2Ojbect(String json) {
		IcourseRecordModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = JsonUtil.DataToObject(json,
						new TypeToken<IcourseRecordModel>() {
						}.getType());
			} catch (JsonParseException e) {
			}
		} else {
			model = null;
		}
		return model;

	}
}
