/*
 * Process-wide settings kept in static fields, each seeded with a default string and readable
 * without an instance. Because all of this state is static, a setter call changes the value for
 * every later caller in the process. Some values, such as role and comment_resource, have getters
 * only, while name has a setter only. Although the class implements Serializable, static fields
 * are not part of serialized state, so they never travel with an instance.
 */
package com.dalvolor.course.model;

import java.io.Serializable;

public class AppSubjectModel implements Serializable {

	private static String code = "GS0024";
	private static String name = "生命与安全";
	private static String model_key = "sm";
	private static String role = "2";
	private static String comment_resource = "resource";
	private static String suggest_id = "01334081";
	private static String suggest_site_id = "98056604";

	public static String getCode() {
		return code;
	}

	public static void setCode(String code) {
		AppSubjectModel.code = code;
	}

	public static void setName(String name) {
		AppSubjectModel.name = name;
	}

	public static String getModel_key() {
		return model_key;
	}

	public static void setModel_key(String model_key) {
		AppSubjectModel.model_key = model_key;
	}

	public static String getRole() {
		return role;
	}

	/**
	 * Returns a fixed literal, trailing space included, rather than a stored field, so no setter
	 * can change what it yields.
	 */
	public static String getComment() {
		return "yx_activity_comment ";
	}

	public static String getComment_resource() {
		return comment_resource;
	}

	public static String getSuggest_id() {
		return suggest_id;
	}

	public static void setSuggest_id(String suggest_id) {
		AppSubjectModel.suggest_id = suggest_id;
	}

	public static String getSuggest_site_id() {
		return suggest_site_id;
	}

	public static void setSuggest_site_id(String suggest_site_id) {
		AppSubjectModel.suggest_site_id = suggest_site_id;
	}
}
