/*
 * Binds QuestionModel entries to adapter_course_question_item rows, reusing each row and its
 * Holder from the view tag. The time column takes two AppTools steps: the seconds timestamp
 * becomes a yyyy-MM-dd HH:mm:ss string, and getDate turns that into a relative label.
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
import com.dalvolor.course.model.QuestionModel;
import com.dalvolor.course.util.AppTools;

import java.util.ArrayList;

/**
 * Question list: title, asker and time of each question. Row position is the list index.
 */
public class CourseQuestionAdapter extends BaseAdapter {

	private ArrayList<QuestionModel> dataList;

	private LayoutInflater listParentContainer;

	public CourseQuestionAdapter(Context context, ArrayList<QuestionModel> dataList, DoDoApplication application) {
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

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			// With a null root the layout's root params are ignored, and the list sizes the row.
			convertView = listParentContainer.inflate(R.layout.adapter_course_question_item, null);
			holder = new Holder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		QuestionModel model = dataList.get(position);
		// A null entry binds nothing, so a recycled row keeps the previous question's text. A time
		// that is not a number makes TimeStamp2Date return "", which getDate cannot parse and so
		// returns unchanged, leaving the time empty.
		if (model != null) {
			holder.tv_title.setText(model.getTitle());
			holder.tv_name.setText(model.getUser_name());
			// The time is a timestamp in seconds, shown the same way as on the question screen.
			holder.tv_time.setText(AppTools.getDate(AppTools.TimeStamp2Date(model.getTime())));
		}
		return convertView;
	}

	static class Holder {
		TextView tv_title;
		TextView tv_name;
		TextView tv_time;
	}
}
