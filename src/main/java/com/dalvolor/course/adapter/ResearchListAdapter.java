/*
 * Draws ResearchModel activities as a dated timeline in rows of adapter_research_list_item, and
 * keeps the items in ArrayAdapter's own storage so getCount and getItem reflect the list passed to
 * super. Each row shows the day and the year-month of the start timestamp, the title, the member
 * total, the score, an icon and a live-status badge. The date column is highlighted when the start
 * falls on the day captured in the constructor, and it is hidden when the previous item starts on
 * the same day. On short lists the last row gets a bottom spacer. Rows are recycled through
 * ViewHolder, so getView sets every view's state on each call.
 */
package com.dalvolor.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.model.ResearchModel;
import com.dalvolor.course.util.AppTools;

import java.util.List;

/**
 * @ClassName: ResearchListAdapter
 * @Description: 专题活动列表适配器
 */
public class ResearchListAdapter extends ArrayAdapter<ResearchModel> {

	private Context context;
	private DoDoApplication application;
	/**
	 * Fixed at construction, so "today" does not move on while the adapter lives; it is passed to
	 * TimeStamp2Date in the same form as the start dates.
	 */
	private String mCurTimeSecond ;
	public ResearchListAdapter(Context context, DoDoApplication application, List<ResearchModel> posts) {
		// Resource id 0 is passed because getView inflates its own layout and never uses
		// ArrayAdapter's default view.
		super(context, 0, posts);
		this.context = context;
		this.application = application;
		//获取当前时间（秒）
		mCurTimeSecond = String.valueOf(System.currentTimeMillis()/1000);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_research_list_item, null);		
			
			viewHolder = new ViewHolder();
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
			viewHolder.img_research = (ImageView) convertView.findViewById(R.id.img_research);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			viewHolder.tv_day= (TextView) convertView.findViewById(R.id.tv_day);
			viewHolder.left_line= convertView.findViewById(R.id.left_line);
			viewHolder.middle_img = (ImageView) convertView.findViewById(R.id.middle_img);
			viewHolder.iv_live_stat = (ImageView) convertView.findViewById(R.id.iv_live_stat);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// With fewer than 3 items, the last row's spacer is stretched to fill the screen
		// below, e.g. 2 items get (height-235)/3*2. It is sized on every call, as the list may
		// have changed or a recycled view held another row; every other row gets no spacer.
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ly_temp);
		ViewGroup.LayoutParams linearParams = ll.getLayoutParams();
		linearParams.height = 0;
		if(getCount()<3){
			if(position==getCount()-1&&getCount()>0){
				// Integer division comes before the multiply; e.g. a screen height of 1235 gives
				// 1000/3 = 333, so a single item gets a spacer of 333*3 = 999.
				linearParams.height = (application.getScreenHeight() - 235)/3 *(4-getCount());
			}
		}
		ll.setLayoutParams(linearParams);

		ResearchModel model = getItem(position);

		if (model != null) {
			
			viewHolder.tv_time.setText(AppTools.TimeStamp2Date(model.getActivity_info_start_date(), "dd"));
			
			viewHolder.tv_year.setText(AppTools.TimeStamp2Date(model.getActivity_info_start_date(), "yyyy.MM"));
			
			viewHolder.tv_title.setText(model.getActivity_info_title());
			
			viewHolder.tv_count.setText(model.getMember_total());

			viewHolder.tv_score.setText(model.getActivity_avg_evaluate());
			
			application.bitmapUtils.display(viewHolder.img_research, model.getActivity_info_icon());
			
			// An empty status or "recording" hides the badge; "going" shows going_live, and any
			// other non-empty value shows noticing_live.
			if (!TextUtils.isEmpty(model.getLive_stat())
					&& !"recording".equals(model.getLive_stat())) {
				viewHolder.iv_live_stat.setVisibility(View.VISIBLE);
				viewHolder.iv_live_stat.setImageResource("going"
						.equals(model.getLive_stat()) ? R.drawable.going_live
						: R.drawable.noticing_live);
			} else {
				viewHolder.iv_live_stat.setVisibility(View.GONE);
			}

			//判断 该条目时间 和 当天时间
			String ymd = AppTools.TimeStamp2Date(model.getActivity_info_start_date(), "yyyyMMdd");
			// Both timestamps are cut to yyyyMMdd strings, so only the calendar day matters and
			// the time of day is ignored.
			String currymd = AppTools.TimeStamp2Date(mCurTimeSecond, "yyyyMMdd");
			// Entries not on today's date are drawn in the muted colour; today's entries get the
			// layout's normal colour back, as a recycled row may have been muted.
			if(!currymd.equals(ymd)){
				viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.research_list_time));
				viewHolder.tv_year.setTextColor(context.getResources().getColor(R.color.research_list_time));
				viewHolder.tv_day.setTextColor(context.getResources().getColor(R.color.research_list_time));
				viewHolder.left_line.setBackgroundColor(context.getResources().getColor(R.color.research_list_time));
				// middle_img is changed only in this branch; for today's rows it keeps whatever
				// image the layout or a recycled row left.
				viewHolder.middle_img.setImageResource(R.drawable.yanxun_point_g);
			}else{
				viewHolder.tv_time.setTextColor(Color.parseColor("#ff773c"));
				viewHolder.tv_year.setTextColor(Color.parseColor("#ff773c"));
				viewHolder.tv_day.setTextColor(Color.parseColor("#ff773c"));
				viewHolder.left_line.setBackgroundColor(Color.parseColor("#ff773c"));
			}
			
			// All date-column views are made visible before the same-day check, so a recycled row
			// that was collapsed shows its date again.
			viewHolder.tv_time.setVisibility(View.VISIBLE);
			viewHolder.tv_year.setVisibility(View.VISIBLE);
			viewHolder.left_line.setVisibility(View.VISIBLE);
			viewHolder.middle_img.setVisibility(View.VISIBLE);
			viewHolder.tv_day.setVisibility(View.VISIBLE);
			
			//同一天后面的数据 不显示时间
			if(position>0){
				ResearchModel premodel = getItem(position-1);
				String preymd = AppTools.TimeStamp2Date(premodel.getActivity_info_start_date(), "yyyyMMdd");
				// Only the previous item is checked; e.g. three items on one day show the date on
				// the first row only.
				if(ymd.equals(preymd)){
					
					viewHolder.tv_time.setVisibility(View.GONE);
					viewHolder.tv_year.setVisibility(View.GONE);
					viewHolder.left_line.setVisibility(View.GONE);
					viewHolder.middle_img.setVisibility(View.GONE);
					viewHolder.tv_day.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the looked-up row views so each recycled row skips findViewById.
	 */
	private class ViewHolder {
		
		TextView tv_time;
		TextView tv_year;
		TextView tv_title;
		TextView tv_count;
		TextView tv_score;
		ImageView img_research;
		TextView tv_day;
		View left_line;
		ImageView middle_img;
		ImageView iv_live_stat;
	}
}
