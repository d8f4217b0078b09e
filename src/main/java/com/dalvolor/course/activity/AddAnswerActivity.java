/*
 * Collects an answer's text and up to four photos for a question, then posts them. Tapping an
 * image slot records its index in photo_type and opens PhotoUtil's picker dialog. onActivityResult
 * then stores the returned file path in image_paths at that index and shows it with
 * setImageViewBitmap. A long press empties a slot. The finish button sends the question id, user
 * id and text as query parameters and each non-empty path as a file part. The id, type, photo
 * counter, slot and paths survive recreation through onSaveInstanceState and initData.
 */
package com.dalvolor.course.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvolor.course.R;
import com.dalvolor.course.config.BaseConfig;
import com.dalvolor.course.util.PhotoUtil;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

public class AddAnswerActivity extends BaseActivity {

	private String id;
	private String type;
	private EditText et_answer;
	private ImageView img_photo1;
	private ImageView img_photo2;
	private ImageView img_photo3;
	private ImageView img_photo4;
	private LinearLayout ly_title;

	/**
	 * Counter that numbers camera files as BaseConfig.PATH + photoNumber + ".jpg" and is handed to
	 * PhotoUtil.createDialog. It advances only after a camera shot is stored, so successive shots
	 * get 10.jpg, then 11.jpg, and so on.
	 */
	private int photoNumber = 10; // 拍照次数
	/**
	 * Index 0 to 3 of the tapped image slot; onActivityResult writes the returned path into
	 * image_paths at this index.
	 */
	private int photo_type; // 当前选择的图片位置

