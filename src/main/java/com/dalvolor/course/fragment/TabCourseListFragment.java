/*
 * Shows the logged-in user's courses for one calendar week and lets the user step back and forward
 * a week at a time, crossing year boundaries. The week position (week, year, currWeek, currYear,
 * cw) lives in fields and is copied into the application object, so a fragment rebuilt without
 * saved state opens on the same week. A week change runs setDate to turn the week into a
 * Monday-to-Friday date range, then setTitle, then LoadData, which shows any cached list for that
 * range at once and then asks the server. Replies go through changeData, which flattens the rows
 * into weekList, the list the adapter shows. initData must run before LoadData, because it creates
 * those lists and the adapter.
 */
package com.dalvolor.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.activity.CourserInfoActivity;
import com.dalvolor.course.adapter.CourseListAdapter;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.CourseModel;
import com.dalvolor.course.model.IcourseModel;
import com.dalvolor.course.model.WeekCourseModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.WeekUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TabCourseListFragment extends BaseFragment {

	private View view;
	private TextView tv_course_title;
	private ImageView img_left;
	private ImageView img_right;
	private ListView listview;

	/**
	 * Defaults to 52; setDate and the year-crossing branches of the arrow listener replace it with
	 * WeekUtil's week count for the year shown.
	 */
	private int maxWeek = 52;
	private int week;
	private int currWeek;// 当前周
	private int year;
	private int currYear;// 当前年
	/**
	 * Calendar.DAY_OF_WEEK minus one, so Sunday gives 0 and Saturday gives 6; it is only saved,
	 * restored and passed to the application here.
	 */
	private int cw;

	private String start_date;
	private String end_date;
	private Date date = new Date();

	private String cacheFile;

	/**
	 * The adapter holds this same instance, so changeData clears and refills it in place rather
	 * than replacing it; week1 to week5 collect the W1 to W5 entries of each row before they are
	 * joined.
	 */
	private ArrayList<CourseModel> weekList;
	private ArrayList<CourseModel> week1;
	private ArrayList<CourseModel> week2;
	private ArrayList<CourseModel> week3;
	private ArrayList<CourseModel> week4;
	private ArrayList<CourseModel> week5;
	private CourseListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tab_course_list, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();

		if (application.isLogin()) {
			initData(savedInstanceState);
			setDate();
			setTitle();
			LoadData();
		}

	}

	/**
	 * Parses the reply into IcourseModel, rebuilds the list and caches the rows for 604800 seconds
	 * (7 × 86400, one week); a failure changes nothing, so the cached or empty list stays on
	 * screen.
	 */
	RequestCallBack getResourceCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (responseInfo != null && responseInfo.result != null) {
				IcourseModel iModel = new IcourseModel()
						.json2Ojbect(responseInfo.result.toString());

				if (iModel != null && iModel.getData() != null) {
					changeData(iModel.getData());
					adapter.notifyDataSetChanged();
					// 缓存一周
					mCache.put(cacheFile, iModel.getData(), 604800);
				}
			}
		}

	};

	/**
	 * Needs start_date and end_date from setDate and the lists from initData; the request and its
	 * cache key are built from the same parameters.
	 */
	public void LoadData() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("module",
				AppSubjectModel.getModel_key());
		params.addQueryStringParameter("user_id", application.getUserInfo()
				.getUser_id());
		params.addQueryStringParameter("start_date", start_date);
		params.addQueryStringParameter("end_date", end_date);
		params.addQueryStringParameter("format", "list");// 课程列表格式
		// The cache key comes from the URL plus the parameters, so each date range gets its own
		// entry; the field also marks the week now shown, which the reply check below compares
		// against.
		cacheFile = AppTools.getCacheFileName(
				"http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Course/m/readCourseList",
				params);
		ArrayList<WeekCourseModel> data = (ArrayList<WeekCourseModel>) mCache
				.getAsObject(cacheFile);
		// An empty or missing cache shows the week as having no courses until the network answers.
		if (data != null && data.size() > 0) {
			changeData(data);
			adapter.notifyDataSetChanged();
		} else {
			changeData(new ArrayList<WeekCourseModel>());
			adapter.notifyDataSetChanged();
		}
		if (DoDoApplication.isNetworkAvailable(getActivity())) {
			final String requestCacheFile = cacheFile;
			application.getDataList(getActivity(),
					"http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Course/m/readCourseList",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							getResourceCallBack.onFailure(error, msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// A reply for a week the user has already left is dropped, so it is
							// neither shown nor cached for the week now chosen.
							if (requestCacheFile.equals(cacheFile)) {
								getResourceCallBack.onSuccess(responseInfo);
							}
						}
					}, true);
		}
	}

	public void initView() {
		listview = (ListView) view.findViewById(R.id.listview);
		tv_course_title = (TextView) view.findViewById(R.id.tv_course_title);
		img_left = (ImageView) view.findViewById(R.id.img_left);
		img_right = (ImageView) view.findViewById(R.id.img_right);

		// The arrows turn weeks only for a logged-in user, for whom initData has run.
		if (application.isLogin()) {
			img_left.setOnClickListener(onItemClick);
			img_right.setOnClickListener(onItemClick);
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				view.startAnimation(btnClickAnim);
				Bundle bd = new Bundle();
				bd.putString("id", weekList.get(position).getId());
				AppTools.toIntent(getActivity(), bd, CourserInfoActivity.class);
			}
		});
	}
	/**
	 * 设置日期
	 */
	public void setDate() {
		// Clears the calendar, then sets year, week number and weekday, using the default locale's
		// week rules. start_date becomes that week's Monday and end_date its Friday, both as
		// yyyy-MM-dd. Any change to week or year must be followed by this call before LoadData,
		// because LoadData reads both dates.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        maxWeek = WeekUtil.getMaxWeekNumOfYear(year);
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.WEEK_OF_YEAR, week);// 第几周
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		start_date = sdf.format(cal.getTime());
		cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
		end_date = sdf.format(cal.getTime());
				
		// Copies the new position into the application, which initData reads back when there is no
		// saved state.
		applicationSetData();
	}

	/**
	 * 存入application数据
	 */
	public void applicationSetData(){
		application.setCurrWeek(currWeek);
		application.setWeek(week);
		application.setYear(year);
		application.setCurrYear(currYear);
		application.setCw(cw);
	}
	/**
	 * 设置标题
	 */
	public void setTitle() {

		// The "current week" wording needs both week and year to match, so the same week number in
		// another year gets the plain wording.
		if (week == currWeek && currYear == year) {
			tv_course_title.setText(String.format(getResources().getString(
					R.string.week_today), String.valueOf(week)));
		} else {
			tv_course_title.setText(String.format(getResources().getString(
					R.string.weekofyear), String.valueOf(week)));
		}
	}

	/**
	 * 每周课程
	 */
	View.OnClickListener onItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v.startAnimation(btnClickAnim);

			// Left at week 1 moves to the last week of the year before, counted by WeekUtil for
			// that year (for example 52 or 53).
			if (v.getId() == R.id.img_left) {
				if (week > 1) {
					week--;
				} else {
					year--;
					maxWeek = WeekUtil.getMaxWeekNumOfYear(year);
					week = maxWeek;
				}

				// setDate must come before LoadData, because LoadData builds its parameters and
				// cache key from start_date and end_date.
				setDate();
				setTitle();
				LoadData();

			} else if (v.getId() == R.id.img_right) {
				// Right past maxWeek moves to week 1 of the next year; with maxWeek 52, week 52
				// becomes week 1 and year goes up by one.
				if (week < maxWeek) {
					week++;
				} else {
					year++;
					maxWeek = WeekUtil.getMaxWeekNumOfYear(year);
					week = 1;
				}
				setDate();
				setTitle();
				LoadData();
			}
		}
	};

	/**
	 * 转换对象数据
	 * @param data
	 */
	public void changeData(ArrayList<WeekCourseModel> data) {
		// Entries are grouped by slot, not by row: with two rows that both have W1 and W3 set,
		// weekList ends as row0.W1, row1.W1, row0.W3, row1.W3. An entry with a null or empty
		// class_id is skipped.
		weekList.clear();
		week1.clear();
		week2.clear();
		week3.clear();
		week4.clear();
		week5.clear();
		for (int i = 0; i < data.size(); i++) {
			WeekCourseModel model = data.get(i);

			if (model.getW1() != null
					&& model.getW1().getClass_id() != null
					&& !model.getW1().getClass_id().equals("")) {
				week1.add(model.getW1());
			}
			if (model.getW2() != null
					&& model.getW2().getClass_id() != null
					&& !model.getW2().getClass_id().equals("")) {
				week2.add(model.getW2());
			}
			if (model.getW3() != null
					&& model.getW3().getClass_id() != null
					&& !model.getW3().getClass_id().equals("")) {
				week3.add(model.getW3());
			}
			if (model.getW4() != null
					&& model.getW4().getClass_id() != null
					&& !model.getW4().getClass_id().equals("")) {
				week4.add(model.getW4());
			}
			if (model.getW5() != null
					&& model.getW5().getClass_id() != null
					&& !model.getW5().getClass_id().equals("")) {
				week5.add(model.getW5());
			}
		}
		if (week1.size() > 0)
			weekList.addAll(week1);
		if (week2.size() > 0)
			weekList.addAll(week2);
		if (week3.size() > 0)
			weekList.addAll(week3);
		if (week4.size() > 0)
			weekList.addAll(week4);
		if (week5.size() > 0)
			weekList.addAll(week5);
		setEmptyData();
	}

	/**
	 * 空数据设置
	 */
	public void setEmptyData() {
		// Adds one placeholder row dated to start_date, so the list always shows at least one
		// line; it relies on setDate having run first.
		if (weekList == null || weekList.size() == 0) {
			CourseModel tmpModel = new CourseModel();
			tmpModel.setCourse_date(start_date);
			tmpModel.setClass_name("暂无课程安排");
			weekList.add(tmpModel);
		}
	}

	/*
	 * 初始化数据
	 */
	public void initData(Bundle savedInstanceState) {
		// Restores the same keys that onSaveInstanceState writes, including the lists, so the
		// adapter below gets the restored weekList.
		if (savedInstanceState != null) {
			currWeek = savedInstanceState.getInt("currWeek");
			week = savedInstanceState.getInt("week");
			maxWeek = savedInstanceState.getInt("maxWeek");
			year = savedInstanceState.getInt("year");
			currYear = savedInstanceState.getInt("currYear");
			cw = savedInstanceState.getInt("cw");
			date = (Date) savedInstanceState.getSerializable("date");
			weekList = (ArrayList<CourseModel>) savedInstanceState.getSerializable("weekList");
			week1 = (ArrayList<CourseModel>) savedInstanceState.getSerializable("week1");
			week2 = (ArrayList<CourseModel>) savedInstanceState.getSerializable("week2");
			week3 = (ArrayList<CourseModel>) savedInstanceState.getSerializable("week3");
			week4 = (ArrayList<CourseModel>) savedInstanceState.getSerializable("week4");
			week5 = (ArrayList<CourseModel>) savedInstanceState.getSerializable("week5");
		} else
			{


			// A value below 1 in the application means no week has been stored yet; the current
			// week is then WeekUtil's week of today's date plus one.
			if(application.getCurrWeek()<1){
				currWeek = WeekUtil.getWeekOfYear(date) + 1;
			}else{
				currWeek = application.getCurrWeek();
			}
			if(application.getWeek()<1){
				week = currWeek;
			}else{
				week = application.getWeek();
			}
			if(application.getYear()<1){
				Calendar cl = Calendar.getInstance();
				// getWeekYear gives the week-based year, which can differ from the calendar year
				// in the days around New Year.
				year = cl.getWeekYear();
				currYear = year;
				cw = cl.get(Calendar.DAY_OF_WEEK) - 1;

			}else{
				year = application.getYear();
				currYear = application.getCurrYear();
				cw = application.getCw();
			}

			weekList = new ArrayList<CourseModel>();
			week1 = new ArrayList<CourseModel>();
			week2 = new ArrayList<CourseModel>();
			week3 = new ArrayList<CourseModel>();
			week4 = new ArrayList<CourseModel>();
			week5 = new ArrayList<CourseModel>();
		}

		// Always uses the "current week" wording; onActivityCreated calls setTitle right after,
		// which picks the right form.
		tv_course_title.setText(String.format(getResources().getString(
				R.string.week_today), String.valueOf(week)));

		adapter = new CourseListAdapter(getActivity(), weekList, application);
		listview.setAdapter(adapter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keys here must match those read in initData.
		outState.putInt("currWeek", currWeek);
		outState.putInt("week", week);
		outState.putInt("maxWeek", maxWeek);
		outState.putInt("year", year);
		outState.putInt("currYear", currYear);
		outState.putInt("cw", cw);
		outState.putSerializable("date", date);
		outState.putSerializable("weekList", weekList);
		outState.putSerializable("week1", week1);
		outState.putSerializable("week1", week1);
		outState.putSerializable("week2", week2);
		outState.putSerializable("week3", week3);
		outState.putSerializable("week4", week4);
		outState.putSerializable("week5", week5);
		super.onSaveInstanceState(outState);
	}
}
