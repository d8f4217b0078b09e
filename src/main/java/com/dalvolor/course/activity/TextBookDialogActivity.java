/*
 * Lets the user pick a textbook edition from a list read from the cache, then stores the pick.
 * initData loads the cached list and pre-checks the edition held by the application. Row taps only
 * move the check mark and the local selection. The finish button commits that selection to the
 * application and the cache, then returns result code 2.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.adapter.SemesterDialogAdapter;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.util.ACache;

import java.util.ArrayList;

/**
 * 版别选择对话框
 */
public class TextBookDialogActivity extends BaseActivity {
	private ArrayList<SemesterModel> semesterList;
	private SemesterDialogAdapter adapter;
	/**
	 * Pending choice: it starts as the application's current edition and is committed only by the
	 * finish button, so it stays null if there was none and no row was tapped.
	 */
	private SemesterModel textbook;
	private TextView menu_title;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_semester_choose_dialog);
		mCache = ACache.get(this);
		initView();
		initData(savedInstanceState);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.back_img_btn) {
			finish();
		} else if (v.getId() == R.id.btn_finish) {//完成
			application.setTextbook(textbook);
			mCache.put(CacheFileName.TEXTBOOK, textbook);
			// Result code 2 makes UserCenterActivity reload only the edition label.
			setResult(2);
			finish();
		}
	}

	public void initView() {
		menu_title = (TextView) findViewById(R.id.menu_title);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter is re-marked only when the tapped row's id differs from the current
				// choice, so repeat taps on the same row skip the redraw.
				if (textbook == null || !semesterList.get(position).getId()
						.equals(textbook.getId())) {
					adapter.setCheckId(semesterList.get(position).getId());
					adapter.notifyDataSetChanged();
				}
				textbook = semesterList
						.get(position);
			}
		});
	}

	public void initData(Bundle savedInstanceState) {
		try {
			// A missing entry leaves the list null and an unreadable one throws; both cases end in
			// the empty list below.
			semesterList = (ArrayList<SemesterModel>) mCache.getAsObject(CacheFileName.TEXTBOOK_List);
		} catch (Exception e) {
		}
		if (semesterList == null) {
			semesterList = new ArrayList<SemesterModel>();
		}
		textbook = application.getTextbook();
		adapter = new SemesterDialogAdapter(this, semesterList, application, 3);
		listView.setAdapter(adapter);
		if (textbook != null) {
			adapter.setCheckId(textbook.getId());
		}
		menu_title.setText(getString(R.string.title_textbook));
	}
}
