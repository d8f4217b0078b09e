package com.dalvolor.course.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件类型配置: the kinds of resource file, and a map from a lower-case extension without its dot
 * to its kind.
 */
public class FileTypeConfig {
	/**
	 * Kinds are distinct numbers; several extensions map to one kind.
	 */
	public static int PDF = 1;
	public static int EXCEL = 2;
	public static int PPT = 3;
	public static int VIDEO = 4;
	public static int DOC = 5;

	/**
	 * Keys are lower case, so "PDF" finds nothing; get then returns null, which fails if unboxed
	 * to int.
	 */
	public static Map<String, Integer> fileTypeMap = null;

	static {
		fileTypeMap = new HashMap<String, Integer>();
		fileTypeMap.put("pdf", PDF);
		fileTypeMap.put("xls", EXCEL);
		fileTypeMap.put("xlsx", EXCEL);
		fileTypeMap.put("ppt", PPT);
		fileTypeMap.put("pptx", PPT);
		fileTypeMap.put("doc", DOC);
		fileTypeMap.put("docx", DOC);
		fileTypeMap.put("mp4", VIDEO);
		fileTypeMap.put("flv", VIDEO);
		fileTypeMap.put("avi", VIDEO);
		fileTypeMap.put("3gp", VIDEO);
		fileTypeMap.put("wmv", VIDEO);
		fileTypeMap.put("rmvb", VIDEO);
		fileTypeMap.put("mkv", VIDEO);
		fileTypeMap.put("mov", VIDEO);
	}
}
