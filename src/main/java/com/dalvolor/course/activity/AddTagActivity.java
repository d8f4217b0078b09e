/*
 * Collects one tag typed by the user, shows how many characters remain and validates the tag on
 * finish. A valid tag is stored in the shared application.tags field and the screen ends with
 * result code 1, so the caller reads the tag from the application, not from an intent.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;

public class AddTagActivity extends BaseActivity {


  private TextView tv_tag,tv_count;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_add);
		
		initView();
		initData(savedInstanceState);
	}
	
	public void onClick(View v){
		v.startAnimation(btnClickAnim);
		if(v.getId()==R.id.back_img_btn){
			this.finish();
		}else if(v.getId()==R.id.btn_finish){
			String tag=tv_tag.getText().toString().trim();
			// The length before filtering is kept so that a shorter result after
			// splitAndFilterString can be treated as removed content.
			int originalLength=tag.length();
			tag=AppTools.splitAndFilterString(tag, -1);

			/** 标签中是否包含有html标签 */
			if(tag.length()<originalLength){
				ToastUtil.show(this, R.string.tag_html_error);
			}else if(tag !=null && !"".equals(tag)){
				if(!AppTools.checkLabel(tag)){
					ToastUtil.show(this, R.string.tag_message);
				}else if(tag.length()>12 || tag.length()<2){
					ToastUtil.show(this, R.string.tag_length);
				} else {
					application.tags=tag;
					this.setResult(1);
					this.finish();
				}
			}else{
				ToastUtil.show(this, R.string.tag_is_not_null);
			}
		}
	}

	public void initView(){
		tv_tag=(TextView) findViewById(R.id.tv_tag);
		tv_count=(TextView) findViewById(R.id.tv_count);

		// The limit comes from the hint text of tv_count. It must hold a whole number, or
		// Integer.valueOf throws and the screen fails to start.
		final int MAX_COUNT=Integer.valueOf(tv_count.getHint().toString().trim());
		tv_tag.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// onTextChanged runs before afterTextChanged, so temp already holds the current
				// text. With a hint of 12 and 5 characters typed, the counter shows 7.
				int c = MAX_COUNT - temp.length();
				tv_count.setText("" + c );
			}
		});
	}
	
	public void initData(Bundle savedInstanceState){

	}
}
