/*
 * Stand-in for AChartEngine's GraphicalView (not served by Maven Central), as a pie chart
 * only: draws one slice per category of the series in the colour of the series renderer at the
 * same index, each slice's category name beside it when labels are shown, and a legend of
 * colour swatches and names below the pie when the legend is shown. Its content description
 * is the series title.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Has no repaint() or zoom methods, unlike AChartEngine's view.
 */
public class GraphicalView extends View {

	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public GraphicalView(Context context, CategorySeries series,
			DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
		setContentDescription(series.getTitle());
	}

	// With a wrap_content height the chart is as tall as it is wide (within the room given).
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = series.getItemCount();
		float textSize = renderer.getLabelsTextSize();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float rowHeight = textSize * 1.5f;
		if (renderer.isShowLegend()) {
			bottom -= rowHeight * count;
		}
		paint.setTextSize(textSize);

		double total = 0;
		for (int i = 0; i < count; i++) {
			total += series.getValue(i);
		}
		float cx = (left + right) / 2;
		float cy = (top + bottom) / 2;
		float radius = Math.min(right - left, bottom - top) / 2
				* (renderer.isShowLabels() ? 0.65f : 0.9f);
		if (total > 0 && radius > 0) {
			oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			float start = 0;
			for (int i = 0; i < count; i++) {
				float sweep = (float) (series.getValue(i) / total * 360);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(colorAt(i));
				canvas.drawArc(oval, start, sweep, true, paint);
				if (renderer.isShowLabels()) {
					drawLabel(canvas, series.getCategory(i), cx, cy, radius,
							Math.toRadians(start + sweep / 2));
				}
				start += sweep;
			}
		}

		if (renderer.isShowLegend()) {
			paint.setTextAlign(Paint.Align.LEFT);
			float y = bottom;
			for (int i = 0; i < count; i++) {
				paint.setColor(colorAt(i));
				canvas.drawRect(left, y + rowHeight / 2 - textSize / 2,
						left + textSize, y + rowHeight / 2 + textSize / 2, paint);
				paint.setColor(renderer.getLabelsColor());
				canvas.drawText(series.getCategory(i), left + textSize * 1.5f,
						y + rowHeight / 2 + textSize / 3, paint);
				y += rowHeight;
			}
		}
	}

	// A short line out of the slice's middle, then the name, on the slice's side of the pie.
	private void drawLabel(Canvas canvas, String text, float cx, float cy,
			float radius, double angle) {
		float cos = (float) Math.cos(angle);
		float sin = (float) Math.sin(angle);
		float x = cx + cos * radius * 1.15f;
		float y = cy + sin * radius * 1.15f;
		paint.setColor(renderer.getLabelsColor());
		canvas.drawLine(cx + cos * radius, cy + sin * radius, x, y, paint);
		paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
		canvas.drawText(text, cos >= 0 ? x + 4 : x - 4,
				y + renderer.getLabelsTextSize() / 3, paint);
	}

	private int colorAt(int index) {
		return renderer.getSeriesRendererAt(index).getColor();
	}
}
