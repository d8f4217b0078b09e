/*
 * Binds research video entries to rows that show a title and a thumbnail loaded by the
 * application's bitmapUtils, with type choosing the divider style and capping the row count.
 * getCount limits type 0 to three rows, and the divider rule in getView works within that cap.
 * Holder objects kept as view tags let recycled rows skip findViewById.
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
import com.dalvolor.course.model.ResearchVideoModel;

import java.util.ArrayList;
import java.util.List;

public class ResearchVideoAdapter extends BaseAdapter{
	
	private LayoutInflater listParentContainer;
	private Context context;
	private ArrayList<ResearchVideoModel> video_datalist;//数据列表
	private DoDoApplication application;
	private int type;//0 最多显示3行；其他值显示全部

	
	public ResearchVideoAdapter(Context context ,List<ResearchVideoModel> mydata,DoDoApplication application) {
		this.context = context;
		// The three-argument constructor casts the List to ArrayList, so the caller must pass an
		// ArrayList or this line throws a ClassCastException; type then stays 0.
		this.video_datalist = (ArrayList<ResearchVideoModel>) mydata;
		this.application = application;
		listParentContainer = LayoutInflater.from(context);
	}
	/**
	 * 给参的的构造方法
	 * @param context
	 * @param mydata
	 * @param application
	 * @param type 0 最多显示3行；其他值显示全部
	 */
	public ResearchVideoAdapter(Context context ,ArrayList<ResearchVideoModel> mydata,DoDoApplication application,int type) {
		this.context = context;
		this.video_datalist = mydata;
		this.application = application;
		listParentContainer = LayoutInflater.from(context);
		this.type = type;
	}
	
	
	@Override
	public int getCount() {
		int i = 0;
		if(type==0){//最多显示3行
			// Example: 7 videos with type 0 give 3 rows and 2 videos give 2, while type 1 shows
			// all 7.
			if(video_datalist.size()>3){
				i = 3;
			}else{
				i = video_datalist.size();
			}
		}else{//显示全部
			i = video_datalist.size();
		}
		return i;
	}
	
	@Override
	public Object getItem(int arg0) {
		return video_datalist.get(arg0);
	}
	
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		if (convertView == null) {
			convertView = listParentContainer.inflate(R.layout.adapter_research_videolist_item, null);
			holder = new Holder();
			/** 初始化组件 */
			holder.tv_video_title = (TextView) convertView.findViewById(R.id.tv_video_title);
			holder.img_video_video = (ImageView) convertView.findViewById(R.id.img_video_video);
			holder.img_video_line = (ImageView) convertView.findViewById(R.id.img_video_line);
			holder.view_video_line = convertView.findViewById(R.id.view_video_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		ResearchVideoModel item = video_datalist.get(position);
		
		holder.tv_video_title.setText(item.getActivity_resourse_title());
		// The thumbnail source is the model's icon value appended to a fixed base folder, so that
		// value is used as a path under it.
		String url = "http://files.example/wenku/"+item.getActivity_resourse_icon();
		application.bitmapUtils.display(holder.img_video_video, url);
		if(type==1){
			holder.view_video_line.setVisibility(View.VISIBLE);
			holder.img_video_line.setVisibility(View.GONE);
		}else{
			holder.view_video_line.setVisibility(View.GONE);
			holder.img_video_line.setVisibility(View.VISIBLE);
		}
		// For type 0 the image divider shows only under rows 0 and 1 and never under the last
		// item. With the three-row cap, 5 videos give dividers under rows 0 and 1, and 1 video
		// gives none.
		if(type==0){
			if((video_datalist!=null && position==video_datalist.size()-1) || position>1 ){
				holder.img_video_line.setVisibility(View.GONE);
			}else{
				holder.img_video_line.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	
	static class Holder {
		TextView tv_video_title;//视频标题
		ImageView img_video_video,img_video_line;//视频图片,分割线
		View view_video_line;
	}

}
