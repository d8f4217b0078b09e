/*
 * Wraps a resource-space listing whose data is a ResourceDataModel, deserialized from JSON through
 * JsonUtil with a type token for this class.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/** 
 * @描述：资源空间列表
 * @类名：IresourceModel
 */
public class IresourceModel extends BaseModel {
	private ResourceDataModel data;

	public ResourceDataModel getData() {
		return data;
	}
	
	/**
	 * The receiver is not filled in; callers use the return value, which is null for null, empty
	 * or unparseable input.
	 */
	@Override
	public IresourceModel json2Ojbect(String json) {
		IresourceModel model = null;
		if (json != null && !"".equals(json)) {
			try {
				model = (IresourceModel) JsonUtil
						.DataToObject(
								json,
								new TypeToken<IresourceModel>() {
								}.getType());
			} catch (JsonParseException e) {
			}
		} else {
			model = null;
		}
		return model;
	}
	
}
