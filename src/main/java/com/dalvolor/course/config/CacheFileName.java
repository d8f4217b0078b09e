/*
 * Names for locally cached data: a fixed cache path plus keys, each prefixed "smaq_", for the
 * user, semester, subject, textbook, local resource and app-list entries.
 */
package com.dalvolor.course.config;

/**
 * 本地缓存数据名称配置
 */
public class CacheFileName {
	/**
	 * 本地缓存路径
	 */
	public static String APP_CACHE_FILEPATH = "/sdcard/com.dalvolor.course/cache/";
	/**
	 * 用户信息缓存名称
	 */
	public static String USER = "smaq_user";
	/**
	 * 当前学期
	 */
	public static String SEMESTER = "smaq_semester";
	/**
	 * 学期列表
	 */
	public static String SEMESTER_LIST = "smaq_semester_list";
	

	/**
	 * 当前学科
	 */
	public static String SUBJECT = "smaq_subject";
	/**
	 * 当前教材
	 */
	public static String TEXTBOOK = "smaq_textbook";
	
	/**
	 * Key for the cached textbook list, next to TEXTBOOK for the current one.
	 */
	public static String TEXTBOOK_List = "smaq_textbook_list";
	
	/**
	 * 本地资源
	 */
	public static String LOCALRESOURCE = "smaq_localresource";
	/**
	 * 我的应用列表
	 */
	public static String MyAppList = "smaq_myapplist";
	
}
