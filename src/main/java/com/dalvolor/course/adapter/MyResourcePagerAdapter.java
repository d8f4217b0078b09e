/*
 * Feeds a ViewPager one MyResourceContentFragment per title, so the titles array sets both the
 * page count and each tab's label.
 */
package com.dalvolor.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvolor.course.fragment.MyResourceContentFragment;

public class MyResourcePagerAdapter extends FragmentPagerAdapter {

	private String[] titles;

	/**
	 * One tab per title; the tab's position selects what the page lists.
	 */
	public MyResourcePagerAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment for this position is already in
		// the manager.
		return MyResourceContentFragment.newInstance(position);
	}
}
