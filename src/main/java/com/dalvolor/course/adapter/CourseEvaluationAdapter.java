/*
 * Fills a list of course evaluations; each row shows the appraising user's name and avatar, the
 * remark, and a date made from the appraisal time. Rows are recycled through a Holder kept in the
 * view's tag, and avatars load through the application's bitmapUtils.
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
import com.dalvolor.course.model.EvaluationModel;
import com.dalvolor.course.model.UserInfoModel;
import com.dalvolor.course.util.AppTools;

import java.util.ArrayList;

public class CourseEvaluationAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<EvaluationModel> dataList;

	private DoDoApplication application;

	private LayoutInflater listParentContainer;

	public CourseEvaluationAdapter(Context context, ArrayList<EvaluationModel> dataList, DoDoApplication application) {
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
			// Inflated only when the list offers no view to reuse; the Holder built here stays
			// with the view for later binds.
			convertView = listParentContainer.inflate(R.layout.adapter_course_eveluation_item, null);
			holder = new Holder();
			holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
			holder.img_comment_icon = (ImageView) convertView.findViewById(R.id.img_comment_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		EvaluationModel model = dataList.get(position);
		if (model != null) {
			// With a null user, the name and avatar are not set at all for this bind.
			UserInfoModel user = model.getAppraise_user_info();
			if (user != null) {
				holder.tv_comment_name.setText(user.getUser_realname());
				// The avatar is loaded only when its URL is non-empty; otherwise the row shows the
				// no-avatar icon, not the image of a recycled row's earlier item.
				if (user.getUser_avatar_40() != null && !user.getUser_avatar_40().equals("")) {
					application.bitmapUtils.display(holder.img_comment_icon, user.getUser_avatar_40());
				} else {
					holder.img_comment_icon.setImageResource(R.drawable.dalvolor_no_icon);
				}
			}
			holder.tv_comment_content.setText(model.getAppraise_remark());
			// The stored time is shown only after conversion by AppTools.TimeStamp2DateYMD, never
			// as the raw value.
			holder.tv_comment_time.setText(AppTools.TimeStamp2DateYMD(model.getAppraise_time()));
		}
		return convertView;
	}

	/**
	 * Holds one row's views so that a recycled row skips findViewById.
	 */
	static class Holder {
		TextView tv_comment_name;
		TextView tv_comment_time;
		TextView tv_comment_content;
		ImageView img_comment_icon;
	}
}
