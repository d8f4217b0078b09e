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
import com.dalvolor.course.config.FileTypeConfig;
import com.dalvolor.course.model.ResearchVideoModel;
import com.dalvolor.course.util.AppTools;

import java.util.ArrayList;

/**
 * List adapter for research resources; with type 0 at most the first three items are shown, any
 * other type shows all of them.
 */
public class ResearchResourceAdapter  extends BaseAdapter{

	private LayoutInflater listParentContainer;
	private Context context;
	private ArrayList<ResearchVideoModel> video_datalist;//数据列表
	private DoDoApplication application;
	private int type;
	
	public ResearchResourceAdapter(Context context ,ArrayList<ResearchVideoModel> mydata,DoDoApplication application) {
		this.context = context;
		this.video_datalist = mydata;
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
	public ResearchResourceAdapter(Context context ,ArrayList<ResearchVideoModel> mydata,DoDoApplication application,int type) {
		this.context = context;
		this.video_datalist = mydata;
		this.application = application;
		listParentContainer = LayoutInflater.from(context);
		this.type = type;
	}
	
	@Override
	public int getCount() {
		// Example: with type 0 and five items the count is 3, and with two items it is 2. The cap
		// applies only to the count, so the list itself still holds all items.
		int i = 0;
		if(type==0){//最多显示3行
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
			convertView = listParentContainer.inflate(R.layout.adapter_research_resourcelist_item, null);
			holder = new Holder();
			/** 初始化组件 */
			holder.img_line = (ImageView) convertView.findViewById(R.id.img_line);
			holder.tv_resource_name = (TextView) convertView.findViewById(R.id.tv_resource_name);
			holder.img_resource_icon = (ImageView) convertView.findViewById(R.id.img_resource_icon);
			holder.tv_resource_time = (TextView) convertView.findViewById(R.id.tv_resource_time);
			holder.tv_resource_size = (TextView) convertView.findViewById(R.id.tv_resource_size);
			holder.tv_resource_view = (TextView) convertView.findViewById(R.id.tv_resource_view);
			convertView.setTag(holder);
			// view_line is looked up after setTag, but it is still stored in the same Holder
			// before any reuse, so recycled rows also carry it.
			holder.view_line = convertView.findViewById(R.id.view_line);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		ResearchVideoModel item = video_datalist.get(position);
		if(item == null){
			// A null item shows an empty row.
			holder.tv_resource_name.setText("");
			holder.tv_resource_time.setText("");
			
		}else{
			
			holder.tv_resource_name.setText(item.getActivity_resourse_title());
			holder.tv_resource_time.setText(AppTools.TimeStamp2DateYMDHHMM(item.getActivity_resourse_date()));
			//资源 类型显示
			holder.img_resource_icon.setImageResource(R.drawable.list_word);
			if(item.getActivity_resourse_title()!=null && item.getActivity_resourse_title().length()>3){
				
				String t = item.getActivity_resourse_title();
				// The extension is taken from the title without its dot and lowercased, so "a.PDF"
				// gives "pdf".
				// A title with no dot, or one that starts with its only dot, falls back to "doc".
				int lext = t.lastIndexOf(".");
				String ext = "doc";
				if(lext>0){
					ext = t.substring(lext+1).toLowerCase();
				}
				int filetype =0;
				// If fileTypeMap has no entry for the key, get returns null and unboxing it
				// throws; the catch leaves filetype at 0, so the word icon set above stays.
				try {
					filetype = FileTypeConfig.fileTypeMap.get(ext);
				} catch (Exception e) {
					
				}
				// Only the PDF, Excel and PPT icons are set here. Any other type keeps the word
				// icon set above.
				if(filetype>0){
					if (filetype == FileTypeConfig.PDF) {
						holder.img_resource_icon.setImageResource(R.drawable.list_pdf);
					} else if (filetype == FileTypeConfig.EXCEL) {
						holder.img_resource_icon.setImageResource(R.drawable.list_excel);
					} else if (filetype == FileTypeConfig.PPT) {
						holder.img_resource_icon.setImageResource(R.drawable.list_ppt);
					}
				}
				
			}
			// Type 1 shows the plain divider view; any other type shows the divider image.
			if(type==1){
				holder.view_line.setVisibility(View.VISIBLE);
				holder.img_line.setVisibility(View.GONE);
			}else{
				holder.view_line.setVisibility(View.GONE);
				holder.img_line.setVisibility(View.VISIBLE);
			}
			if(type==0){
				// With the three-row cap, the divider image is hidden on the last item and on any
				// position past 1, so among the three visible rows only the first two keep it.
				if((video_datalist!=null && position==video_datalist.size()-1) || position>1 ){
					holder.img_line.setVisibility(View.GONE);
				}else{
					holder.img_line.setVisibility(View.VISIBLE);
				}
			}
		}
		
		return convertView;
	}
	
	static class Holder {
		TextView tv_resource_name,tv_resource_time,tv_resource_size,tv_resource_view;//资源名称,时间,大小,浏览数
		ImageView img_resource_icon,img_line;//资源图标,分割线
		View view_line;
	}

}
