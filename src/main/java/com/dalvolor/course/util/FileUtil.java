/*
 * Static helpers for creating a folder tree and deleting a single file, both reporting results as
 * strings.
 */
package com.dalvolor.course.util;

import java.io.File;

public class FileUtil {

	/**
	 * 创建文件夹
	 */
	public static String createFolder(String filepath) {
		File file = new File(filepath);
		if ( !file.exists() ) {
			file.mkdirs();
		}
		// The path is returned whether or not mkdirs succeeded, so callers get no signal of
		// failure here.
		return file.getPath();
	}

	/**
	 * 删除文件操作
	 * 
	 * @return 0：出现异常 1：已执行删除
	 */
	public static String delFile(String filePath) {
		String isDel = "0";
		try {
			File file = new File(filePath);
			file.delete();
			// Reached only when construction and delete() do not throw; delete()'s boolean result
			// is not consulted.
			isDel = "1";
		} catch ( Exception e ) {
		}
		return isDel;
	}
}
