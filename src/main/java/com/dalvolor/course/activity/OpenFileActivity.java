/*
 * Shows a toast naming the downloaded file and its path under /sdcard/download, built from the
 * last path segment of the "url" extra, then closes at once without setting any layout.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;

import com.dalvolor.course.R;
import com.dalvolor.course.util.ToastUtil;

public class OpenFileActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bd = getIntent().getExtras();
		String url = bd.getString("url");
		String fileName = bd.getString("fileName");
		if(url != null && url.contains("/")){
			// Example: a url ending in "/docs/a.pdf" gives "a.pdf"; a url with no slash shows no
			// toast.
			String resource_file = url.substring(url.lastIndexOf("/")+1);
			String msg = String.format(getString(R.string.resource_downmsg),fileName,"/sdcard/download/"+resource_file);		
			ToastUtil.show(this, msg);	
		}
		
		finish();
	}
}
