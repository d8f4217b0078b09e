/*
 * Plain stand-in for the MuPDF reader's MuPDFActivity (a PDF renderer, not rebuilt): instead
 * of the document it shows the path of the file it was handed (the Intent's data, a bare
 * absolute path).
 */
package com.artifex.mupdf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		TextView path = new TextView(this);
		path.setText(data == null ? "" : data.toString());
		setContentView(path);
	}
}
