/*
 * Backs a multi-select tag list on the same row layout as the semester picker. A row is checked
 * when its word is in ckIds. Tapping a row adds or removes the word and flips the icon at once.
 * The row drawable comes from biaoqianMap in the same way as in SemesterDialogAdapter: biaoqian
 * plus the position.
 */
package com.dalvolor.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.config.NumberConfig;
import com.dalvolor.course.model.TagModel;

import java.util.ArrayList;

public class TagsDialogAdapter extends BaseAdapter {
	private ArrayList<TagModel> dataList;
	private LayoutInflater listParentContainer;
	private Context context;
	/**
	 * Selected words. The caller's list is kept as passed, not copied, so taps change it directly
	 * and the caller can read the choice back from it. A null list becomes a new empty one.
	 */
	private ArrayList<String> ckIds;
	private int biaoqian = 0;

	public TagsDialogAdapter(Context context,
			ArrayList<TagModel> tags_data ,  ArrayList<String> keyWords  ,int  biaoqian ) {
		super();
		this.context = context;
		this.dataList = tags_data;
		this.biaoqian = biaoqian;
		this.ckIds = keyWords;
		listParentContainer = LayoutInflater.from(context);
		if(ckIds == null)
			ckIds = new ArrayList<String>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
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
		
		final TagModel tmpModel = dataList.get(position);
		if(tmpModel != null){
			// Selection is matched by word, not by any id, so two tags with the same word share
			// one checked state.
			if(ckIds.contains(tmpModel.getWord())){
				holder.img_check.setBackgroundResource(R.drawable.check);
			}else{
				holder.img_check.setBackgroundResource(R.drawable.uncheck);
			}
			
			holder.tv_name.setText(tmpModel.getWord());
			// Clamped to 6 and stored, so keys stay within 0–6; a sum of 7 or more falls back to
			// the offset alone.
			if(biaoqian > 6){
				biaoqian =6;
			}
			
			int bq  = 0;
			if(biaoqian + position <7){
				bq = NumberConfig.biaoqianMap.get(biaoqian + position);
			}else{
				bq = NumberConfig.biaoqianMap.get(biaoqian);
			}
			holder.img_biaoqian.setBackgroundResource(bq);
			
			// A new listener is set on every bind and replaces the one left on a recycled row, so
			// the captured model and holder belong to the current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(ckIds.contains(tmpModel.getWord())){
						ckIds.remove(tmpModel.getWord());
						holder.img_check.setBackgroundResource(R.drawable.uncheck);
					}else{
						ckIds.add(tmpModel.getWord());
						holder.img_check.setBackgroundResource(R.drawable.check);
					}
				}
			});
		}
		return convertView;
	}
	
	static class Holder {
		TextView tv_name;
		ImageView img_biaoqian; 
		ImageView img_check; 
	}

}
