/*
 * Binds UserInfoModel entries to adapter_course_impression_info_item cells, reusing each inflated
 * cell and the Holder kept in its tag. The list is read live, so the caller changes it and then
 * calls notifyDataSetChanged.
 */
package com.dalvolor.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.model.UserInfoModel;

import java.util.ArrayList;

/**
 * Grid of the students who received a medal: avatar and real name.
 */
public class CourseImpressionInfoAdapter extends BaseAdapter {

	private ArrayList<UserInfoModel> dataList;

	/**
	 * Holds the shared bitmapUtils that loads each student's avatar url into the cell.
	 */
	private DoDoApplication application;

	private LayoutInflater listParentContainer;

	public CourseImpressionInfoAdapter(Context context, ArrayList<UserInfoModel> dataList, DoDoApplication application) {
		this.dataList = dataList;
		this.application = application;
		this.listParentContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataList.get(arg0);
	}

	/**
	 * Ids are positions, so an entry's id changes when entries are inserted or removed before it.
	 */
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			// With a null root the layout's root params are ignored, and the grid sizes the cell.
			convertView = listParentContainer.inflate(R.layout.adapter_course_impression_info_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		UserInfoModel model = dataList.get(position);
		// A null entry binds nothing, leaving a recycled cell with the name and avatar it showed
		// before.
		if (model != null) {
			holder.tv_name.setText(model.getUser_realname());
			application.bitmapUtils.display(holder.img_icon, model.getUser_avatar_64());
		}
		return convertView;
	}

	static class Holder {
		TextView tv_name;
		ImageView img_icon;
	}
}
