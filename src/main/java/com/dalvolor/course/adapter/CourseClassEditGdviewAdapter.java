package com.dalvolor.course.adapter;

import android.content.Context;

import com.dalvolor.course.model.ClassModel;

import java.util.ArrayList;

/**
 * Class grid of the course edit screen: the grade grid's cells with a class's name.
 */
public class CourseClassEditGdviewAdapter extends CourseEditGdviewAdapter {

	/**
	 * Reuses the grade grid's binding and unselected styling; only the cell text comes from the
	 * class model.
	 */
	public CourseClassEditGdviewAdapter(Context context, ArrayList<ClassModel> dataList) {
		super(context, dataList);
	}

	@Override
	protected String getName(Object model) {
		return ((ClassModel) model).getClass_name();
	}
}
