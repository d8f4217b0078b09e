package com.dalvolor.course.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog: a spinner with an optional message under it, on a transparent window.
 */
public class DoDoProgressDialog extends Dialog {

	private TextView tv_message;

	public DoDoProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(30, 30, 30, 30);
		root.addView(new ProgressBar(context));
		tv_message = new TextView(context);
		tv_message.setTextColor(Color.WHITE);
		tv_message.setVisibility(View.GONE);
		root.addView(tv_message);
		setContentView(root);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setGravity(Gravity.CENTER);
	}

	public static DoDoProgressDialog createDialog(Context context) {
		return new DoDoProgressDialog(context);
	}

	/**
	 * Shows the text under the spinner; null or "" hides it.
	 */
	public DoDoProgressDialog setMessage(String message) {
		tv_message.setText(message);
		tv_message.setVisibility(message == null || message.equals("") ? View.GONE : View.VISIBLE);
		return this;
	}
}
