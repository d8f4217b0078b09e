/*
 * Shows one answer to a question. The header and body are filled at once from an AnswerModel
 * passed in by the caller, then a request for the answer detail by id replaces the body with the
 * server's copy. The id, type, answer and question title come from the intent extras or, after
 * recreation, from the saved state. Parse errors and request failures show the same data format
 * toast and leave whatever content is already shown.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.model.AnswerModel;
import com.dalvolor.course.model.IanswerInfoModel;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 回答信息
 *
 */
public class AnswerInfoActivity extends BaseActivity {

	private ImageView img_icon;
	private TextView tv_title,tv_menu_title,tv_time;
	private String answerId,type,question_title;
	private WebView webview;
	private AnswerModel answer;
	private LinearLayout ly_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_info);
		// initView must run before initData, which writes into the views that initView finds.
		// initData must run before getAnswerInfo so that answerId is set for the request.
		initView();
		initData(savedInstanceState);
		getAnswerInfo();
	}

	public void onClick(View v){
		if(v.getId()==R.id.back_img_btn){
			this.finish();
		}
	}

	public void getAnswerInfo(){
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("id", answerId);
		application.getDataList(this,
				"http://jc.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Question/m/getAnswerDetail",
				params, getAnswerInfoCallBack, false);
	}

	/**
	 * Only the body is refreshed from the response; the title, icon and time keep the values set
	 * from the passed answer.
	 */
	RequestCallBack getAnswerInfoCallBack=new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try{
				if(responseInfo !=null && responseInfo.result !=null) {
					// The content sits two data levels deep in the parsed model. A null inner
					// level or a malformed body raises an exception, which the catch turns into
					// the toast.
					IanswerInfoModel iModel=new IanswerInfoModel().json2Ojbect(responseInfo.result.toString());
					if(iModel !=null && iModel.getData() !=null) {
						AppTools.webViewLoadHtml(iModel.getData().getData().getAnswer_content(), webview,AnswerInfoActivity.this);
					}
				}
			}catch (Exception e){
				ToastUtil.show(AnswerInfoActivity.this, R.string.data_format_error);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtil.show(AnswerInfoActivity.this, R.string.data_format_error);
		}
	};
	public void initView() {
		ly_title=(LinearLayout) findViewById(R.id.ly_title);
		tv_menu_title=(TextView) findViewById(R.id.tv_menu_title);
		img_icon=(ImageView) findViewById(R.id.img_icon);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_time=(TextView) findViewById(R.id.tv_time);
		webview=(WebView) findViewById(R.id.webview);
	}
	/**
	 * Saved state holds the answer and the question title too, so the header is filled again after
	 * recreation.
	 */
	public void initData(Bundle savedInstanceState) {
		Bundle bundle;
		if(savedInstanceState != null){
			bundle = savedInstanceState;
		}else{
			bundle = getIntent().getExtras();
		}
		if(bundle != null) {
			answerId=bundle.getString("id");
			type=bundle.getString("type");
			// A course type switches the header to the course tab color; other types keep the
			// layout's color.
			if(type.equals("course")){
				ly_title.setBackgroundColor(getResources().getColor(R.color.course_tab_title));
			}
			answer=(AnswerModel) bundle.getSerializable("answer");
			question_title=bundle.getString("question_title");
		}
		// Without a passed answer the header stays empty and only the fetched body appears.
		if(answer !=null) {
			tv_title.setText(String.format(getString(R.string.answer_user), answer.getUser_name()));
			AppTools.webViewLoadHtml(answer.getAnswer_content(), webview,this);
			application.bitmapUtils.display(img_icon, answer.getUser_image());
			tv_menu_title.setText(question_title);
			tv_time.setText(AppTools.getDate(answer.getAnswer_time()));
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("id", answerId);
		outState.putString("type", type);
		outState.putSerializable("answer", answer);
		outState.putString("question_title", question_title);
		super.onSaveInstanceState(outState);
	}
}
