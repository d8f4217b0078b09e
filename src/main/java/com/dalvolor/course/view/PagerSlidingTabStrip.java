/*
 * Keeps a horizontally scrolling row of TextView tabs in step with a ViewPager. setViewPager needs
 * the pager's adapter already set: it fills tabsContainer with one tab per page, styles the tabs
 * and installs PageListener. PageListener writes currentPosition and currentPositionOffset as the
 * pager moves, scrolls the strip and invalidates. onDraw reads those two fields to paint the
 * indicator, underline and dividers. Style setters may run before or after setViewPager, because
 * setViewPager reapplies the stored style to the new tabs.
 */
package com.dalvolor.course.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs for a ViewPager, one per page title from the adapter. The current tab gets an
 * indicator bar that follows the pager's scrolling; a thin underline runs under all tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The only child of this scroll view; tab i sits at index i, matching page i.
	 */
	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int currentPosition = 0;
	/**
	 * The fraction from 0 to 1 of the way from the current tab to the next, as reported by the
	 * pager while scrolling.
	 */
	private float currentPositionOffset = 0f;

	private Paint rectPaint;
	private Paint dividerPaint;

	private boolean shouldExpand = false;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	/**
	 * The left margin kept in front of the current tab when scrolling, so the tab before it stays
	 * partly in view.
	 */
	private int scrollOffset;
	private int tabTextSize;
	private int tabTextColor = 0xFF666666;
	private int tabBackgroundResId = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to the strip's width when the tabs are narrower, which the
		// equal-weight layout of shouldExpand needs.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this line the indicator, underline and
		// dividers are never painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		tabPadding = dp(12);
		scrollOffset = dp(52);
		// Stored in pixels and applied with COMPLEX_UNIT_PX in updateTabStyles, so setTextSize
		// also expects pixels.
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dp(1));
	}

	/**
	 * Converts dp to whole pixels and truncates; at density 2.0, dp(52) gives 104.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Builds one tab per page of the pager's adapter and follows its page changes. Calling it
	 * again (after a new adapter) rebuilds the tabs.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener set earlier on the pager through the same method.
		pager.setOnPageChangeListener(new PageListener());
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// Tabs are added only here; if the adapter's page count changes, setViewPager must be
		// called again.
		for (int i = 0; i < adapter.getCount(); i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		updateTabStyles();
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		// Posted so the scroll runs after layout, when the tabs' getLeft values are known; before
		// layout they are all 0.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
		invalidate();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting the page comes back through onPageSelected, which updates the selected
				// state and the scroll.
				pager.setCurrentItem(position);
			}
		});
		tabsContainer.addView(tab, position);
	}

	/**
	 * Called only on a settled page change, so the offset is reset and the indicator snaps to the
	 * whole tab.
	 */
	private void selectTab(int position) {
		currentPosition = position;
		currentPositionOffset = 0f;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setSelected(i == position);
		}
		scrollToChild(position, 0);
		invalidate();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Weight 1 with width 0 gives every tab an equal share of the strip; otherwise tabs
			// wrap their text and the strip scrolls.
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			// Resource 0 clears the background.
			tab.setBackgroundResource(tabBackgroundResId);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setTextColor(tabTextColor);
		}
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		if (position >= tabsContainer.getChildCount()) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// The first tab at rest is scrolled to 0 without the margin. For example, with
		// scrollOffset 104px, tab 3 at left 400 scrolls to 296. HorizontalScrollView clamps
		// negative or too-large targets.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (count == 0 || currentPosition >= count) {
			return;
		}
		int height = getHeight();

		// The indicator slides between the current tab and the next one as the pager scrolls.
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// Example: the current tab spans 0–100, the next spans 100–250, and the offset is 0.5; the
		// indicator then spans 50–175.
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);

		rectPaint.setColor(underlineColor);
		// The underline spans the whole container width, not just the visible part, so it scrolls
		// with the tabs.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		dividerPaint.setColor(dividerColor);
		// count - 1 dividers, one at each tab's right edge except the last, inset by
		// dividerPadding top and bottom.
		for (int i = 0; i < count - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Ignores positions with no tab, for example when the adapter has more pages than the
			// tabs built at setViewPager.
			if (position >= tabsContainer.getChildCount()) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The offset is turned into pixels of the current tab's width: 0.5 across a 200px tab
			// scrolls 100px further.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When the pager settles, the strip is snapped to the current tab again, dropping any
			// leftover drag offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}
	}

	/**
	 * Setters that change the tab views rerun updateTabStyles; those that change only painting
	 * just invalidate.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	/**
	 * Heights passed here are in pixels, unlike the dp defaults set in the constructor.
	 */
	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		// The resource id is resolved to a color value through Resources.getColor before it is
		// stored.
		setIndicatorColor(getResources().getColor(resId));
	}

	public void setTextColor(int textColor) {
		this.tabTextColor = textColor;
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		setTextColor(getResources().getColor(resId));
	}

	/**
	 * 0 means no background.
	 */
	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}
}
