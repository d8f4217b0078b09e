/*
 * Opens a course resource described by the intent extras. Documents are shown in the PDF viewer
 * from a local cache file, which is downloaded first if absent; anything without doc_pdf goes to
 * the video player. onCreate reads the extras, builds the remote URL from file_key or doc_pdf
 * depending on doc_type, and sets the type icon. It then either opens the cached file or calls
 * download, whose success callback opens the downloaded file. The local file is named from the
 * title and type, so the same title and type reuse one cached copy.
 */
package com.dalvolor.course.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.dalvolor.course.R;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.config.FileTypeConfig;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.view.VideoPlayer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class ViewResourceActivity extends BaseActivity {

	// 组件
	private ProgressBar pb;
	private TextView tv_pb_value;
	private ImageView doc_icon;
	/**
	 * Values come from the intent extras; doc_type must be non-null, because onCreate calls equals
	 * and toLowerCase on it.
	 */
	private String doc_pdf, file_key, doc_video, doc_title, doc_type;
	private String fileName = "", newFileName = "", fileUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_resource);
		initView();
		initData(savedInstanceState);
		// For type "pdf" the remote name is file_key; every other type uses doc_pdf.
		if (doc_type.equals("pdf")) {
			fileName = file_key;
			fileUrl = "http://cdn.example/wenku/" + fileName;
		} else {
			fileName = doc_pdf;
			fileUrl = "http://cdn.example/wenku/" + fileName;
		}

		if (doc_pdf != null && !doc_pdf.equals("")) {
			fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
			// The local name is title plus type. For example, title "Unit 1/2" and type "pdf" give
			// "Unit 1_2.pdf", so separators in the title cannot create subfolders.
			newFileName = toFileNamePart(doc_title) + "."
					+ toFileNamePart(doc_type);
			String extName = doc_type.toLowerCase();

			int filetype = 0;
			try {
				// An extension missing from the map returns null, and unboxing it throws. The
				// catch leaves filetype at 0, so no icon is set.
				filetype = FileTypeConfig.fileTypeMap.get(extName);
			} catch (Exception e) {
			}
			if (filetype > 0) {
				if (filetype == FileTypeConfig.PDF) {
					doc_icon.setImageResource(R.drawable.list_pdf);
				} else if (filetype == FileTypeConfig.EXCEL) {
					doc_icon.setImageResource(R.drawable.list_excel);
				} else if (filetype == FileTypeConfig.PPT) {
					doc_icon.setImageResource(R.drawable.list_ppt);
				} else if (filetype == FileTypeConfig.VIDEO) {
					doc_icon.setImageResource(R.drawable.list_video);
				} else if (filetype == FileTypeConfig.DOC) {
					doc_icon.setImageResource(R.drawable.list_word);
				}
			}

			// 判断文件是否存在
			if (AppTools.fileIsExists(CacheFileName.APP_CACHE_FILEPATH
					+ newFileName)) {
				Uri uri = Uri.parse(CacheFileName.APP_CACHE_FILEPATH
						+ newFileName);
				Intent intent = new Intent(this, MuPDFActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
				finish();
			} else {
				download();
			}
		} else {
			fileName = doc_video;
			fileUrl = "http://cdn.example/wenku/" + fileName;
			// The incoming extras are reused, adding url and fileName (set to the title) for the
			// video player.
			Bundle vbd = getIntent().getExtras();
			vbd.putString("url", fileUrl);
			vbd.putString("fileName", doc_title);
			AppTools.toIntent(this, vbd, VideoPlayer.class);
			finish();
		}
	}

	// 下载
	public void download() {
		HttpUtils http = new HttpUtils();
		http.download(fileUrl, CacheFileName.APP_CACHE_FILEPATH
				+ newFileName, true, true,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						tv_pb_value.setText("正在连接...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Byte counts are cast to int for the progress bar, while the text line
						// shows the raw long values.
						pb.setProgress((int) current);
						pb.setMax((int) total);
						tv_pb_value.setText(current + "/" + total);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// This repeats onCreate's guard; download is only called when doc_pdf is
						// non-empty.
						if (doc_pdf != null && !doc_pdf.equals("")) {
							Uri uri = Uri.parse(responseInfo.result.getPath());
							Intent intent = new Intent(ViewResourceActivity.this,
									MuPDFActivity.class);
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);
							startActivity(intent);
							finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the screen stays open and shows the error message in place of
						// the progress text.
						tv_pb_value.setText(msg);
					}
				});
	}

	private static String toFileNamePart(String name) {
		// Null passes through, and string concatenation in onCreate then puts "null" into the file
		// name.
		if (name == null) {
			return null;
		}
		return name.replace('/', '_').replace('\\', '_');
	}

	public void initView() {
		tv_pb_value = (TextView) findViewById(R.id.tv_pb_value);
		doc_icon = (ImageView) findViewById(R.id.doc_icon);
		pb = (ProgressBar) findViewById(R.id.pb);
	}

	public void initData(Bundle savedInstanceState) {
		Bundle bd = getIntent().getExtras();
		doc_pdf = bd.getString("doc_pdf");
		file_key = bd.getString("file_key");
		doc_video = bd.getString("doc_video");
		doc_type = bd.getString("doc_type");
		doc_title = bd.getString("doc_title");
	}
}
