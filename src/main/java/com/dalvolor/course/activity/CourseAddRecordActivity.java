/*
 * Builds a post-lesson record for one course from a required text and up to four optional photos,
 * then uploads it. The four image views map to slots 0–3 of image_paths, where an empty string
 * marks an unused slot. A tap stores the slot in photo_type and opens PhotoUtil's picker dialog.
 * onActivityResult then writes the returned path into that slot and shows it, and a long press
 * clears the slot. The slot list, photo_type, the shot counter and the course id are saved and
 * restored across recreation, so a pending picker result still lands in the right slot.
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

import com.dalvolor.course.R;
import com.dalvolor.course.config.BaseConfig;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.PhotoUtil;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

/**
 * @ClassName: CourseAddRecordActivity 
 * @Description: 添加课后评论
 */
public class CourseAddRecordActivity extends BaseActivity{

	private EditText et_text;
	private ImageView img_photo1;
	private ImageView img_photo2;
	private ImageView img_photo3;
	private ImageView img_photo4;
	private String course_id;
	/**
	 * Counter used to name camera shots. It is passed to the picker dialog, used to build the
	 * expected file name on return, and advanced only after a camera result.
	 */
	private int photoNumber = 0;
	/**
	 * Slot index 0–3 that the open picker will fill. setImageViewBitmap also treats 4 as "clear
	 * every slot".
	 */
	private int photo_type;
	
