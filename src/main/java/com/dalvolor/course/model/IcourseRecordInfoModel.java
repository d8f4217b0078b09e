package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Reply envelope whose data is a CourseRecordInfoModel holding one content string.
 */
public class IcourseRecordInfoModel extends BaseModel {
	private CourseRecordInfoModel data;

	public CourseRecordInfoModel getData() {
		return data;
	}

	/**
	 * The subclass TypeToken fills both the envelope fields and data in one pass. Null or empty
	 * text returns null before any parsing.
	 */
	@Override
	public IcourseRecordInfoModel json2Ojbect(String json) {
		IcourseRecordInfoModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = JsonUtil.DataToObject(json,
						new TypeToken<IcourseRecordInfoModel>() {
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
