/*
 * Login response wrapper whose data is a UserLoginModel, parsed from JSON by JsonUtil with a Gson
 * type token.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.JsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/** 
 * @描述：登录信息
 * @类名：LoginModel
 */
public class LoginModel extends BaseModel{
	private UserLoginModel data;

	public UserLoginModel getData() {
		return data;
	}

	/**
	 * Null or empty input returns null; a JsonParseException is caught silently and also gives
	 * null.
	 */
	@Override
	public LoginModel json2Ojbect(String json) {
		LoginModel module = null;
		if (json != null && !"".equals(json)) {
			try {
				module = (LoginModel) JsonUtil
						.DataToObject(json, new TypeToken<LoginModel>() {
						}.getType());
			} catch (JsonParseException e) {
			}
		} else {
			module = null;
		}
		return module;
	}
}
