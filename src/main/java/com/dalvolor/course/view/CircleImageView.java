package com.dalvolor.course.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn clipped to the largest circle that fits its bounds.
 */
public class CircleImageView extends ImageView {

	private Path clipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		clipPath.reset();
		// The circle is centred, with a radius of half the shorter side, so a non-square view
		// leaves its side strips empty.
		clipPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		// save/restore limits the clip to the image; anything drawn afterwards on this canvas is
		// not clipped.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
