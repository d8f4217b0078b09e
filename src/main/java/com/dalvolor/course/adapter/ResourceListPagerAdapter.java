/*
 * Supplies one pager page per resource type. Each page's title is the type's name, and its
 * fragment is built from the type's id together with the GradeCourseModel passed in at
 * construction.
 */
package com.dalvolor.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvolor.course.fragment.ResourceListContentFragment;
import com.dalvolor.course.model.GradeCourseModel;
import com.dalvolor.course.model.ResourceTypeModel;

import java.util.ArrayList;

public class ResourceListPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<ResourceTypeModel> resourceTypeList;
	private GradeCourseModel point;
	
	public ResourceListPagerAdapter(FragmentManager fm,
			ArrayList<ResourceTypeModel> resourceTypeList , GradeCourseModel point) {
		super(fm);
		this.resourceTypeList = resourceTypeList;
		this.point = point;
	}
	
	public CharSequence getPageTitle(int position)
	{
		return resourceTypeList.get(position).getName();
	}

	@Override
	public int getCount() {
		// A null list yields zero pages.
		return resourceTypeList == null ? 0 : resourceTypeList.size();
	}

	@Override
	public Fragment getItem(int position) {
		
		// FragmentPagerAdapter calls this only when it holds no fragment for the position, so each
		// page is built once per pager.
		return ResourceListContentFragment.newInstance(resourceTypeList.get(position).getId(),point);
	}

	
	
}
