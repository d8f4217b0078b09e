/*
 * Offers a two-item chooser and starts either the camera or the gallery picker for the given
 * activity. The photo number only names the camera's output file. The result arrives later in that
 * activity's own onActivityResult.
 */
package com.dalvolor.course.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalvolor.course.config.BaseConfig;

import java.io.File;

/**
 * 选择图片: the camera answers the caller's onActivityResult with request code 1, the gallery
 * with request code 2.
 */
public class PhotoUtil {
	/**
	 * 图片缓存目录
	 */
	public static String WHT_CACHE_FOLDER = BaseConfig.PATH + "image/";

	/**
	 * 拍照或从相册选择; the photo is written to BaseConfig.PATH + photoNumber + ".jpg".
	 */
	public static void createDialog(final Activity activity, final int photoNumber) {
		// Item order matters: the click handler treats index 0 as the camera and every other index
		// as the gallery.
		CharSequence[] items = { "拍照", "从相册选择" };
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// Creates the folder so the camera app has a place to write the file named
					// below.
					new File(BaseConfig.PATH).mkdirs();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT set, the camera writes the full picture to this file, so
					// the caller reads it from the path rather than from the result intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(BaseConfig.PATH + photoNumber + ".jpg")));
					activity.startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK);
					// Limits the picker to images in the external media store; the chosen image
					// comes back as a content Uri in the result's data.
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					activity.startActivityForResult(intent, 2);
				}
			}
		}).show();
	}
}
