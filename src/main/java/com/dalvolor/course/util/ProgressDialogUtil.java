/*
 * Owns one loading dialog per context. It is created on first start, reused on repeated starts,
 * and discarded on stop, so start and stop should be paired.
 */
package com.dalvolor.course.util;

import android.content.Context;

import com.dalvolor.course.view.DoDoProgressDialog;

public class ProgressDialogUtil {
    private DoDoProgressDialog progressDialog = null;
    private Context context;

    public ProgressDialogUtil(Context context) {
        this.context = context;
    }

    public void startProgressDialog() {
        // Calling start twice without stop shows the same instance rather than stacking dialogs.
        if (progressDialog == null) {
            progressDialog = DoDoProgressDialog.createDialog(context);
        }

        try {
            progressDialog.show();
        } catch (Exception ex) {

        }
    }

    public void stopProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Clearing the field makes the next start build a fresh dialog instead of
                // reshowing a dismissed one.
                progressDialog = null;
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
