/*
 * Backs a semester picker list. Each row shows the semester name and a checked or unchecked icon,
 * checked when the row's id equals the id given to setCheckId. Each row also shows a drawable from
 * NumberConfig.biaoqianMap, picked from the biaoqian offset plus the row position. Rows are
 * recycled through a Holder kept in the view's tag.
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
import com.dalvolor.course.config.NumberConfig;
import com.dalvolor.course.model.SemesterModel;

import java.util.ArrayList;

public class SemesterDialogAdapter extends BaseAdapter {
	private ArrayList<SemesterModel> dataList;
	private LayoutInflater listParentContainer;
	private Context context;
	/**
	 * Id of the selected semester; null means no row is checked, and rows only pick up a change
	 * the next time they are drawn.
	 */
	private String checkId;
	private DoDoApplication application;
	private int biaoqian = 0;

	public SemesterDialogAdapter(Context context,
			ArrayList<SemesterModel> dataList, DoDoApplication application ,int  biaoqian ) {
		super();
		this.context = context;
		this.dataList = dataList;
		this.application = application;
		this.biaoqian = biaoqian;
		listParentContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = listParentContainer.inflate(
					R.layout.list_item_semester_dialog, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.img_biaoqian  = (ImageView) convertView.findViewById(R.id.img_biaoqian);
			holder.img_check  = (ImageView) convertView.findViewById(R.id.img_check);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SemesterModel tmpModel = dataList.get(position);
		if(tmpModel != null){
			if(checkId != null && tmpModel.getId().equals(checkId)){
				holder.img_check.setBackgroundResource(R.drawable.check);
			}else{
				holder.img_check.setBackgroundResource(R.drawable.uncheck);
			}
			
			holder.tv_name.setText(tmpModel.getName());
			// Clamped to 6, the largest key in biaoqianMap; the field itself is overwritten, so
			// the clamp persists for later rows.
			if(biaoqian > 6){
				biaoqian =6;
			}
			int bq  = 0;
			// Sums of 7 or more fall back to the offset alone. For example, with biaoqian 2, row 3
			// uses key 5, while row 5 (sum 7) uses key 2.
			if(biaoqian + position <7){
				bq = NumberConfig.biaoqianMap.get(biaoqian + position);
			}else{
				bq = NumberConfig.biaoqianMap.get(biaoqian);
			}
			holder.img_biaoqian.setBackgroundResource(bq);
		}
		return convertView;
	}
	
	public void setCheckId(String checkId){
		this.checkId = checkId;
	}
	
	
	static class Holder {
		TextView tv_name;
		ImageView img_biaoqian; 
		ImageView img_check; 
	}

}
