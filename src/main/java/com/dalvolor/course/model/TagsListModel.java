/*
 * Serializable wrapper around a list of TagModel entries, the data of ItagsModel.
 */
package com.dalvolor.course.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TagsListModel implements Serializable{
	private ArrayList<TagModel> data;

	public ArrayList<TagModel> getData() {
		return data;
	}
	
}