	/**
	 * Holds four entries, one per image view, and "" means empty. The index-based set calls in
	 * this class rely on that size.
	 */
	private ArrayList<String> image_paths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_course_record_add);
		mCache = ACache.get(this);
		initView();
		initData(savedInstanceState);
	}


	public void onClick(View v) {
		if(v.getId() == R.id.back_img_btn){
			finish();
		}else if(v.getId() == R.id.btn_finish){
			String content = et_text.getText().toString().trim();
			// The text is trimmed first, so text made only of spaces counts as empty and nothing
			// is sent.
			if(content.equals("")){
				ToastUtil.show(this, R.string.course_recored_error);
				return;
			}
			this.submit(content,image_paths);
		}else if(v.getId()==R.id.img_photo1){
        	photo_type = 0;
        	PhotoUtil.createDialog(this, photoNumber);
        }else if(v.getId()==R.id.img_photo2){
        	photo_type = 1;
        	PhotoUtil.createDialog(this, photoNumber);
        }else if(v.getId()==R.id.img_photo3){
        	photo_type = 2;
        	PhotoUtil.createDialog(this, photoNumber);
        }else if(v.getId()==R.id.img_photo4){
        	photo_type = 3;
        	PhotoUtil.createDialog(this, photoNumber);
        }
	}

	public void submit(String recored,ArrayList<String> images) {
		
		
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("module", AppSubjectModel.getModel_key());
		params.addQueryStringParameter("course_id", this.course_id);
		params.addQueryStringParameter("record", recored);
		params.addQueryStringParameter("user_id",application.getUserInfo().getUser_id());
		
		// Empty slots are skipped, so only chosen photos are attached. Each file's part name is
		// its path with the slashes dropped: "/sdcard/p/1.jpg" becomes "sdcardp1.jpg".
		for(String string:images){
			if(!("".equals(string))){
				params.addBodyParameter(string.replace("/", ""), new File(string));
			}
		}
		
		application.doPost(this,
				"http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Course/m/updateCourseRecord",
				params, 1, true, null);
	
	}

	public void initView() {
		this.img_photo1 = (ImageView)this.findViewById(R.id.img_photo1);
		this.img_photo2 = (ImageView)this.findViewById(R.id.img_photo2);
		this.img_photo3 = (ImageView)this.findViewById(R.id.img_photo3);
		this.img_photo4 = (ImageView)this.findViewById(R.id.img_photo4);
		this.et_text = (EditText)this.findViewById(R.id.et_text);
		
		
		img_photo1.setOnLongClickListener(onLongClick);
		img_photo2.setOnLongClickListener(onLongClick);
		img_photo3.setOnLongClickListener(onLongClick);
		img_photo4.setOnLongClickListener(onLongClick);
	}
	
	// Long press clears the selected photo slot
	View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			
			// Resets both the slot and the view to the add placeholder. Returning true consumes
			// the press, so the tap handler does not also open the picker.
			if(v.getId() == R.id.img_photo1){
				image_paths.set(0, "");
				img_photo1.setImageResource(R.drawable.upload_image_add);
			}else if(v.getId() == R.id.img_photo2){
				image_paths.set(1, "");
				img_photo2.setImageResource(R.drawable.upload_image_add);
			}else if(v.getId() == R.id.img_photo3){
				image_paths.set(2, "");
				img_photo3.setImageResource(R.drawable.upload_image_add);
			}else if(v.getId() == R.id.img_photo4){
				image_paths.set(3, "");
				img_photo4.setImageResource(R.drawable.upload_image_add);
			}
			return true;
		}
	};

    public void setImageViewBitmap(int photo_type,String path){
    	// Slots 0–3 load the path into the matching view through the app's bitmap loader. Value 4
    	// resets every view and every slot, and any other value does nothing.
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
			default:
				break;
		}
    }


	public void initData(Bundle savedInstanceState) {
		
		// Starts with four empty slots so the index-based set calls are valid before any photo is
		// picked.
		this.image_paths = new ArrayList<String>();
		this.image_paths.add("");
		this.image_paths.add("");
		this.image_paths.add("");
		this.image_paths.add("");
		
		Bundle bundle = null;

		// A restored state takes priority over the launching intent, and brings back the photos,
		// the shot counter and the slot a picker is filling.
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
			this.image_paths = bundle.getStringArrayList("image_paths");
			this.photoNumber = bundle.getInt("photoNumber");
			this.photo_type = bundle.getInt("photo_type");
			// Only non-empty slots are redrawn; the others keep whatever image the layout sets.
			for (int i = 0; i < image_paths.size(); i++) {
				if (!"".equals(image_paths.get(i))) setImageViewBitmap(i, image_paths.get(i));
			}
		} else {
			bundle = getIntent().getExtras();
		}
		
		// course_id is read from whichever bundle was chosen, so it survives recreation through
		// onSaveInstanceState.
		if(bundle!=null){
			this.course_id = bundle.getString("course_id");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		outState.putString("course_id", this.course_id);
		outState.putStringArrayList("image_paths", this.image_paths);
		outState.putInt("photoNumber", this.photoNumber);
		outState.putInt("photo_type", this.photo_type);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Expected camera output path, built from the same counter that was passed to
		// PhotoUtil.createDialog. For example, a counter of 2 gives BaseConfig.PATH + "2.jpg".
		String fileName = BaseConfig.PATH + photoNumber + ".jpg";
		File file = new File(PhotoUtil.WHT_CACHE_FOLDER);
		
		 switch (requestCode) {
		 	// Camera result: the path is taken as written only when external storage is mounted.
		 	// Advancing the counter afterwards gives the next shot a new file name, so earlier
		 	// slots keep their files.
		 	case 1:
		 		if (resultCode != RESULT_CANCELED){
	                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
	                	image_paths.set(photo_type, fileName);
	                	setImageViewBitmap(photo_type,fileName);
	                	photoNumber++;
	                }
		 		}
	        	break;
	            
	        case 2:
	        	// Gallery result: the cache folder is created if missing, and the picked content
	        	// URI is queried. Column 1 of the first row is then used as the file path; a null
	        	// or empty value leaves the slot unchanged.
	        	if (resultCode != RESULT_CANCELED){ 
	        		Uri originalUri = data.getData();
	        		if (!file.exists()) {
	    				file.mkdirs();
	    			}
	        		
	        		 if (resultCode == RESULT_OK) {
	                	 Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);
	                	 cursor.moveToFirst(); 
	                	 for (int i = 0; i < cursor.getColumnCount(); i++) {
	                	     String value = cursor.getString(i);
	                	}
	                	String fila_path = cursor.getString(1);
	                	cursor.close();
	                	if(fila_path != null && !"".equals(fila_path)){
	                		image_paths.set(photo_type, fila_path);
	                		setImageViewBitmap(photo_type,fila_path);
	                	}
	        		 }
	        	}
	        	break;
	        case 3:
	        	// Here the path arrives as a URI string in the result's action, and the encoded
	        	// path part of that URI is stored in the slot.
	        	if(data != null){
	                String fUri = data.getAction();
	                Uri uri = Uri.parse(fUri);
	                String fila_pathr = uri.getEncodedPath();
	                if(fila_pathr != null && !"".equals(fila_pathr)){
	                	image_paths.set(photo_type, fila_pathr);
	                	setImageViewBitmap(photo_type,fila_pathr);
	                }
	                setImageViewBitmap(photo_type,fila_pathr);
	            }
	        	break;
		 }
		super.onActivityResult(requestCode, resultCode, data);
	}
}
