/*
 * Binds a list of MedalInfoModel to rows of adapter_course_impression_item, keeping each row's
 * Holder in the view tag so the findViewById lookups run once per inflated row. The caller owns
 * dataList and the adapter reads it live, so after changing it the caller must call
 * notifyDataSetChanged for the list to redraw.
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
import com.dalvolor.course.model.MedalInfoModel;
import com.dalvolor.course.model.MedalModel;

import java.util.ArrayList;

/**
 * Medals given in a course: icon, name and how many students hold each. Row position is the list
 * index.
 */
public class CourseImpressionAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<MedalInfoModel> dataList;

	/**
	 * Used only for its bitmapUtils, which puts the medal icon from its url into the row's
	 * ImageView.
	 */
	private DoDoApplication application;

	private LayoutInflater listParentContainer;

	public CourseImpressionAdapter(Context context, ArrayList<MedalInfoModel> dataList, DoDoApplication application) {
		this.context = context;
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

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			// With a null root the layout's own root layout params are dropped, and the list gives
			// the row its size.
			convertView = listParentContainer.inflate(R.layout.adapter_course_impression_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MedalInfoModel model = dataList.get(position);
		// A null entry binds nothing, so a recycled row keeps the text and icon of the row it last
		// showed.
		if (model != null) {
			MedalModel medal = model.getMedal_info();
			// Without medal info the name and icon keep whatever the row held before, but the
			// count below is still set.
			if (medal != null) {
				holder.tv_name.setText(medal.getMedal_name());
				application.bitmapUtils.display(holder.img_icon, medal.getMedal_icon());
			}
			// The same count text as the medal's own screen.
			holder.tv_count.setText(String.format(context.getResources().getString(R.string.course_impression_count), model.getCount()));
		}
		return convertView;
	}

	static class Holder {
		TextView tv_name;
		TextView tv_count;
		ImageView img_icon;
	}
}
