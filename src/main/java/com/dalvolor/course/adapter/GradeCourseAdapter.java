/*
 * Feeds an ExpandableListView with semesters as groups, and gives each group the GradeCourseModel
 * list stored in childsMap under that semester's code. All child lookups go through getGroup and
 * the semester code, so the parent list and the map keys must agree, and a semester with no entry
 * reports zero children. Child rows show the node title in one of two text views, depending on
 * have_child. Group rows switch between an open and a closed icon as the group expands. Both row
 * kinds reuse their views through holders kept in the view tag.
 */
package com.dalvolor.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.model.GradeCourseModel;
import com.dalvolor.course.model.SemesterModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 培训资源适配器
 * 
 */
public class GradeCourseAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater listParentContainer;
	private ArrayList<SemesterModel> parent;
	/**
	 * Keyed by SemesterModel.getCode(); each value is that group's children in display order.
	 */
	private HashMap<String,ArrayList<GradeCourseModel>> childsMap;

	public GradeCourseAdapter(
			Context context,
			ArrayList<SemesterModel> parent_array,
			HashMap<String,ArrayList<GradeCourseModel>> pointMap) {
		
		parent = parent_array;
		childsMap = pointMap;
		this.context = context;
		listParentContainer = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		// Gives null instead of throwing when the map, the group's list or the index is missing;
		// e.g. childPosition 5 on a 3-item list gives null.
		SemesterModel m = (SemesterModel)getGroup(groupPosition);
		return (childsMap != null && childsMap.get(m.getCode())!= null && childsMap.get(m.getCode()).size()>childPosition)? 
				childsMap.get(m.getCode()).get(childPosition):null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Child and group ids are positions only, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildHolder holder;
		if (convertView == null) {
			convertView = listParentContainer.inflate(
					R.layout.adapter_grade_course_child, null);
			holder = new ChildHolder();

			holder.tv_course_name = (TextView) convertView
					.findViewById(R.id.tv_course_name);
			holder.tv_point_name = (TextView) convertView
					.findViewById(R.id.tv_point_name);

			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		SemesterModel m = (SemesterModel)getGroup(groupPosition);
		if (childsMap != null && childsMap.get(m.getCode())!= null 
				&& childsMap.get(m.getCode()).size()>=childPosition) {
			GradeCourseModel point = childsMap.get(m.getCode()).get(childPosition);
			// have_child "1" marks a course node shown in tv_course_name; any other value is shown
			// as a point in tv_point_name.
			if(point.getHave_child().equals("1")){
				holder.tv_course_name.setVisibility(View.VISIBLE);
				holder.tv_point_name.setVisibility(View.GONE);
			}else{
				holder.tv_course_name.setVisibility(View.GONE);
				holder.tv_point_name.setVisibility(View.VISIBLE);
			}
			holder.tv_course_name.setText(point.getNode_title());
			holder.tv_point_name.setText(point.getNode_title());
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		SemesterModel m = (SemesterModel)getGroup(groupPosition);
		// Gives 0 when the map or the group's list is missing, so that group opens to nothing.
		return (childsMap != null && childsMap.get(m.getCode())!= null)? 
				childsMap.get(m.getCode()).size():0;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return parent.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		// A null parent list gives 0 groups, so getGroup is never called on it by the list view.
		return parent == null ? 0 : parent.size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupHolder holder;
		if (convertView == null) {
			
			// Group rows inflate through the parent's context service, while child rows use the
			// inflater made in the constructor.
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (LinearLayout) inflator.inflate(R.layout.adapter_grade_course_parent, null);

			holder = new GroupHolder();
			
			holder.img_grade = (ImageView) convertView.findViewById(R.id.img_grade);
			holder.tv_grade_name = (TextView) convertView.findViewById(R.id.tv_grade_name);
			convertView.setTag(holder);
		} else {

			holder = (GroupHolder) convertView.getTag();
		}
		SemesterModel m = (SemesterModel) getGroup(groupPosition);
		
		// The icon is set from isExpanded on every call, so a recycled group view always shows its
		// own state.
		if (isExpanded) {
			holder.img_grade.setBackgroundResource(R.drawable.icons_open);
		} else {
			holder.img_grade.setBackgroundResource(R.drawable.icons_close);
		}
		// With a null semester the name is left as the recycled view had it.
		if (m != null) {
			holder.tv_grade_name.setText(m.getName());
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}
	
	static class ChildHolder {
		
		TextView tv_course_name;
		TextView tv_point_name;
	}

	static class GroupHolder {

		ImageView img_grade;
		TextView tv_grade_name;
	}
}
