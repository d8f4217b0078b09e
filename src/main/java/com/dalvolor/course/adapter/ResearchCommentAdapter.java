/*
 * Lists CommentModel entries as rows with the author's name, the comment text, the date and an
 * avatar, and recycles the row views through a Holder. The type field picks the separator style.
 * Type 1 shows a plain divider view, and any other type shows an image divider. Type 0 also hides
 * that image on the last row and on every row after the second. The three-argument constructor
 * leaves type at its default of 0.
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
import com.dalvolor.course.model.CommentModel;
import com.dalvolor.course.util.AppTools;

import java.util.ArrayList;

public class ResearchCommentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CommentModel> comment_datalist;
	private DoDoApplication application;
	private LayoutInflater listParentContainer;
	/**
	 * Separator style: 1 means the plain divider view, and 0 means the image divider limited to
	 * the first rows; it is fixed for the adapter's lifetime.
	 */
	private int type;
	
	public ResearchCommentAdapter(Context context,
			ArrayList<CommentModel> comment_datalist,
			DoDoApplication application,int type) {
		this.context = context;
		this.comment_datalist = comment_datalist;
		this.application = application;
		this.listParentContainer = LayoutInflater.from(context);
		this.type=type;
	}
	
	public ResearchCommentAdapter(Context context,
			ArrayList<CommentModel> comment_datalist,
			DoDoApplication application) {
		this.context = context;
		this.comment_datalist = comment_datalist;
		this.application = application;
		this.listParentContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		
		return comment_datalist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return comment_datalist.get(arg0);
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
				R.layout.adapter_research_commonlist_item, null);
			holder = new Holder();
			holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
			holder.img_comment_icon = (ImageView) convertView.findViewById(R.id.img_comment_icon);
			holder.img_comment_line = (ImageView) convertView.findViewById(R.id.img_comment_line);
			holder.view_comment_line =  convertView.findViewById(R.id.view_comment_line);
			
			
			convertView.setTag(holder);
		} else {
			
			holder = (Holder) convertView.getTag();
		}

		CommentModel model = comment_datalist.get(position);

		holder.tv_comment_name.setText(model.getReal_name());
		holder.tv_comment_content.setText(model.getComment_content());
		holder.tv_comment_time.setText(AppTools.TimeStamp2DateYMD(model.getComment_time()));
		// The avatar is loaded from the comment's icon value with no prefix added.
		application.bitmapUtils.display(holder.img_comment_icon, model.getIcon());
		// Both divider views are set on every bind, so a recycled row never keeps the other style.
		if(type==1){
			holder.view_comment_line.setVisibility(View.VISIBLE);
			holder.img_comment_line.setVisibility(View.GONE);
		}else{
			holder.view_comment_line.setVisibility(View.GONE);
			holder.img_comment_line.setVisibility(View.VISIBLE);
		}
		if(type==0){
			// With 5 comments, positions 0 and 1 show the image line and 2 to 4 hide it; with 2
			// comments only position 0 shows it, because position 1 is the last.
			if((comment_datalist!=null&&position==comment_datalist.size()-1)||position>1){
				holder.img_comment_line.setVisibility(View.GONE);
			}else{
				holder.img_comment_line.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

static class Holder {
		TextView tv_comment_time;
		TextView tv_comment_name;
		TextView tv_comment_content;
		ImageView img_comment_icon; 
		ImageView img_comment_line; 
		View view_comment_line;

	}

}
