/*
 * Shows one page of up to eight app shortcuts, taken from an app list held in the cache, as eight
 * name labels with round icons. newInstance puts the page index into the arguments.
 * onActivityCreated binds the views, then initData picks the index and calls getData, which cuts
 * this page out of the cached list into page_list and fills the views through showAppView. A tap
 * on an icon picks the matching page_list entry, and toApp then switches a host tab, opens the
 * user app screen, opens a web app, launches an installed package, or offers a download. The ids
 * -1 to -5 mark built-in entries with fixed icons and actions.
 */
package com.dalvolor.course.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvolor.course.AppService;
import com.dalvolor.course.R;
import com.dalvolor.course.activity.OpenWapAppActivity;
import com.dalvolor.course.activity.UserAppActivity;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.model.UserAppModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.view.CircleImageView;

import java.util.ArrayList;

public class TeacherAppCenterContentFragment extends BaseFragment {

	

	/**
	 * Root view inflated in onCreateView; initView looks up every label and icon inside it.
	 */
	View view;
	private TextView tv_11_name,tv_12_name,tv_13_name,tv_14_name;
	private TextView tv_21_name,tv_22_name,tv_23_name,tv_24_name;
	private CircleImageView img_11_icon,img_12_icon,img_13_icon,img_14_icon;
	private CircleImageView img_21_icon,img_22_icon,img_23_icon,img_24_icon;
	/**
	 * Entries shown on this page, at most eight, in slot order.
	 */
	private ArrayList<UserAppModel> page_list;
	/**
	 * Zero-based page index; page n holds entries n*8 to n*8+7 of the cached list.
	 */
	private int position;
	/**
	 * Holds the current download prompt so that either of its buttons can dismiss it.
	 */
	private AlertDialog myDialog;
	/**
	 * The index is also stored in the arguments so it can be read back when the fragment is
	 * recreated, since the field set here is lost then.
	 */
	public static TeacherAppCenterContentFragment newInstance(int position) {
		TeacherAppCenterContentFragment f = new TeacherAppCenterContentFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);
		f.setArguments(b);
		f.position = position;
		return f;
	}
	
	/**
	 * Always starts page_list empty; when the cache holds no list, the page stays empty and the
	 * views are not touched.
	 */
	public void getData(){
		page_list = new ArrayList<UserAppModel>();
		 @SuppressWarnings("unchecked")
		ArrayList<UserAppModel> appList = (ArrayList<UserAppModel>)mCache.getAsObject(CacheFileName.MyAppList);
		 if(appList!=null){
			 int appCount = appList.size();
			 // each page shows up to 8 apps
			 for(int i=0;i<8;i++){
				 // Example: position 2 gives indices 16 to 23, and with 19 apps cached only 16, 17
				 // and 18 are added before the break at 19.
				 int appIndex = position*8+i;
				 if(appCount <= appIndex){
					 break;
				 }
				 page_list.add(appList.get(appIndex));
				 // The page is redrawn after every added entry, so the last pass shows the whole
				 // page.
				 showAppView();
			 }
		 }
	}
	
	public void showAppView(){
		 // Indices 0 to 3 fill the _1x views and 4 to 7 the _2x views; slots at or past the list
		 // size keep whatever they showed before.
		 if(page_list.size() > 0){
			 tv_11_name.setText(page_list.get(0).getName());
			 setBgImg(img_11_icon,page_list.get(0));
		 }
		 if(page_list.size() > 1){
			 tv_12_name.setText(page_list.get(1).getName());
			 setBgImg(img_12_icon,page_list.get(1));
		 }
		 if(page_list.size() > 2){	
			 tv_13_name.setText(page_list.get(2).getName());
			 setBgImg(img_13_icon,page_list.get(2));
		 }
		 if(page_list.size() > 3){
			 tv_14_name.setText(page_list.get(3).getName());
			 setBgImg(img_14_icon,page_list.get(3));
		 }
		 if(page_list.size() > 4){
			 tv_21_name.setText(page_list.get(4).getName());
			 setBgImg(img_21_icon,page_list.get(4));
		 }
		 if(page_list.size() > 5){
			 tv_22_name.setText(page_list.get(5).getName());
			 setBgImg(img_22_icon,page_list.get(5));
		 }
		 if(page_list.size() > 6){
			 tv_23_name.setText(page_list.get(6).getName());
			 setBgImg(img_23_icon,page_list.get(6));
		 }
		 if(page_list.size() > 7){
			 tv_24_name.setText(page_list.get(7).getName());
			 setBgImg(img_24_icon,page_list.get(7));
		 }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cache must be set here, because getData reads it later in onActivityCreated.
		mCache = ACache.get(this.getActivity());
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_teacher_app_center_content, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView has to run first, since getData writes into the views it looks up.
		initView();
		initData(savedInstanceState);
	}
	
	public void initView() {
		tv_11_name = (TextView)view.findViewById(R.id.tv_11_name);
		tv_12_name = (TextView)view.findViewById(R.id.tv_12_name);
		tv_13_name = (TextView)view.findViewById(R.id.tv_13_name);
		tv_14_name = (TextView)view.findViewById(R.id.tv_14_name);
		tv_21_name = (TextView)view.findViewById(R.id.tv_21_name);
		tv_22_name = (TextView)view.findViewById(R.id.tv_22_name);
		tv_23_name = (TextView)view.findViewById(R.id.tv_23_name);
		tv_24_name = (TextView)view.findViewById(R.id.tv_24_name);
		
		img_11_icon = (CircleImageView)view.findViewById(R.id.img_11_icon);
		img_12_icon = (CircleImageView)view.findViewById(R.id.img_12_icon);
		img_13_icon = (CircleImageView)view.findViewById(R.id.img_13_icon);
		img_14_icon = (CircleImageView)view.findViewById(R.id.img_14_icon);
		img_21_icon = (CircleImageView)view.findViewById(R.id.img_21_icon);
		img_22_icon = (CircleImageView)view.findViewById(R.id.img_22_icon);
		img_23_icon = (CircleImageView)view.findViewById(R.id.img_23_icon);
		img_24_icon = (CircleImageView)view.findViewById(R.id.img_24_icon);
		img_11_icon.setOnClickListener(onItemClick);
		img_12_icon.setOnClickListener(onItemClick);
		img_13_icon.setOnClickListener(onItemClick);
		img_14_icon.setOnClickListener(onItemClick);
		img_21_icon.setOnClickListener(onItemClick);
		img_22_icon.setOnClickListener(onItemClick);
		img_23_icon.setOnClickListener(onItemClick);
		img_24_icon.setOnClickListener(onItemClick);
	}
	
	@SuppressWarnings("unchecked")
	public void initData(Bundle savedInstanceState) {
		// On first creation the index comes from the arguments, and on recreation from the saved
		// state.
		if(savedInstanceState==null){
			position = getArguments().getInt("position");
	    }else{
	    	position = savedInstanceState.getInt("position");
	    	page_list = (ArrayList<UserAppModel>)savedInstanceState.getSerializable("page_list");
	    }
		// getData rebuilds page_list from the cache, so the list read from saved state above is
		// replaced by it.
		getData();
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("position", position);
		// page_list is saved as a Serializable, so every UserAppModel in it must be serializable.
		outState.putSerializable("page_list", page_list);
	    super.onSaveInstanceState(outState);
	}
	
	View.OnClickListener onItemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			UserAppModel model = null;
			// A tap on an empty page is ignored; a tap on a slot past the list end leaves model
			// null, which toApp also ignores.
			if(page_list == null || page_list.size() == 0){
				return;
			}
			if(v.getId() == R.id.img_11_icon){
				if(page_list.size() > 0){
					model = page_list.get(0);
				}
				 
			}else if(v.getId() == R.id.img_12_icon){
				if(page_list.size() > 1){
					model = page_list.get(1);
				}
			}else if(v.getId() == R.id.img_13_icon){
				if(page_list.size() > 2){
					model = page_list.get(2);
				}
			}else if(v.getId() == R.id.img_14_icon){
				if(page_list.size() > 3){
					model = page_list.get(3);
				}
			}else if(v.getId() == R.id.img_21_icon){
				if(page_list.size() > 4){
					model = page_list.get(4);
				}
			}else if(v.getId() == R.id.img_22_icon){
				if(page_list.size() > 5){
					model = page_list.get(5);
				}
			}else if(v.getId() == R.id.img_23_icon){
				if(page_list.size() > 6){
					model = page_list.get(6);
				}
			}else if(v.getId() == R.id.img_24_icon){
				if(page_list.size() > 7){
					model = page_list.get(7);
				}
			}
			toApp(model);
		}
	};
	
	public void toApp(final UserAppModel model){
		if(model == null || model.getApp_id()==null){
			return;
		}
		String app_id = model.getApp_id();
		// The ids -1 to -4 check a tab button in the host activity: -1 checks tab_rb_1, -2
		// tab_rb_2, -3 tab_rb_4 and -4 tab_rb_5.
		if(app_id.equals("-1")){
			RadioButton  rbtn = (RadioButton)getActivity().findViewById(R.id.tab_rb_1);
			rbtn.setChecked(true);
		}else if(app_id.equals("-2")){
			RadioButton  rbtn = (RadioButton)getActivity().findViewById(R.id.tab_rb_2);
			rbtn.setChecked(true);
		}else if(app_id.equals("-3")){
			RadioButton  rbtn = (RadioButton)getActivity().findViewById(R.id.tab_rb_4);
			rbtn.setChecked(true);
		}else if(app_id.equals("-4")){
			RadioButton  rbtn = (RadioButton)getActivity().findViewById(R.id.tab_rb_5);
			rbtn.setChecked(true);
		}else if(app_id.equals("-5")){
			// Id -5 needs a logged-in user; the result of request code 101 goes to the parent
			// fragment because it starts the activity.
			if(application.isLogin()){
				Intent  it=  new Intent(getActivity(),UserAppActivity.class);
				getParentFragment().startActivityForResult(it,101);
			}else{
				ToastUtil.show(getActivity(), R.string.user_login);
			}
		}else{
			final String url = model.getUrl();
			if(url.startsWith("http://")){
				Bundle bundel = new Bundle();
				bundel.putSerializable("wap", model);
				AppTools.toIntent(getActivity(),bundel,OpenWapAppActivity.class);
			}else{
				// native app urls have the form "<package name>:http://<download url>"
				final String[] app =url.split(":http://");
				if(app.length > 1){
					final String app_packageName = app[0];
					final String app_downLoadUrl = "http://"+app[1];
					if(AppTools.isInstallApk(getActivity(), app_packageName)){
						AppTools.startApp(getActivity(), app_packageName);
					}else{
						
						// The custom layout is set on the window after show(), once the dialog has
						// built its own content, so the window holds the ok and cancel buttons
						// looked up below.
						myDialog = new AlertDialog.Builder(getActivity()).create();
						myDialog.show();
						myDialog.getWindow().setGravity(Gravity.CENTER);
						myDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						myDialog.getWindow().setContentView(R.layout.activity_alert_dialog);
						TextView tv = (TextView)myDialog.getWindow().findViewById(R.id.tv_alert_content);
						tv.setText(getString(R.string.app_down_msg));
						myDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppService appService= new AppService(application,getActivity());
								// The app id is parsed as an Integer to identify the download, so
								// at this point it must be numeric.
								appService.DownLoadResource(Integer.valueOf(model.getApp_id()),app_downLoadUrl,model.getName());
								myDialog.dismiss();
							}
						});
						
						myDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
							}
						});
							
					}
				}else{
					ToastUtil.show(getActivity(), R.string.app_down_url_error);
				}
				
					
			}
		}
	}
	
	/**
	 * Fills one icon: built-in ids get a fixed background, and any other app gets a remote icon
	 * when its icon string is longer than 10 characters, otherwise a default image.
	 */
	public void setBgImg(ImageView imgView,UserAppModel model){
		String app_id = model.getApp_id();
		if(imgView==null || app_id== null){
			return;
		}
		// Clears any earlier foreground image so that it does not cover the background set below.
		imgView.setImageDrawable(null);
		if(app_id.equals("-1")){
			imgView.setBackgroundResource(R.drawable.home_icons_zhaoziyuan);	
		}else if(app_id.equals("-2")){
			imgView.setBackgroundResource(R.drawable.home_icons_zuoyanxiu);	
		}else if(app_id.equals("-3")){
			imgView.setBackgroundResource(R.drawable.home_icons_qubeike);	
		}else if(app_id.equals("-4")){
			imgView.setBackgroundResource(R.drawable.home_icons_shangketang);	
		}else if(app_id.equals("-5")){
			imgView.setBackgroundResource(R.drawable.home_icons_jiayingyong);	
		}else{
			if(model.getIcon()!=null){
				if(model.getIcon().length()>10){
					application.bitmapUtils.display(imgView,"http://files.example/jiaocai/"+model.getIcon());
				}else{
					imgView.setImageResource(R.drawable.home_icons_default);
				}
			}else{
				// A missing icon string clears the background and leaves the slot blank.
				imgView.setBackgroundDrawable(null);
			}
			
		}
	}
	
}
