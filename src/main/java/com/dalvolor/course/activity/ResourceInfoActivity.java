/*
 * Shows one course resource's details and its newest comment, and offers rating, favouriting,
 * downloading, viewing and the full comment list. onCreate binds the views, then initData reads
 * the id and type from the saved state or the intent extras and colours the screen by file type,
 * then getResourceInfo loads the details. getResourceInfo first renders any cached
 * ResourceInfoModel, then refreshes it over the network. A successful refresh caches the model and
 * calls getResourceComment, which loads a single comment from the cache or the network. The
 * resourceInfoModel, commentModel, filetype and cacheFile fields are shared by these steps and by
 * the click listener.
 */
package com.dalvolor.course.activity;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvolor.course.AppService;
import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.config.FileTypeConfig;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.CommentModel;
import com.dalvolor.course.model.IresourceCommentModel;
import com.dalvolor.course.model.IresourceInfoModel;
import com.dalvolor.course.model.ResourceInfoModel;
import com.dalvolor.course.model.ResourceModel;
import com.dalvolor.course.model.TagModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.view.VideoPlayer;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 资源信息
 *
 */
public class ResourceInfoActivity extends BaseActivity {

	private String res_id;// 资源ID
	private String res_type;// 资源类型
	/**
	 * Holds the cache key of the most recent request, first the info key and later the comment
	 * key. Each callback writes under whatever key is here when it runs, so the info callback has
	 * to store its model before it calls getResourceComment.
	 */
	private String cacheFile;// 缓存文件名

	// 资源信息
	private ResourceInfoModel resourceInfoModel;

	private CommentModel commentModel;// 评论

	/**
	 * Kept so that getResourceInfo can run initData again with the same bundle once a cached model
	 * has been loaded.
	 */
	private Bundle savedInstanceState;

	/**
	 * Stays 0 when no type is known, and initData only applies a colour scheme when it is above 0;
	 * getResourceInfo sends cate_id 5 for VIDEO and 1 for anything else.
	 */
	int filetype = 0;// 文件类型

	// 标签
	private TextView tv_res_label;
	// 文件类型图标
	private ImageView img_file_icon;
	// 内容背景，标题背景
	private LinearLayout ly_content_background, ly_restitle_background;
	// 评分按钮，分数，标题，上传信息，文档信息
	private TextView tv_sore, tv_resource_score,tv_res_title, tv_res_upload_info,
			tv_res_doc_info;
	// 预览图，查看按钮
	private ImageView img_resource_info, img_view_btn;
	// 评分
	private RatingBar resource_star;
	// 评论用户名和时间
	private TextView tv_comment_username, tv_comment_time;
	// 评论内容
	private TextView tv_comment_content;
	// 评论头像
	private ImageView img_comment_icon;
	// 下载按钮,收藏按钮
	private ImageView btn_resource_download, btn_resource_collection;
	// 评论
	private LinearLayout ly_comment;

