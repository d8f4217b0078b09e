package com.dalvolor.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.model.SemesterModel;

import java.util.ArrayList;

/**
 * Grade grid of the course edit screen, one name per cell. Cells are bound unselected: no
 * background and the plain text colour; the screen marks the tapped cell itself.
 */
public class CourseEditGdviewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so the grid shows the caller's list as it stands at the next redraw.
	 */
	private ArrayList<?> dataList;
	private LayoutInflater listParentContainer;

	public CourseEditGdviewAdapter(Context context, ArrayList<?> dataList) {
		this.context = context;
		this.dataList = dataList;
		listParentContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int location) {
		return dataList.get(location);
	}

	@Override
	public long getItemId(int location) {
		// The position is the id, so ids do not follow an item when the list changes.
		return location;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = listParentContainer.inflate(R.layout.adapter_course_edit_gdview_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		// A null entry leaves a recycled cell's old name; the colours below are reset either way.
		Object model = dataList.get(position);
		if (model != null) {
			holder.tv_name.setText(getName(model));
		}
		// The screen reads a null background as unselected, so a recycled cell is cleared too.
		holder.tv_name.setBackgroundResource(0);
		holder.tv_name.setTextColor(context.getResources().getColor(R.color.course_gdview_item));
		return convertView;
	}

	/** The cell's name: a grade's name here. */
	protected String getName(Object model) {
		// Entries must be SemesterModel unless a subclass overrides this.
		return ((SemesterModel) model).getName();
	}

	static class Holder {
		TextView tv_name;
	}
}