	/**
	 * After initData, this holds four entries in the order of img_photo1 to img_photo4, and an
	 * empty string marks an empty slot.
	 */
	private ArrayList<String> image_paths; // 所选图片的文件路径集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_add);
		initView();
		initData(savedInstanceState);
	}

	public void onClick(View v) {
		v.startAnimation(btnClickAnim);
		if (v.getId() == R.id.back_img_btn) {
			finish();
		} else if (v.getId() == R.id.btn_finish) {
			String content = et_answer.getText().toString().trim();
			// Text that is blank after trimming only shows a toast, and no request is sent.
			if (content.equals("")) {
				ToastUtil.show(this, R.string.answer_error);
				return;
			}
			submit(content, image_paths);
		} else if (v.getId() == R.id.img_photo1) {
			photo_type = 0;
			PhotoUtil.createDialog(this, photoNumber);
		} else if (v.getId() == R.id.img_photo2) {
			photo_type = 1;
			PhotoUtil.createDialog(this, photoNumber);
		} else if (v.getId() == R.id.img_photo3) {
			photo_type = 2;
			PhotoUtil.createDialog(this, photoNumber);
		} else if (v.getId() == R.id.img_photo4) {
			photo_type = 3;
			PhotoUtil.createDialog(this, photoNumber);
		}
	}

	public void submit(String content, ArrayList<String> images) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("question_id", id);
		params.addQueryStringParameter("user_id", application.getUserInfo()
				.getUser_id());
		params.addQueryStringParameter("answer_content", content);

		// Empty slots are skipped. Each file part is named after its path with every "/" removed,
		// so "/mnt/img/1.jpg" is sent under the name "mntimg1.jpg".
		for (String string : images) {
			if (!"".equals(string))
				params.addBodyParameter(string.replace("/", ""), new File(
						string));
		}

		application.doPost(this,
				"http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Question/m/addAnswer",
				params, 1, true, null);
	}

	public void initView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		et_answer = (EditText) findViewById(R.id.et_answer);

		img_photo1 = (ImageView) findViewById(R.id.img_photo1);
		img_photo2 = (ImageView) findViewById(R.id.img_photo2);
		img_photo3 = (ImageView) findViewById(R.id.img_photo3);
		img_photo4 = (ImageView) findViewById(R.id.img_photo4);
		img_photo1.setOnLongClickListener(onLongClick);
		img_photo2.setOnLongClickListener(onLongClick);
		img_photo3.setOnLongClickListener(onLongClick);
		img_photo4.setOnLongClickListener(onLongClick);
	}

	/**
	 * A long press resets that slot's path to "" and its view to the add placeholder. Returning
	 * true consumes the press, so the slot's click handler does not open the picker dialog as
	 * well.
	 */
	View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (v.getId() == R.id.img_photo1) {
				image_paths.set(0, "");
				img_photo1.setImageResource(R.drawable.upload_image_add);
			} else if (v.getId() == R.id.img_photo2) {
				image_paths.set(1, "");
				img_photo2.setImageResource(R.drawable.upload_image_add);
			} else if (v.getId() == R.id.img_photo3) {
				image_paths.set(2, "");
				img_photo3.setImageResource(R.drawable.upload_image_add);
			} else if (v.getId() == R.id.img_photo4) {
				image_paths.set(3, "");
				img_photo4.setImageResource(R.drawable.upload_image_add);
			}
			return true;
		}
	};

	/**
	 * Values 0 to 3 load the path into the matching view through application.bitmapUtils. Value 4
	 * resets all four views and paths, and any other value does nothing.
	 */
	public void setImageViewBitmap(int photo_type, String path) {
		switch (photo_type) {
		case 0:
			application.bitmapUtils.display(img_photo1, path);
			break;
		case 1:
			application.bitmapUtils.display(img_photo2, path);
			break;
		case 2:
			application.bitmapUtils.display(img_photo3, path);
			break;
		case 3:
			application.bitmapUtils.display(img_photo4, path);
			break;
		case 4:
			img_photo1.setImageResource(R.drawable.upload_image_add);
			img_photo2.setImageResource(R.drawable.upload_image_add);
			img_photo3.setImageResource(R.drawable.upload_image_add);
			img_photo4.setImageResource(R.drawable.upload_image_add);
			image_paths.set(0, "");
			image_paths.set(1, "");
			image_paths.set(2, "");
			image_paths.set(3, "");
			break;
		}
	}

	/** 初始化数据 */
	public void initData(Bundle savedInstanceState) {
		// The four empty entries must exist before any set() call. When saved state is present,
		// this list is replaced by the saved one.
		image_paths = new ArrayList<String>();
		image_paths.add("");
		image_paths.add("");
		image_paths.add("");
		image_paths.add("");
		Bundle bundle;
		// Restoring the counter, slot and paths means a picker result delivered after the activity
		// is recreated still goes to the slot tapped before, with the right file number.
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
			photoNumber = bundle.getInt("photoNumber");
			photo_type = bundle.getInt("photo_type");
			image_paths = (ArrayList<String>) bundle
					.getSerializable("image_paths");
		} else {
			bundle = getIntent().getExtras();
		}
		// Saved state and intent extras use the same keys for id and type. A type of "course"
		// switches the title bar to the course colour.
		if (bundle != null) {
			id = bundle.getString("id");
			type = bundle.getString("type");
			if (type.equals("course"))
				ly_title.setBackgroundColor(getResources().getColor(
						R.color.course_tab_title));
		}
	}

	/**
	 * Uses the same keys that initData reads back on recreation.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("id", id);
		outState.putString("type", type);
		outState.putInt("photoNumber", photoNumber);
		outState.putInt("photo_type", photo_type);
		outState.putSerializable("image_paths", image_paths);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera result's path is built from the current counter value, before the camera case
		// increments it.
		String fileName = BaseConfig.PATH + photoNumber + ".jpg"; // 照相保存的图片文件路径
		/** 图片缓存目录 */
		File file = new File(PhotoUtil.WHT_CACHE_FOLDER);
		switch (requestCode) {
		// A cancelled shot is ignored. The path is recorded only while external storage is
		// mounted, and only then does the counter move on.
		case 1: // 相机
			if (resultCode == RESULT_CANCELED)
				break;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				image_paths.set(photo_type, fileName);
				setImageViewBitmap(photo_type, fileName);
				photoNumber++;
			}
			break;
		// The gallery result is a content URI. It is queried through the content resolver, and
		// column 1 of its first row is used as the file path.
		case 2: // 相册
			if (resultCode == RESULT_CANCELED)
				break;
			Uri originalUri = data.getData();
			if (!file.exists())
				file.mkdirs();
			if (resultCode == RESULT_OK) {
				Cursor cursor = getContentResolver().query(originalUri, null,
						null, null, null);
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					cursor.getString(i);
				}
				String fila_path = cursor.getString(1);
				cursor.close();

				if (fila_path != null && !"".equals(fila_path)) {
					image_paths.set(photo_type, fila_path);
					setImageViewBitmap(photo_type, fila_path);
				}
			}
			break;
		// The cropped image's location comes from the result intent's action string, which is
		// parsed as a URI; its encoded path is stored for the slot.
		case 3: // 裁剪
			if (data != null) {
				String fUri = data.getAction();
				Uri uri = Uri.parse(fUri);
				String fila_pathr = uri.getEncodedPath();

				if (fila_pathr != null && !"".equals(fila_pathr)) {
					image_paths.set(photo_type, fila_pathr);
					setImageViewBitmap(photo_type, fila_pathr);
				}
				setImageViewBitmap(photo_type, fila_pathr);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
