/*
 * Supplies one pager tab per resource type, titled by the type's name.
 */
package com.dalvolor.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvolor.course.fragment.TabResourceContentFragment;
import com.dalvolor.course.fragment.TabResourceGradeFragment;
import com.dalvolor.course.model.ResourceTypeModel;

import java.util.ArrayList;

public class ResourcePagerAdapter extends FragmentPagerAdapter {

	private ArrayList<ResourceTypeModel> mResourceTypes;
	public ResourcePagerAdapter(FragmentManager fm,
			ArrayList<ResourceTypeModel> resourceTypes) {
		super(fm);
		mResourceTypes = resourceTypes;
	}
	
	public CharSequence getPageTitle(int position)
	{
		return mResourceTypes.get(position).getName();
	}

	@Override
	public int getCount() {
		// Gives zero pages when no list was passed in.
		return mResourceTypes == null ? 0 : mResourceTypes.size();
	}

	@Override
	public Fragment getItem(int position) {
		
	    String id = mResourceTypes.get(position).getId();
		// The id "-1" selects the grade page, which takes no argument. Any other id, such as "3",
		// gets a content page for that id. Putting the literal first also keeps a null id from
		// throwing here.
		if("-1".equals(id)){
			return TabResourceGradeFragment.newInstance();
		}else{
			return TabResourceContentFragment.newInstance(id);
		}
		
	}

}
