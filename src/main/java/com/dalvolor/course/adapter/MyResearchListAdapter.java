/*
 * Shows a user's ResearchModel activities in rows of adapter_myresearch_list_item. Each row has a
 * title, a member count, a start date, the average score as text and as a star rating, and an icon
 * loaded through the application's bitmapUtils. Child views are found once per inflated row and
 * cached in a Holder kept in the view tag. currDate is worked out once in the constructor and is
 * not read by getView.
 */
package com.dalvolor.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.model.ResearchModel;
import com.dalvolor.course.util.AppTools;

import java.util.ArrayList;

public class MyResearchListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ResearchModel> resListData;
	private DoDoApplication application;
	private LayoutInflater listParentContainer;
	private String currDate;
	
	public MyResearchListAdapter(Context context, ArrayList<ResearchModel> resList, DoDoApplication application) {

		this.context = context;
		this.resListData = resList;
		this.application = application;
		this.listParentContainer = LayoutInflater.from(context);
		// Seconds since the epoch at construction time, kept as a decimal string.
		Long tsLong =System.currentTimeMillis()/1000;
		currDate =String.valueOf(tsLong);
	}
		
	@Override
	public int getCount() {

		return resListData.size();
	}

	@Override
	public Object getItem(int arg0) {

		return resListData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			convertView = listParentContainer.inflate(
				R.layout.adapter_myresearch_list_item, null);
			holder = new Holder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.img_research = (ImageView) convertView.findViewById(R.id.img_research);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.resource_star=(RatingBar) convertView.findViewById(R.id.resource_star);
			
			convertView.setTag(holder);
		} else {
			
			holder = (Holder) convertView.getTag();
		}

		ResearchModel model = resListData.get(position);

		holder.tv_title.setText(model.getActivity_info_title());
		holder.tv_count.setText(model.getMember_total());
		holder.tv_time.setText(AppTools.TimeStamp2DateYMD(model.getActivity_info_start_date()));
		// The score defaults to 0 when the model has no average; a non-numeric string makes
		// Float.valueOf throw.
		Float score=0f;
		if(model.getActivity_avg_evaluate()!=null){
			score=(Float.valueOf(model.getActivity_avg_evaluate()));
		}
		// The rating is half the score, rounded to two decimals; e.g. a score of 9 gives 9/2*100 =
		// 450, which rounds to 450 and becomes 4.5 stars.
		holder.resource_star.setRating((float)(Math.round(score/2*100)/100.0));
		holder.tv_score.setText(String.valueOf(score));
		// The icon name from the model is appended to a fixed base address before loading, unlike
		// the comment adapter, which loads the icon value as is.
		String imgUrl="http://files.example/jiaocai/"+model.getActivity_info_icon();
		application.bitmapUtils.display(holder.img_research, imgUrl);
		return convertView;
	
	}

	static class Holder {

		TextView tv_time;
		ImageView img_research;
		TextView tv_title;
		TextView tv_count;
		TextView tv_score;
		RatingBar resource_star;

	}

}
