/*
 * Binds a list of CourseModel entries to rows of adapter_course_list and reuses each row's child
 * views through a Holder kept in the view tag. A row with a non-empty class id is a lesson row: it
 * shows the date, the weekday, an order badge chosen from weekMap by course sort, the class name
 * and the remark. Back-to-back lesson rows with the same course date share one date header, and
 * the later row shows a divider line instead. A row with no class id but with a class name shows
 * only its date and name.
 */
package com.dalvolor.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.config.NumberConfig;
import com.dalvolor.course.model.CourseModel;
import com.dalvolor.course.util.AppTools;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CourseModel> weekList;
	private DoDoApplication application;
	private LayoutInflater listParentContainer;
	/**
	 * Maps the course sort strings "1" to "7" to badge drawables, filled in the constructor; any
	 * other sort value has no entry here.
	 */
	private HashMap<String, Integer> weekMap = new HashMap<String,Integer>();
	

	public CourseListAdapter(Context context,
			ArrayList<CourseModel> weekList, DoDoApplication application) {
		this.context = context;
		this.weekList = weekList;
		this.application = application;
		this.listParentContainer = LayoutInflater.from(context);
		weekMap.put("1", R.drawable.class_1st);
		weekMap.put("2", R.drawable.class_2nd);
		weekMap.put("3", R.drawable.class_3rd);
		weekMap.put("4", R.drawable.class_4th);
		weekMap.put("5", R.drawable.class_5th);
		weekMap.put("6", R.drawable.class_6th);
		weekMap.put("7", R.drawable.class_7th);
	}

	@Override
	public int getCount() {

		return weekList.size();
	}


	@Override
	public Object getItem(int arg0) {

		return weekList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		// The id is just the position, so it changes whenever weekList is reordered.
		return arg0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Views are looked up once per inflated row and cached in the tag; since rows are
		// recycled, each branch below must set every view it relies on.
		Holder holder;
		if (convertView == null) {
			convertView = listParentContainer.inflate(
					R.layout.adapter_course_list, null);
			holder = new Holder();

			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
			holder.tv_classname = (TextView) convertView.findViewById(R.id.tv_classname);
			holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.img_order=(ImageView) convertView.findViewById(R.id.img_order);
			holder.ly_weekhead=(LinearLayout) convertView.findViewById(R.id.ly_weekhead);
			holder.view_line=convertView.findViewById(R.id.view_line);

			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();
		}

		CourseModel model = weekList.get(position);
		// An empty or null class id sends the row to the date-only branch below.
		if (model != null && model.getClass_id()!=null && !model.getClass_id().equals("")) {
			
			holder.img_order.setVisibility(View.VISIBLE);
			holder.tv_week.setText("");
			holder.tv_date.setText(AppTools.formatDate(model.getCourse_date(),"yyyy年M月d日"));
			
			// getCourse_week is parsed with Integer.valueOf and looked up in
			// NumberConfig.numberMap, and the result is formatted into R.string.weekDay; a
			// non-numeric value makes Integer.valueOf throw NumberFormatException.
			holder.tv_week.setText(
					String.format(context.getResources().getString(R.string.weekDay), 
							NumberConfig.numberMap.get(Integer.valueOf(model.getCourse_week()))));
			
			// The sort string picks the badge drawable from weekMap, e.g. sort "3" gives
			// class_3rd.
			holder.img_order.setBackgroundResource(weekMap.get(model.getCourse_sort()));

			holder.tv_classname.setText(model.getClass_name());
			
			holder.tv_remark.setText(model.getCourse_remark());
			// The header is shown and the divider hidden by default, then swapped when the
			// previous row has the same date; e.g. if rows 3 and 4 share a date, row 4 shows only
			// the divider.
			holder.ly_weekhead.setVisibility(View.VISIBLE);
			holder.view_line.setVisibility(View.GONE);
			if(position>0){
				CourseModel pre_model = weekList.get(position-1);
				// Course dates are compared as values with equals on the previous model, so both
				// rows need the same date text to merge.
				if(pre_model.getCourse_date().equals(model.getCourse_date())){
					holder.ly_weekhead.setVisibility(View.GONE);
					holder.view_line.setVisibility(View.VISIBLE);
				}
			}
		}else{
			
			// A date-only row always shows its date header and no divider, whatever a recycled
			// row last showed.
			if(model!=null && model.getClass_name()!=null){
				// If the class name is also null, nothing is set and the row keeps whatever a
				// recycled view last showed.
				holder.img_order.setVisibility(View.GONE);
				holder.ly_weekhead.setVisibility(View.VISIBLE);
				holder.view_line.setVisibility(View.GONE);
				holder.tv_remark.setText("");
				holder.tv_week.setText("");
				holder.tv_date.setText(AppTools.formatDate(model.getCourse_date(),"yyyy年M月d日"));
				holder.tv_classname.setText(model.getClass_name());
			}
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so findViewById runs once per row, not on every
	 * bind.
	 */
	static class Holder {
		
		ImageView img_order;
		TextView tv_date;
		TextView tv_week;
		TextView tv_classname;
		TextView tv_remark;
		LinearLayout ly_weekhead;
		View view_line;
	}
}
