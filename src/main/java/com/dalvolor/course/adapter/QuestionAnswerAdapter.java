/*
 * Binds AnswerModel entries to adapter_question_answer_item rows, reusing each row and the Holder
 * in its tag. The avatar loads through the application's bitmapUtils, the time becomes a relative
 * label through AppTools.getDate, and the answer passes through Html.fromHtml.
 */
package com.dalvolor.course.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.model.AnswerModel;
import com.dalvolor.course.util.AppTools;

import java.util.ArrayList;

/**
 * Answers to a question: the answerer's picture and name, the time and the answer text.
 */
public class QuestionAnswerAdapter extends BaseAdapter {

	private ArrayList<AnswerModel> dataList;

	/**
	 * Kept only for its bitmapUtils.
	 */
	private DoDoApplication application;

	private LayoutInflater listParentContainer;

	public QuestionAnswerAdapter(Context context, ArrayList<AnswerModel> dataList, DoDoApplication application) {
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
			// With a null root the layout's root params are ignored, and the list sizes the row.
			convertView = listParentContainer.inflate(R.layout.adapter_question_answer_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AnswerModel model = dataList.get(position);
		// A null entry binds nothing, so a recycled row keeps the previous answer. Below, getDate
		// turns an answer_time 150 minutes old into 2小时前 (150 / 60, rounded down), and a time that
		// does not parse as yyyy-MM-dd HH:mm:ss is shown as sent.
		if (model != null) {
			holder.tv_name.setText(model.getUser_name());
			application.bitmapUtils.display(holder.img_icon, model.getUser_image());
			// answer_time is already a date string, as on the answer screen.
			holder.tv_time.setText(AppTools.getDate(model.getAnswer_time()));
			// The answer is HTML; the row shows its text without the markup.
			holder.tv_content.setText(Html.fromHtml(model.getAnswer_content()));
		}
		return convertView;
	}

	static class Holder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		ImageView img_icon;
	}
}
