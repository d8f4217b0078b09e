/*
 * Shows a list of students, each with a name, an avatar and a check box, and records the chosen
 * ones as user ids in ckIds. That list is the one passed to the constructor, so every toggle made
 * here is seen by whoever holds it. A tap on the row or on the box flips the id's membership and
 * sets the box to match.
 */
package com.dalvolor.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.model.UserInfoModel;

import java.util.ArrayList;

public class CourseImpressStudentAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<UserInfoModel> dataList;

	private DoDoApplication application;

	private LayoutInflater listParentContainer;
	private ArrayList<String> ckIds;

	public CourseImpressStudentAdapter(Context context, ArrayList<UserInfoModel> dataList, ArrayList<String> ckIds, DoDoApplication application) {
		this.context = context;
		this.dataList = dataList;
		this.application = application;
		this.listParentContainer = LayoutInflater.from(context);
		this.ckIds = ckIds;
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
			convertView = listParentContainer.inflate(R.layout.adapter_course_impression_stuent_list_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.ck_id = (CheckBox) convertView.findViewById(R.id.ck_id);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final UserInfoModel model = dataList.get(position);
		if (model != null) {
			holder.tv_name.setText(model.getUser_realname());
			application.bitmapUtils.display(holder.img_icon, model.getUser_avatar_64());
			// The box state is rebuilt from ckIds on each bind; otherwise a recycled row would
			// keep the previous student's tick.
			if (ckIds.contains(model.getUser_id())) {
				holder.ck_id.setChecked(true);
			} else {
				holder.ck_id.setChecked(false);
			}
			// holder is reassigned above, so the anonymous listeners cannot capture it; this final
			// copy can be captured.
			final Holder holder1 = holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Checking contains before add keeps each id in ckIds at most once through
					// these taps, and remove drops only its first occurrence.
					if (ckIds.contains(model.getUser_id())) {
						ckIds.remove(model.getUser_id());
						holder1.ck_id.setChecked(false);
					} else {
						ckIds.add(model.getUser_id());
						holder1.ck_id.setChecked(true);
					}
				}
			});
			// A CheckBox flips itself before its listener runs; setting it again from ckIds keeps
			// the box and the list in agreement.
			holder.ck_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (ckIds.contains(model.getUser_id())) {
						ckIds.remove(model.getUser_id());
						holder1.ck_id.setChecked(false);
					} else {
						ckIds.add(model.getUser_id());
						holder1.ck_id.setChecked(true);
					}
				}
			});
		}
		return convertView;
	}

	static class Holder {
		TextView tv_name;
		ImageView img_icon;
		CheckBox ck_id;
	}
}
