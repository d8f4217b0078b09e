/*
 * Feeds a grid with one cell per UserAppModel, showing its name, an icon and a check mark. getView
 * inflates a cell only when no recycled view is offered, and it keeps the cell's child views in a
 * Holder stored as the view's tag, so later binds skip findViewById. Remote icons load through the
 * application's shared bitmapUtils.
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
import com.dalvolor.course.model.UserAppModel;

import java.util.ArrayList;

public class AppGdviewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<UserAppModel> dataList;
	private LayoutInflater listParentContainer;
	private DoDoApplication application;

	public AppGdviewAdapter(Context context, ArrayList<UserAppModel> datalist, DoDoApplication application) {

		this.context = context;
		this.dataList = datalist;
		listParentContainer = LayoutInflater.from(context);
		this.application = application;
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
		// Ids are simply positions, so an id names a different item once dataList changes order or
		// size.
		return location;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			// With a null parent, the root layout_ attributes of the item layout are not applied.
			convertView = listParentContainer.inflate(R.layout.adapter_app_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.img_app = (ImageView) convertView.findViewById(R.id.img_app);
			holder.img_app_ok = (ImageView) convertView.findViewById(R.id.img_app_ok);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		UserAppModel model = dataList.get(position);
		if (model != null) {
			holder.tv_name.setText(model.getName());
			// A null icon leaves the image untouched.
			if (model.getIcon() != null) {
				if (model.getIcon() != null && model.getIcon().length() > 10) {
					// Only icon values longer than 10 characters are loaded from the remote
					// folder; shorter ones get the default image instead.
					application.bitmapUtils.display(holder.img_app, "http://files.example/jiaocai/" + model.getIcon());
				} else {
					holder.img_app.setImageResource(R.drawable.home_icons_default);
				}
			}
		}

		// Visibility is set on both branches because a recycled cell may still show the check mark
		// from its earlier item; only a flag of exactly 1 shows it.
		if (model.getIs_my_app() == 1) {
			holder.img_app_ok.setVisibility(View.VISIBLE);
		} else {
			holder.img_app_ok.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class Holder {
		TextView tv_name;
		ImageView img_app;
		ImageView img_app_ok;
	}
}
