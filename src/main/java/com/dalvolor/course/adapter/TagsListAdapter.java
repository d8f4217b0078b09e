/*
 * Binds TagModel entries to adapter_tags_list_item labels, one TextView per item reused through
 * the Holder in the view tag. The tag name is the only data shown.
 */
package com.dalvolor.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.model.TagModel;

import java.util.ArrayList;

/**
 * The tags of a question as plain labels, for display only.
 */
public class TagsListAdapter extends BaseAdapter {

	private ArrayList<TagModel> dataList;

	private LayoutInflater listParentContainer;

	public TagsListAdapter(Context context, ArrayList<TagModel> dataList, DoDoApplication application) {
		this.dataList = dataList;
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
			// With a null root the layout's root params are ignored, and the parent sizes the
			// label.
			convertView = listParentContainer.inflate(R.layout.adapter_tags_list_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TagModel model = dataList.get(position);
		// A null entry binds nothing, so a recycled label keeps its previous text.
		if (model != null) {
			holder.tv_name.setText(model.getTag_name());
		}
		return convertView;
	}

	static class Holder {
		TextView tv_name;
	}
}
