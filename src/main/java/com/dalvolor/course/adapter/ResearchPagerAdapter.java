/*
 * Gives a ViewPager one TabResearchContentFragment per ResearchTypeModel, titled with the type's
 * name and built through newInstance with the type's id. The page count and titles are read
 * straight from the list on each call, so the list must not change without notifying the adapter.
 */
package com.dalvolor.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvolor.course.fragment.TabResearchContentFragment;
import com.dalvolor.course.model.ResearchTypeModel;

import java.util.List;

public class ResearchPagerAdapter extends FragmentPagerAdapter {
	
	private List<ResearchTypeModel> researchTypeList;

	public ResearchPagerAdapter(FragmentManager fm, List<ResearchTypeModel> researchTypeList) {
		super(fm);
		this.researchTypeList = researchTypeList;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return researchTypeList.get(position).getName();
	}


	@Override
	public int getCount() {
		return researchTypeList.size();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when it has no fragment for that position yet;
		// after that the FragmentManager keeps the fragment, so later changes to a type's id do
		// not reach pages already made.
		return TabResearchContentFragment.newInstance(researchTypeList.get(position).getId());
	}
}
