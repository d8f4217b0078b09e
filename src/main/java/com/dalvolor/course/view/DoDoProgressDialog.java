/*
 * Builds a title-less dialog that shows only a spinner, centred on a transparent window.
 * createDialog is a static factory equal to the constructor, and callers show and dismiss the
 * dialog themselves.
 */
package com.dalvolor.course.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading dialog: a spinner on a transparent window.
 */
public class DoDoProgressDialog extends Dialog {

	public DoDoProgressDialog(Context context) {
		super(context);
		// The window feature must be requested before setContentView, otherwise the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		// The transparent background removes the default dialog frame, so only the spinner is
		// visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setGravity(Gravity.CENTER);
	}

	public static DoDoProgressDialog createDialog(Context context) {
		return new DoDoProgressDialog(context);
	}
}
