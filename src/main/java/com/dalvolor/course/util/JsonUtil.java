/*
 * Turns a JSON string into an object of the given reflective Type with a fresh Gson, passing null
 * through.
 */
package com.dalvolor.course.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    public static <T> T DataToObject(String JsonData, Type type) {
		if (JsonData != null) {
			Gson gson = new Gson();
			return gson.fromJson(JsonData, type);
		} else {
			return null;
		}
	}
}
