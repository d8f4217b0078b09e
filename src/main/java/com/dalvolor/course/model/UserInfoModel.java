/*
 * Holds one user's profile: ids, names, role, level, three avatar sizes, school and password. It
 * is Serializable and has only getters, so its fields are filled by a reflective or serialization
 * mechanism rather than by callers. The only derived value is the pinyin initial from the real
 * name.
 */
package com.dalvolor.course.model;

import com.dalvolor.course.util.FirstLetterUtil;

import java.io.Serializable;

/**
 * Description: 用户信息
 */
public class UserInfoModel implements Serializable {
	private String user_id;
	private String user_name;
	private String role_code;
	private String user_realname;
	private String user_level;
	private String user_avatar_160;
	private String user_avatar_64;
	private String user_avatar_40;
	private String school_id;
	private String school_name;
	private String user_pwd;

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getRole_code() {
		return role_code;
	}

	public String getUser_realname() {
		return user_realname;
	}

	public String getUser_level() {
		return user_level;
	}

	public String getUser_avatar_160() {
		return user_avatar_160;
	}

	public String getUser_avatar_64() {
		return user_avatar_64;
	}

	public String getUser_avatar_40() {
		return user_avatar_40;
	}

	public String getSchool_id() {
		return school_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public String getUser_pwd() {
		return user_pwd;
	}

	/**
	 * Computed on every call by passing user_realname to FirstLetterUtil, so it is not stored and
	 * follows the current real name.
	 */
	public String getPY(){
		return FirstLetterUtil.getFirstLetter(user_realname);
	}
}
