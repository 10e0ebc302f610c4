package com.oblarel.xinyang.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header of its own (so list positions run one ahead of the
 * adapter's): pulling the list down from its top and letting go calls onRefresh. At rest the
 * header takes no room; it grows with the pull and stands whole while refreshing.
 */
public class MyListView extends ListView {
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	static final int REFRESHING = 2;
	private static final int DONE = 3;
	/** How much further the finger moves than the header. */
	private static final int RATIO = 3;

	/** The first visible row, kept up to date by the lists' scroll listeners. */
	public static int firstItemIndex;

	private final TextView headView;
	private final int headHeight;
	private int state = DONE;
	private boolean recording;
	private int startY;
	private OnRefreshListener refreshListener;
	private ViewPager viewPager;
	private boolean inPager;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		// in a frame, so that the header's height can go down to nothing
		FrameLayout head = new FrameLayout(context);
		head.addView(headView, ViewGroup.LayoutParams.MATCH_PARENT, 0);
		addHeaderView(head, null, false);
		changeHeaderViewByState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** Swipes that start on this pager stay with it. */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
	}

	public void onRefreshComplete() {
		changeHeaderViewByState(DONE);
	}

	public void changeHeaderViewByState(int newState) {
		state = newState;
		switch (state) {
		case RELEASE_To_REFRESH:
			headView.setText("松开刷新");
			break;
		case PULL_To_REFRESH:
			headView.setText("下拉刷新");
			break;
		case REFRESHING:
			setHeaderHeight(headHeight);
			headView.setText("正在刷新...");
			break;
		default:
			setHeaderHeight(0);
			headView.setText("下拉刷新");
			break;
		}
	}

	private void setHeaderHeight(int height) {
		headView.getLayoutParams().height = height;
		headView.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			inPager = isOnPager(ev);
		}
		return !inPager && super.onInterceptTouchEvent(ev);
	}

	private boolean isOnPager(MotionEvent ev) {
		if (viewPager == null || !viewPager.isShown()) {
			return false;
		}
		int[] location = new int[2];
		viewPager.getLocationOnScreen(location);
		return ev.getRawX() >= location[0] && ev.getRawX() < location[0] + viewPager.getWidth()
				&& ev.getRawY() >= location[1] && ev.getRawY() < location[1] + viewPager.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (!recording && firstItemIndex == 0) {
				recording = true;
				startY = y;
			}
			if (recording && state != REFRESHING) {
				int pulled = (y - startY) / RATIO;
				if (pulled >= headHeight) {
					changeHeaderViewByState(RELEASE_To_REFRESH);
				} else if (pulled > 0) {
					changeHeaderViewByState(PULL_To_REFRESH);
				} else {
					changeHeaderViewByState(DONE);
				}
				if (state != DONE) {
					setHeaderHeight(pulled);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			if (state == PULL_To_REFRESH) {
				changeHeaderViewByState(DONE);
			} else if (state == RELEASE_To_REFRESH) {
				changeHeaderViewByState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
