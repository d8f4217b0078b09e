package com.dalvolor.course.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout around the ListView or ExpandableListView declared inside it in the XML. A
 * header bar sits above the list, hidden by a negative top margin, and a footer bar below it.
 * Dragging down while the list shows its first row pulls the header in and fires the header
 * listener; dragging up at the last row pulls the footer in and fires the footer listener.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * pullState covers one gesture; refreshState lasts until the matching ...RefreshComplete call.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private static final int IDLE = 0;
	private static final int HEADER_REFRESHING = 1;
	private static final int FOOTER_REFRESHING = 2;

	private TextView headerView;
	private TextView footerView;
	private AdapterView<?> adapterView;
	private int headerHeight;
	private int footerHeight;
	private int touchSlop;
	private int lastMotionY;
	private int pullState = PULL_NONE;
	private int refreshState = IDLE;
	private String lastUpdated;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		// For example, at density 2 this gives a 120px header and a 100px footer.
		headerHeight = (int) (60 * density);
		footerHeight = (int) (50 * density);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		headerView = newBar();
		footerView = newBar();
		// The header is added before the XML children, so it is always child 0.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A top margin of -headerHeight hides the header above the top; 0 shows it fully; lower
		// values pull every child up.
		lp.topMargin = -headerHeight;
		addView(headerView, lp);
		setHeaderText("下拉刷新");
		footerView.setText("上拉加载更多");
	}

	private TextView newBar() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#676767"));
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer goes after the XML children; with the list filling the height it stays below
		// the visible area until pulled up.
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		// Takes the first AdapterView child as the list; if there is none, pulls never start.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				adapterView = (AdapterView<?>) getChildAt(i);
				break;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = y;
			// lastMotionY is not updated on moves here, so deltaY counts from the down point until
			// the drag is taken over.
			pullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastMotionY;
			// Past the slop, with the list at the matching edge, the drag is taken from the child;
			// isRefreshViewScroll also sets pullState.
			if (Math.abs(deltaY) > touchSlop && isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = y;
			pullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastMotionY;
			if (pullState == PULL_NONE) {
				// Reached when no child took the touch, e.g. over an empty area.
				if (Math.abs(deltaY) <= touchSlop || !isRefreshViewScroll(deltaY)) {
					return true;
				}
			}
			// Pulling up drives the header margin below -headerHeight, which lifts the list and
			// reveals the footer.
			int margin = moveHeader(deltaY);
			if (pullState == PULL_DOWN) {
				setHeaderText(margin >= 0 ? "松开刷新" : "下拉刷新");
			} else {
				// The footer is fully shown at margin -(headerHeight + footerHeight), e.g. -220px
				// at density 2.
				footerView.setText(-margin >= headerHeight + footerHeight ? "松开加载" : "上拉加载更多");
			}
			// After this, each move is measured from the previous event.
			lastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int top = getHeaderTopMargin();
			// The release rules match the labels set during the move.
			if (pullState == PULL_DOWN && top >= 0) {
				headerRefreshing();
			} else if (pullState == PULL_UP && -top >= headerHeight + footerHeight) {
				footerRefreshing();
			} else if (pullState != PULL_NONE) {
				// A short pull snaps back without animation.
				setHeaderTopMargin(-headerHeight);
			}
			pullState = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * Decides whether a vertical drag belongs to this view: down when the list shows its first
	 * row at the top (or is empty), up when its last row is fully shown.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull can start while a refresh is running, or without a list.
		if (refreshState != IDLE || adapterView == null) {
			return false;
		}
		if (deltaY > 0) {
			// An empty list has no first child and counts as being at the top.
			View first = adapterView.getChildAt(0);
			if (first == null || (adapterView.getFirstVisiblePosition() == 0
					&& first.getTop() >= adapterView.getPaddingTop())) {
				pullState = PULL_DOWN;
				return true;
			}
		} else {
			// Pulling up needs the last item fully visible above the bottom padding.
			View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
			if (last != null && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
					&& last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom()) {
				pullState = PULL_UP;
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the header by a damped share of the drag, never past its resting place in the wrong
	 * direction, and returns the new top margin.
	 */
	private int moveHeader(int deltaY) {
		// The drag is damped: a 100px drag moves the header 40px.
		int margin = (int) (getHeaderTopMargin() + deltaY * 0.4f);
		// A pull down cannot hide the header past its resting place, and a pull up cannot show it.
		if (pullState == PULL_DOWN && margin < -headerHeight) {
			margin = -headerHeight;
		} else if (pullState == PULL_UP && margin > -headerHeight) {
			margin = -headerHeight;
		}
		setHeaderTopMargin(margin);
		return margin;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int margin) {
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.topMargin = margin;
		headerView.setLayoutParams(lp);
		invalidate();
	}

	private void setHeaderText(String label) {
		headerView.setText(lastUpdated == null ? label : label + "\n" + lastUpdated);
	}

	private void headerRefreshing() {
		refreshState = HEADER_REFRESHING;
		// The header stays fully shown until onHeaderRefreshComplete.
		setHeaderTopMargin(0);
		setHeaderText("正在刷新...");
		if (onHeaderRefreshListener != null) {
			// The state is set before the call, so the listener may call onHeaderRefreshComplete
			// itself.
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		refreshState = FOOTER_REFRESHING;
		// Keeps the footer in view while loading.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerView.setText("正在加载...");
		if (onFooterRefreshListener != null) {
			onFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * Hides the header after a refresh; does nothing unless the header is refreshing.
	 */
	public void onHeaderRefreshComplete() {
		if (refreshState == HEADER_REFRESHING) {
			refreshState = IDLE;
			setHeaderTopMargin(-headerHeight);
			setHeaderText("下拉刷新");
		}
	}

	/**
	 * Hides the footer after loading more; does nothing unless the footer is refreshing.
	 */
	public void onFooterRefreshComplete() {
		if (refreshState == FOOTER_REFRESHING) {
			refreshState = IDLE;
			setHeaderTopMargin(-headerHeight);
			footerView.setText("上拉加载更多");
		}
	}

	/**
	 * The text is shown under the header's label, e.g. "上次更新:…".
	 */
	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
		// Re-renders the current label with the new text.
		setHeaderText(refreshState == HEADER_REFRESHING ? "正在刷新..." : "下拉刷新");
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.onFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
