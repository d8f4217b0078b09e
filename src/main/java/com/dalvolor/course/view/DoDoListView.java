package com.dalvolor.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures to the full height of all its rows, so it can sit inside a ScrollView
 * next to other content without scrolling on its own.
 */
public class DoDoListView extends ListView {

	public DoDoListView(Context context) {
		super(context);
	}

	public DoDoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size the 30-bit size field of a MeasureSpec holds;
		// AT_MOST lets every row be measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
