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
import com.dalvolor.course.model.MedalModel;

import java.util.ArrayList;

/**
 * Medals of one category for the horizontal row of the add-impression screen: icon and name per
 * item. getItem returns the MedalModel the screen picks on a tap.
 */
public class CourseImpressionListAdapter extends BaseAdapter {

	private ArrayList<MedalModel> dataList;

	private DoDoApplication application;

	private LayoutInflater listParentContainer;

	/**
	 * Context serves only the inflater; the application supplies the image loader.
	 */
	public CourseImpressionListAdapter(Context context, ArrayList<MedalModel> dataList, DoDoApplication application) {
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
		// The position is the id; it is not the medal's own id.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Views are looked up once per recycled item and kept in the Holder tag.
		if (convertView == null) {
			convertView = listParentContainer.inflate(R.layout.adapter_course_impression_list_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MedalModel model = dataList.get(position);
		// A null entry leaves a recycled item with the previous medal's name, and the screen would
		// then match that name.
		if (model != null) {
			// The screen finds the chosen medal by this text, so it is the medal name as sent.
			holder.tv_name.setText(model.getMedal_name());
			application.bitmapUtils.display(holder.img_icon, model.getMedal_icon());
		}
		return convertView;
	}

	static class Holder {
		TextView tv_name;
		ImageView img_icon;
	}
}
