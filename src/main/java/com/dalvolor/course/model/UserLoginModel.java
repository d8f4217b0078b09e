/*
 * Wraps a login response: an error code string plus the logged-in user's UserInfoModel, both
 * read-only.
 */
package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * Description: 用户登录信息
 */
public class UserLoginModel implements Serializable {
	private String errcode;
	private UserInfoModel user_info;

	public String getErrcode() {
		return errcode;
	}

	public UserInfoModel getUser_info() {
		return user_info;
	}
}
