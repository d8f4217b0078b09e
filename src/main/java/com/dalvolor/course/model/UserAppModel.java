package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * One app of the app centre. url is "http://…" for a web app or "<package name>:http://<apk url>"
 * for a native app; is_my_app is 1 when the user has added it.
 */
public class UserAppModel implements Serializable {
	private String app_id;
	private String name;
	private String icon;
	/**
	 * Split a native app's url at the first ':' only; the APK url after it holds its own ':'.
	 */
	private String url;
	private int is_my_app;

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}

	public int getIs_my_app() {
		return is_my_app;
	}

	public void setIs_my_app(int is_my_app) {
		this.is_my_app = is_my_app;
	}
}
