/*
 * Binds a list of review entries to rows that show the reviewer's name, post title, avatar and
 * formatted time, with a divider style chosen by type. getView keeps each row's Holder as the view
 * tag, so findViewById runs only when a row is first inflated. The list passed in is kept by
 * reference, so later changes to it are what the rows show after the adapter is notified.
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
import com.dalvolor.course.model.ReviewModel;
import com.dalvolor.course.util.AppTools;

import java.util.ArrayList;

public class ResearchReviewAdapter extends BaseAdapter{

	private LayoutInflater listParentContainer;
	private Context context;
	private ArrayList<ReviewModel> review_datalist;//数据列表
	private DoDoApplication application;
	/**
	 * Selects the divider style: 1 shows the plain view divider and any other value shows the
	 * image divider, with 0 also hiding that image after the second row. The three-argument
	 * constructor leaves it at 0.
	 */
	private int type;
	
	public ResearchReviewAdapter(Context context ,ArrayList<ReviewModel> mydata,DoDoApplication application) {
		this.context = context;
		this.review_datalist = mydata;
		this.application = application;
		listParentContainer = LayoutInflater.from(context);
	}
	/**
	 * 给参的的构造方法
	 * @param context 
	 * @param mydata
	 * @param application
	 * @param type 1 显示分割视图；0 显示分割图片
	 */
	public ResearchReviewAdapter(Context context ,ArrayList<ReviewModel> mydata,DoDoApplication application,int type) {
		this.context = context;
		this.review_datalist = mydata;
		this.application = application;
		this.type = type;
		listParentContainer = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Every review gets a row, and this count is never capped by type, unlike the resource and
		// video adapters.
		return review_datalist.size();
	}
	
	@Override
	public Object getItem(int arg0) {
		return review_datalist.get(arg0);
	}
	
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		if (convertView == null) {
			convertView = listParentContainer.inflate(R.layout.adapter_research_reviewlist_item, null);
			holder = new Holder();
			/** 初始化组件 */
			holder.tv_review_time = (TextView) convertView.findViewById(R.id.tv_review_time);
			holder.tv_review_name = (TextView) convertView.findViewById(R.id.tv_review_name);
			holder.tv_review_title = (TextView) convertView.findViewById(R.id.tv_review_title);
			holder.img_review_icon = (ImageView) convertView.findViewById(R.id.img_review_icon);
			holder.img_review_line = (ImageView) convertView.findViewById(R.id.img_review_line);
			holder.view_review_line = convertView.findViewById(R.id.view_review_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// A recycled row still holds the previous item's values, so each field below is set again
		// on every call.
		ReviewModel item = review_datalist.get(position);
		
		holder.tv_review_name.setText(item.getActivity_member_real_name());
		holder.tv_review_title.setText(item.getActivity_member_experience_blogtitle());
		// The avatar is loaded through the application's shared bitmapUtils, using the member icon
		// value as the source.
		application.bitmapUtils.display(holder.img_review_icon, item.getActivity_member_icon());
		AppTools.getDate(item.getActivity_member_experience_date());
		holder.tv_review_time.setText(AppTools.TimeStamp2DateYMDHHMM(item.getActivity_member_experience_date()));
		// Both divider views are set in both branches, so a recycled row never keeps the other
		// style's visibility.
		if(type==1){
			holder.view_review_line.setVisibility(View.VISIBLE);
			holder.img_review_line.setVisibility(View.GONE);
		}else{
			holder.view_review_line.setVisibility(View.GONE);
			holder.img_review_line.setVisibility(View.VISIBLE);
		}
		// With type 0 the image divider is hidden under the last row and from position 2 on. For
		// example, 5 reviews show it under rows 0 and 1 only, and 2 reviews show it under row 0
		// only.
		if(type==0){
			if((review_datalist!=null && position==review_datalist.size()-1) || position>1 ){
				holder.img_review_line.setVisibility(View.GONE);
			}else{
				holder.img_review_line.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	
	static class Holder {
		TextView tv_review_time,tv_review_name,tv_review_title;//评论时间,评论人姓名,回复标题
		ImageView img_review_icon,img_review_line;//评论人图标,分割线
		View view_review_line;
	}

}
