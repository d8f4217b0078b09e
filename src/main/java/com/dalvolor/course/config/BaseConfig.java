/*
 * Holds app-wide constants: a cache directory under external storage and the address of a version
 * XML file.
 */
package com.dalvolor.course.config;

import android.os.Environment;

/**
 * 项目基本配置
 */
public class BaseConfig {
	/**
	 * 应用文件缓存目录
	 */
	public static String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.dalvolor.course/cache/";
	public static String AppXmlUrl = "http://mobile.example/app/android/jiaocai/smaq/teacher/version.xml";

}