	/**
	 * Held in a field so the dialog's own button listeners can dismiss it.
	 */
	private AlertDialog myDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView has to run before initData, because initData sets icons and backgrounds on the
		// views it binds.
		setContentView(R.layout.activity_resource_info);
		mCache = ACache.get(this);
		initView();
		this.savedInstanceState = savedInstanceState;
		initData(savedInstanceState);
		getResourceInfo();
	}

	/**
	 * Closes the screen for the back button or opens the video player for the play button;
	 * initView does not register this method on any view.
	 */
	public void onClick(View v) {
		v.startAnimation(btnClickAnim);
		if (v.getId() == R.id.back_img_btn) {
			finish();
		} else if (v.getId() == R.id.play_video) {
			AppTools.toIntent(this, VideoPlayer.class);
		}
	}

	/**
	 * 获取资源信息
	 */
	public void getResourceInfo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", res_id);

		// filetype is set by the initData call in onCreate, so the category sent here depends on
		// that call coming first.
		if (filetype == FileTypeConfig.VIDEO) {
			params.addQueryStringParameter("cate_id", "5");
		} else {
			params.addQueryStringParameter("cate_id", "1");
		}
		// The cache key comes from the same URL and parameters as the network request, so each
		// resource id and category pair gets its own cached entry.
		cacheFile = AppTools.getCacheFileName(
				"http://api.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Resource/m/getResourceInfo", params);

		// 获取缓存
		try {
			// A missing, expired or unreadable entry all end up as null, and the screen then waits
			// for the network.
			resourceInfoModel = (ResourceInfoModel) mCache
					.getAsObject(cacheFile);
		} catch (Exception e) {
			resourceInfoModel = null;
		}

		// Cached details are shown straight away; if a saved state exists, initData reloads the
		// model from that bundle instead.
		if (resourceInfoModel != null && resourceInfoModel.getDoc_id() != null) {
			try {
				initData(savedInstanceState);
			} catch (Exception e) {
			}
		}

		// Without a network only the cached copy is shown, and no comment request is made, because
		// getResourceComment is only called from the success callback.
		if (DoDoApplication.isNetworkAvailable(this)) {
			application.getDataList(this, "http://api.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Resource/m/getResourceInfo", params,
					callBack, true);
		}
	}

	/**
	 * 获取评论
	 */
	public void getResourceComment() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", AppSubjectModel.getComment_resource());
		params.addQueryStringParameter("type_id", res_id);
		// start 1 and limit 1 ask for a single comment, which is the one shown in the preview
		// area.
		params.addQueryStringParameter("start", String.valueOf(1));
		params.addQueryStringParameter("limit", String.valueOf(1));

		cacheFile = AppTools.getCacheFileName("http://api.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Resource/m/getCommentList", params);
		// 获取缓存
		try {
			commentModel = (CommentModel) mCache.getAsObject(cacheFile);
		} catch (Exception e) {
			commentModel = null;
		}

		// A cached comment skips the network entirely, so the preview can be up to one cache
		// lifetime old.
		if (commentModel != null) {
			showCommentView();
		} else {
			application.getDataList(this, "http://api.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Resource/m/getCommentList", params,
					commonCallBack, false);
		}

	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		img_view_btn = (ImageView) findViewById(R.id.img_view_btn);
		ly_comment = (LinearLayout) findViewById(R.id.ly_comment);
		img_file_icon = (ImageView) findViewById(R.id.img_file_icon);
		ly_content_background = (LinearLayout) findViewById(R.id.ly_content_background);
		ly_restitle_background = (LinearLayout) findViewById(R.id.ly_restitle_background);
		tv_sore = (TextView) findViewById(R.id.tv_sore);
		tv_resource_score = (TextView)findViewById(R.id.tv_resource_score);
		tv_res_label = (TextView) findViewById(R.id.tv_res_label);
		// Underlines the rating label so it reads as a link.
		tv_sore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_res_title = (TextView) findViewById(R.id.tv_res_title);
		tv_res_upload_info = (TextView) findViewById(R.id.tv_res_upload_info);
		tv_res_doc_info = (TextView) findViewById(R.id.tv_res_doc_info);
		img_resource_info = (ImageView) findViewById(R.id.img_resource_info);
		resource_star = (RatingBar) findViewById(R.id.resource_star);
		img_comment_icon = (ImageView) findViewById(R.id.img_comment_icon);
		tv_comment_username = (TextView) findViewById(R.id.tv_comment_username);
		tv_comment_content = (TextView) findViewById(R.id.tv_comment_content);
		tv_comment_time = (TextView) findViewById(R.id.tv_comment_time);
		btn_resource_download = (ImageView) findViewById(R.id.btn_resource_download);
		btn_resource_collection = (ImageView) findViewById(R.id.btn_resource_collection);

		img_resource_info.setOnClickListener(onItemClick);
		btn_resource_download.setOnClickListener(onItemClick);
		btn_resource_collection.setOnClickListener(onItemClick);
		img_view_btn.setOnClickListener(onItemClick);
		tv_sore.setOnClickListener(onItemClick);
		ly_comment.setOnClickListener(onItemClick);

	}

	/**
	 * Receives the info response. A failure does nothing, so whatever was rendered from cache
	 * stays on screen.
	 */
	RequestCallBack callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IresourceInfoModel iModel = new IresourceInfoModel()
							.json2Ojbect(responseInfo.result.toString());
					// A response without a doc_id is neither cached nor used to fetch comments,
					// but it still replaces resourceInfoModel. initData then ignores it, because
					// it checks for the same doc_id.
					if (iModel != null && iModel.getData() != null) {
						resourceInfoModel = iModel.getData();
						if (resourceInfoModel != null
								&& resourceInfoModel.getDoc_id() != null) {
							// Written under cacheFile while it still holds the info key;
							// getResourceComment replaces that key on the next line.
							mCache.put(cacheFile, resourceInfoModel,
									86400);
							getResourceComment();
						}

					}
				} else {
					ToastUtil.show(getApplicationContext(),
							R.string.data_format_error);
				}

			} catch (Exception e) {
				ToastUtil.show(getApplicationContext(),
						R.string.data_format_error);
			}

			if (resourceInfoModel != null) {
				// Passing null makes initData read the intent extras rather than the saved bundle,
				// so the fresh network model is not replaced by an older saved copy.
				initData(null);
			}

		}
	};

	/**
	 * Receives the comment response and keeps only the first item. An empty list leaves the
	 * preview as it was.
	 */
	RequestCallBack commonCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			try {
				if (responseInfo != null && responseInfo.result != null) {

					IresourceCommentModel iModel = new IresourceCommentModel()
							.json2Ojbect(responseInfo.result.toString());
					if (iModel != null && iModel.getData() != null
							&& iModel.getData().getData() != null
							&& iModel.getData().getData().size() > 0) {
						commentModel = iModel.getData().getData().get(0);
						mCache.put(cacheFile, commentModel,
								86400);
						showCommentView();
					}

				}
			} catch (Exception e) {
				ToastUtil.show(getApplicationContext(),
						R.string.data_format_error);
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

	/**
	 * 显示评论
	 */
	public void showCommentView() {
		// Does nothing until a comment is available, either from the cache or from commonCallBack.
		if (commentModel != null) {
			img_comment_icon = (ImageView) findViewById(R.id.img_comment_icon);
			tv_comment_username.setText(commentModel.getReal_name());
			tv_comment_content.setText(commentModel.getComment_content());
			tv_comment_time.setText(AppTools.TimeStamp2DateYMD(commentModel
					.getComment_time()));
			application.bitmapUtils.display(img_comment_icon,
					commentModel.getIcon());
		}
	}
	
	/**
	 * 初始化显示
	 * @param savedInstanceState
	 */
	public void initData(Bundle savedInstanceState){
		// bd is whichever bundle supplies the id and type: the saved state when there is one,
		// otherwise the intent extras.
		Bundle bd;
		if (savedInstanceState != null) {
			bd = savedInstanceState;
			filetype = savedInstanceState.getInt("filetype");
			resourceInfoModel = (ResourceInfoModel) savedInstanceState
					.getSerializable("resourceInfoModel");
			commentModel = (CommentModel) savedInstanceState
					.getSerializable("commentModel");
		} else {
			bd = getIntent().getExtras();
		}

		// The res_id check means the id, type and colour scheme are read only on the first call.
		// Later calls from the cache path or the network callback only redraw the model fields.
		if (bd != null && res_id == null) {
			res_id = (String) bd.getSerializable("id");
			res_type = (String) bd.getSerializable("type");
			if (res_type != null && res_id != null) {
				String extName = res_type.toLowerCase();
				try {
					// fileTypeMap.get returns null for an unknown extension, and unboxing that
					// throws. The empty catch then leaves filetype at its previous value, 0 on a
					// fresh start.
					filetype = FileTypeConfig.fileTypeMap.get(extName);
				} catch (Exception e) {
				}
				if (filetype > 0) {
					if (filetype == FileTypeConfig.PDF) {
						img_file_icon.setImageResource(R.drawable.list_pdf);
						ly_content_background.setBackgroundColor(getResources().getColor(R.color.resource_info_pdf));
						ly_restitle_background.setBackgroundColor(getResources().getColor(R.color.resource_info_pdf));
					} else if (filetype == FileTypeConfig.EXCEL) {
						img_file_icon.setImageResource(R.drawable.list_excel);
						ly_content_background.setBackgroundColor(getResources().getColor(R.color.resource_info_excel));
						ly_restitle_background.setBackgroundColor(getResources().getColor(R.color.resource_info_excel));
					} else if (filetype == FileTypeConfig.PPT) {
						img_file_icon.setImageResource(R.drawable.list_ppt);
						ly_content_background.setBackgroundColor(getResources().getColor(R.color.resource_info_ppt));
						ly_restitle_background.setBackgroundColor(getResources().getColor(R.color.resource_info_ppt));
					} else if (filetype == FileTypeConfig.VIDEO) {
						img_file_icon.setImageResource(R.drawable.list_video);
						ly_content_background.setBackgroundColor(getResources().getColor(R.color.resource_info_video));
						ly_restitle_background.setBackgroundColor(getResources().getColor(R.color.resource_info_video));
					} else if (filetype == FileTypeConfig.DOC) {
						img_file_icon.setImageResource(R.drawable.list_word);
						ly_content_background.setBackgroundColor(getResources().getColor(R.color.resource_info_word));
						ly_restitle_background.setBackgroundColor(getResources().getColor(R.color.resource_info_word));
					}
				}
			}
		}

		if (resourceInfoModel != null && resourceInfoModel.getDoc_id() != null) {
			// 标签

			String tag = "";
			if (resourceInfoModel.getTags() != null
					&& resourceInfoModel.getTags().size() > 0) {
				// Joins the tag names with "、", with no separator after the last. For example,
				// tags A, B and C give "A、B、C".
				for (int i = 0; i < (resourceInfoModel.getTags().size() - 1); i++) {
					tag = tag
							+ resourceInfoModel.getTags().get(i).getTag_name()
									.toString() + "、";
				}
				tag = tag
						+ resourceInfoModel.getTags()
								.get(resourceInfoModel.getTags().size() - 1)
								.getTag_name().toString();
			}

			// A label of two characters or fewer hides the tag row. A single two-character tag, or
			// no tags at all, gives a hidden row.
			if (tag.length() > 2) {
				tv_res_label.setText(String.format(
						getString(R.string.resource_label), tag));
			} else {
				tv_res_label.setVisibility(View.GONE);
			}

			tv_res_title.setText(resourceInfoModel.getDoc_title());
			// The upload line and the document line both use the resource_format_info template:
			// the first with user name and date, the second with extension and size.
			String upload = String.format(
					getResources().getString(R.string.resource_format_info),
					resourceInfoModel.getUser_name(),
					AppTools.TimeStamp2DateYMD(resourceInfoModel.getOn_time()));

			String size;// 文件大小
			// 文件大小
			if (resourceInfoModel.getFile_size() != null
					&& !"".equals(resourceInfoModel.getFile_size())) {
				size = "0 k";
				// file_size is in bytes and is divided by 1000 using integer division. For
				// example, "2500000" gives 2500, which is over 1000, so it shows "2 M"; "1000000"
				// gives exactly 1000 and shows "1000 k". A value that is not a number keeps "0 k".
				try {
					int s = Integer
							.valueOf(resourceInfoModel.getFile_size()) / 1000;
					if (s > 1000) {
						int s2 = s / 1000;
						size = String.valueOf(s2) + " M";
					} else {
						size = String.valueOf(s) + " k";
					}
				} catch (Exception e) {
				}
			} else {
				size = "0 k";
			}
			String doc = String.format(
					getResources().getString(R.string.resource_format_info),
					resourceInfoModel.getDoc_ext_name(), size);

			tv_res_upload_info.setText(upload);
			tv_res_doc_info.setText(doc);
			// The preview image URL is the fixed files host followed by doc_page_key.
			application.bitmapUtils.display(img_resource_info,
					"http://files.example/wenku/"
							+ resourceInfoModel.getDoc_page_key());

			// 资源评分
			int doc_remarks = Integer.valueOf(resourceInfoModel.getDoc_remarks());
			float doc_remarks_val = Float.valueOf(resourceInfoModel
					.getDoc_remark_val());
			float rat = 0;
			float score = 0;
			// doc_remark_val is the sum of the ratings and doc_remarks is how many there are; with
			// no ratings, both values stay 0 and no division happens. For example, 27 over 3 gives
			// a score of 9.0 and 4.5 stars, so the star bar shows half the score, rounded to two
			// decimals.
			if (doc_remarks > 0) {
				score = doc_remarks_val / doc_remarks;
				rat=score/2;
				rat=(float)(Math.round(rat*100)/100.0);
			}
			resource_star.setRating(rat);
			tv_resource_score.setText(String.valueOf((float)(Math.round(score*100)/100.0)));
		}
	}
	
	/**
	 * 保存数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The keys "id", "type" and "filetype" match what initData reads back. The two models are
		// stored so they can be restored without a new request.
		outState.putString("id", res_id);
		outState.putInt("filetype", filetype);
		outState.putString("type", res_type);
		outState.putSerializable("resourceInfoModel", resourceInfoModel);
		outState.putSerializable("commentModel", commentModel);
		super.onSaveInstanceState(outState);
	}

	OnClickListener onItemClick = new OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			v.startAnimation(btnClickAnim);
			// Rating, favouriting and downloading all need a logged-in user and a loaded model
			// with a doc_id. Rating quietly does nothing when the model is missing, while the
			// other two show resource_info_null.
			if (v.getId() == R.id.tv_sore) {
				// 评分
				if (application.isLogin()) {
					if (resourceInfoModel != null
							&& resourceInfoModel.getDoc_id() != null) {
						Bundle bd = new Bundle();
						bd.putString("id", resourceInfoModel.getDoc_id());
						AppTools.toIntent(ResourceInfoActivity.this, bd,
								ResourceScoreDialogActivity.class);

					}
				} else {
					ToastUtil.show(ResourceInfoActivity.this,
							R.string.user_login);
				}
			} else if (v.getId() == R.id.btn_resource_collection) {
				// 收藏资源
				if (application.isLogin()) {
					if (resourceInfoModel != null
							&& resourceInfoModel.getDoc_id() != null) {
						AppService appService = new AppService(application,
								ResourceInfoActivity.this);
						// Favouriting sends res_id from the launching extras, whereas rating and
						// downloading use the model's doc_id.
						appService.addFav(res_id, application.getUserInfo()
								.getUser_id());
					} else {
						ToastUtil.show(ResourceInfoActivity.this,
								R.string.resource_info_null);
					}

				} else {
					ToastUtil.show(ResourceInfoActivity.this,
							R.string.user_login);
				}
			} else if (v.getId() == R.id.btn_resource_download) {
				// 下载资源
				if (application.isLogin()) {
					if (resourceInfoModel != null
							&& resourceInfoModel.getDoc_id() != null) {
						AppService appService = new AppService(application,
								ResourceInfoActivity.this);
						// Copies the model into the ResourceModel form that DownLoadResource
						// takes. The extension fills both resource_type and file_type.
						ResourceModel resourceModel = new ResourceModel();
						resourceModel.setId(resourceInfoModel.getDoc_id());
						resourceModel.setTitle(resourceInfoModel.getDoc_title());
						resourceModel.setResource_type(resourceInfoModel
								.getDoc_ext_name());
						resourceModel.setNode_id(resourceInfoModel.getNode_id());
						resourceModel.setFile_size(resourceInfoModel
								.getFile_size());
						resourceModel
								.setViews(resourceInfoModel.getDoc_views());
						resourceModel.setOn_time(resourceInfoModel.getOn_time());

						resourceModel
								.setFile_key(resourceInfoModel.getFile_key());
						resourceModel.setFile_type(resourceInfoModel
								.getDoc_ext_name());
						appService.DownLoadResource(
								resourceModel);
					} else {
						ToastUtil.show(ResourceInfoActivity.this,
								R.string.resource_info_null);
					}
				} else {
					ToastUtil.show(ResourceInfoActivity.this,
							R.string.user_login);
				}
			} else if (v.getId() == R.id.img_view_btn) {
				// 查看资源
				if (resourceInfoModel != null
						&& resourceInfoModel.getDoc_id() != null) {
					final Bundle bd = new Bundle();
					bd.putString("doc_pdf",
							resourceInfoModel.getDoc_pdf_key());
					bd.putString("file_key",
							resourceInfoModel.getFile_key());
					// doc_video and file_key both carry the file key, so the viewer gets the same
					// value under both names.
					bd.putString("doc_video", resourceInfoModel.getFile_key());
					bd.putString("doc_type",
							resourceInfoModel.getDoc_ext_name());
					bd.putString("doc_title", resourceInfoModel.getDoc_title());
					bd.putString("file_name",
							resourceInfoModel.getDoc_file_name());
					// Videos on a connection that is not Wi-Fi ask for confirmation first; every
					// other case opens the viewer straight away.
					if (filetype == FileTypeConfig.VIDEO) {
						// 判断当前连接方式
						if (!AppTools.isWifiActive(ResourceInfoActivity.this)) {
							myDialog = new AlertDialog.Builder(
									ResourceInfoActivity.this).create();
							// The dialog is shown before its window is given a layout, size and
							// content, and the buttons are looked up only after setContentView, so
							// those calls stay in this order.
							myDialog.show();
							myDialog.getWindow().setGravity(
									Gravity.CENTER_HORIZONTAL
											| Gravity.CENTER_VERTICAL);
							myDialog.getWindow().setLayout(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							myDialog.getWindow().setContentView(R.layout.activity_alert_dialog);
							myDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									myDialog.dismiss();
									AppTools.toIntent(ResourceInfoActivity.this,bd, 
											ViewResourceActivity.class);
								}
							});
							myDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									myDialog.dismiss();
								}
							});
						} else {
							AppTools.toIntent(ResourceInfoActivity.this, bd,
									ViewResourceActivity.class);
						}
					} else {
						AppTools.toIntent(ResourceInfoActivity.this, bd,
								ViewResourceActivity.class);
					}
				}
				
			} else if (v.getId() == R.id.ly_comment) {
				// 查看评论
				Bundle bd = new Bundle();
				// Opens the full comment list with the same type and type_id that
				// getResourceComment used for the one-comment preview.
				bd.putString("type", AppSubjectModel.getComment_resource());
				bd.putString("type_id", res_id);
				AppTools.toIntent(ResourceInfoActivity.this, bd,
						ResourceCommentActivity.class);
			}

		}
	};

}
