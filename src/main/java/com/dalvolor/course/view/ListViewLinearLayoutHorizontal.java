package com.dalvolor.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A horizontal row holding one child per adapter item, child i being item i. The click listener
 * given to setOnClickListener is attached to every item view, so it receives the tapped item.
 */
public class ListViewLinearLayoutHorizontal extends LinearLayout {

	private Adapter adapter;
	private OnClickListener onClickListener;

	public ListViewLinearLayoutHorizontal(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ListViewLinearLayoutHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Replaces all children with the adapter's item views, in order.
	 */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// The adapter is not observed; to show changed data, call setAdapter again.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// With a null convertView every item view is created afresh; no views are recycled.
			View item = adapter.getView(i, null, this);
			// The listener is applied only here, so one set after setAdapter never reaches the
			// existing items.
			if (onClickListener != null) {
				item.setOnClickListener(onClickListener);
			}
			addView(item);
		}
	}

	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * Kept for the item views rather than set on the row itself; callers set it before setAdapter.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		// It is not passed to super, so the row itself gets no click listener.
		this.onClickListener = l;
	}
}
