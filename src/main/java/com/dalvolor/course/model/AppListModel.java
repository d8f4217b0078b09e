package com.dalvolor.course.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds a list of UserAppModel rows, and the getter hands back that same list reference.
 */
public class AppListModel implements Serializable {
	private ArrayList<UserAppModel> rows;

	public ArrayList<UserAppModel> getRows() {
		return rows;
	}
}
