/*
 * Pages an app center. The page count comes from the caller, not from the app list, each page is a
 * content fragment given only its index, and every title is empty.
 */
package com.dalvolor.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvolor.course.fragment.TeacherAppCenterContentFragment;
import com.dalvolor.course.model.UserAppModel;

import java.util.ArrayList;

public class TeacherAppCenterPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<UserAppModel> appdata_list;
    private int pageCount;
    public TeacherAppCenterPagerAdapter(FragmentManager fm ,  ArrayList<UserAppModel> appdata_list ,int pageCount) {
        super(fm);
        this.appdata_list = appdata_list;
        this.pageCount = pageCount;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return "";
	}
    
    @Override
    public int getCount() {
        // Fixed at construction; for example, a pageCount of 3 yields fragments for indexes 0, 1
        // and 2.
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        
        return TeacherAppCenterContentFragment.newInstance(position);
    }

   
    
  
}
