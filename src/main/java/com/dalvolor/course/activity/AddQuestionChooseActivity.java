/*
 * Second step of asking a question: the user picks value tags and a grade for the text received as
 * "content", then the question is posted. Tags come from a tokenize request on that text, and a
 * tag typed in AddTagActivity comes back through application.tags and is added to the list. Grades
 * are read from ACache under a name derived from the request, or fetched and then cached. On
 * finish, the chosen tags (one to five) are joined with commas, and if a grade is selected, submit
 * posts them together with the two checkbox flags as "1" or "0".
 */
package com.dalvolor.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.dalvolor.course.R;
import com.dalvolor.course.adapter.SemesterDialogAdapter;
import com.dalvolor.course.adapter.TagsDialogAdapter;
import com.dalvolor.course.model.IsemesterModel;
import com.dalvolor.course.model.ItagsModel;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.model.TagModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.view.DoDoListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class AddQuestionChooseActivity extends BaseActivity {

	private DoDoListView list_tags;
	private TagsDialogAdapter tags_adapter;

	private CheckBox ck_other1;
	private CheckBox ck_other2;
	private DoDoListView list_grade; // 年级列表

	private ArrayList<TagModel> tags_data;
	private ArrayList<SemesterModel> gradeList; // 年级列表
	private SemesterModel gradeModel; // 选定的年级
	private SemesterDialogAdapter adapter; // 年级适配器

	/**
	 * List handed to TagsDialogAdapter; the finish button reads it as the chosen tags.
	 */
	private ArrayList<String> keyWords; // 关键词
	private String content;
	/**
	 * Cache key computed in getGrade and reused by getGradeCallBack to store the fetched list
	 * under the same name.
	 */
	private String cacheFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addquestion_choose);
		// mCache must be set before getGrade, which reads from it.
		mCache = ACache.get(this);
		initView();
		initData(savedInstanceState);
		// Both loads must come after initData, because getGrade fills gradeList and its adapter,
		// and getTags sends the content, all of which initData sets up.
		getTags();
		getGrade();
	}

	public void onClick(View v) {
		v.startAnimation(btnClickAnim);
		if (v.getId() == R.id.back_img_btn) {
			finish();
		} else if (v.getId() == R.id.ly_tags) {
			// Clearing application.tags first means onActivityResult sees only the tag entered on
			// this trip to AddTagActivity.
			application.tags = ""; // 清空手动输入的标签
			AppTools.toIntent(this, AddTagActivity.class, 1);
		} else if (v.getId() == R.id.ly_other1) {
			ck_other1.toggle();
		} else if (v.getId() == R.id.ly_other2) {
			ck_other2.toggle();
		} else if (v.getId() == R.id.btn_finish) {
			String is_anymor = "0";
			String is_help = "0";

			// No chosen tags shows tag_err, and more than five shows tag_length_err; neither case
			// submits.
			if (keyWords == null || keyWords.size() == 0) {
				ToastUtil.show(this, R.string.tag_err); // 提示价值标签不能为空
				return;
			} else if (keyWords.size() > 5) {
				ToastUtil.show(this, R.string.tag_length_err); // 价值标签不能超过5个
				return;
			} else {
				// Tags are joined with a trailing comma, which is then cut off, so ["math",
				// "area"] becomes "math,area".
				String tags = "";
				for (String tag : keyWords)
					tags += tag + ",";
				if (tags.length() > 0)
					tags = tags.substring(0, tags.length() - 1);
				// A grade must be selected and have a non-empty code; otherwise grade_err is
				// shown.
				if (gradeModel != null && gradeModel.getCode() != null
						&& !gradeModel.getCode().equals("")) {
					if (ck_other1.isChecked())
						is_anymor = "1";
					if (ck_other2.isChecked())
						is_help = "1";
					// The question text is sent as both title and desc.
					submit(gradeModel.getCode(), content, content, tags,
							is_anymor, is_help);
				} else {
					ToastUtil.show(this, R.string.grade_err); // 提示年级不能为空
				}
			}
		}

	}

	/** 获取年级 */
	public void getGrade() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", application.getTextbook().getId());

		// 缓存文件
		cacheFile = AppTools.getCacheFileName(
				"http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getBaseNode",
				params);
		// Any exception while reading or casting the cache entry is treated as a cache miss.
		ArrayList<SemesterModel> tempList = null;
		try {
			tempList = (ArrayList<SemesterModel>) mCache
					.getAsObject(cacheFile);
		} catch (Exception e) {
		}

		// A non-empty cached list fills the grade list without a request; a missing or empty entry
		// triggers the fetch.
		if (tempList != null && tempList.size() > 0) {
			gradeList.clear();
			gradeList.addAll(tempList);
			adapter.notifyDataSetChanged();
		} else {
			application.getDataList(this,
					"http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getBaseNode",
					params, getGradeCallBack, false);
		}
	}

	/** 获取年级回调 */
	RequestCallBack getGradeCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IsemesterModel iModel = new IsemesterModel()
							.json2Ojbect(responseInfo.result.toString());
					if (iModel != null && iModel.getData() != null) {
						gradeList.clear();
						gradeList.addAll(iModel.getData());
						adapter.notifyDataSetChanged();
						// After a successful parse, the list is cached under cacheFile, so the
						// next visit with the same request skips the network.
						mCache.put(cacheFile, gradeList);
					}
				}
			} catch (Exception e) {
				ToastUtil.show(AddQuestionChooseActivity.this,
						R.string.data_format_error);
			}
		}

		// A failed grade request leaves the grade list empty and shows no message.
		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

	/** 获取标签 */
	public void getTags() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("limit", "2");
		application.getDataList(this,
				"http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Question/m/getTokenize",
				params, getTagsCallBack, true);
	}

	/** 获取标签回调 */
	RequestCallBack getTagsCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					ItagsModel iModel = new ItagsModel()
							.json2Ojbect(responseInfo.result.toString());
					if (iModel != null && iModel.getData() != null
							&& iModel.getData().getData() != null) {
						// Each successful tag load starts a fresh keyWords list and a new adapter,
						// which drops any earlier selection.
						keyWords = new ArrayList<String>();
						tags_data = iModel.getData().getData();
						tags_adapter = new TagsDialogAdapter(
								AddQuestionChooseActivity.this, tags_data,
								keyWords, 0);
						list_tags.setAdapter(tags_adapter);
					}
				}
			} catch (Exception e) {
				ToastUtil
						.show(AddQuestionChooseActivity.this, R.string.data_format_error);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtil.show(AddQuestionChooseActivity.this, R.string.data_format_error);
		}
	};

	/** 提交 */
	public void submit(String nj, String title, String desc, String tags,
			String is_anymor, String is_help) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", application.getUserInfo()
				.getUser_id());
		// Stage (xd) and subject (xk) come from the application's current selections, not from
		// this screen.
		params.addQueryStringParameter("xd", application.getSemester().getCode());
		params.addQueryStringParameter("xk", application.getSubject().getCode());
		params.addQueryStringParameter("nj", nj); // 选中的年级
		params.addQueryStringParameter("title", title);
		params.addQueryStringParameter("desc", desc);
		params.addQueryStringParameter("tags", tags);
		params.addQueryStringParameter("is_anymor", is_anymor);
		params.addQueryStringParameter("is_help", is_help);

		application.doPost(this,
				"http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Question/m/addQuestion",
				params, 1, true, null);
	}

	/** 初始化视图 */
	public void initView() {
		list_tags = (DoDoListView) findViewById(R.id.list_tags);
		list_grade = (DoDoListView) findViewById(R.id.list_grade);

		ck_other1 = (CheckBox) findViewById(R.id.ck_other1);
		ck_other2 = (CheckBox) findViewById(R.id.ck_other2);
		list_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 首次点击或者前后两次选择不同
				if (gradeModel == null
						|| !gradeList.get(position).getId()
								.equals(gradeModel.getId())) {
					// The adapter is told the checked id and redrawn only when the pick changes.
					adapter.setCheckId(gradeList.get(position).getId());
					adapter.notifyDataSetChanged();
				}
				// The tapped grade is stored even when it is the same one as before.
				gradeModel = gradeList.get(position);
			}
		});
	}

	/** 初始化数据 */
	public void initData(Bundle savedInstanceState) {
		Bundle bundle;
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
		} else {
			bundle = getIntent().getExtras();
		}
		if (bundle != null) {
			content = bundle.getString("content");
		}
		// The grade list and its adapter are created here, and getGrade depends on both.
		gradeList = new ArrayList<SemesterModel>();
		adapter = new SemesterDialogAdapter(this, gradeList, application, 0);
		list_grade.setAdapter(adapter);
	}

	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("content", content);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Result code 1 means AddTagActivity left a tag in application.tags. If no tags have loaded
	 * yet, empty lists are created first. A word already in tags_data ends the method early.
	 * Otherwise the tag is appended and the adapter is rebuilt with the same keyWords, so existing
	 * selections stay.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			String tag = application.tags;
			if (tags_data == null) {
				tags_data = new ArrayList<TagModel>();
				keyWords = new ArrayList<String>();
			}
			for (TagModel t : tags_data)
				if (t.getWord().equals(tag))
					return;
			TagModel tagModel = new TagModel();
			tagModel.setWord(tag);
			tags_data.add(tagModel);
			tags_adapter = new TagsDialogAdapter(this, tags_data, keyWords, 0);
			list_tags.setAdapter(tags_adapter);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
