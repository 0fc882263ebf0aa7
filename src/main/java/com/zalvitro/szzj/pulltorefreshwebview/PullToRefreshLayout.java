/*
 * Wraps a Pullable child with a text head above it and a text load view below it, and lets
 * PullGesture scroll the layout so that one of them comes into view. PullGesture asks the callback
 * whether the child is at an edge, reports each pull so the labels can change, and reports the
 * release. A release either settles on the shown view and calls the listener, or scrolls back to
 * 0. mRefreshing and mLoading stay true from that call until refreshFinish or loadmoreFinish,
 * which show the result and scroll back after RESULT_DELAY.
 */
package com.zalvitro.szzj.pulltorefreshwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.pulltorefresh.PullGesture;

/**
 * 下拉刷新、上拉加载更多的容器 around a Pullable child (the web view added at index 1). The refresh
 * head sits just above it and the load-more view just below; a pull scrolls one into view, and
 * letting go once it is fully shown calls onRefresh or onLoadMore until refreshFinish or
 * loadmoreFinish.
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/** Results for refreshFinish and loadmoreFinish. */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/** How long the result stays in sight before the head or load-more view slides away. */
	private static final int RESULT_DELAY = 500;

	private final TextView mHeadView;
	private final TextView mLoadView;
	private OnRefreshListener mListener;
	/**
	 * Set by release when a refresh starts and cleared only by refreshFinish; while it is set,
	 * pulls do not change the head text and a release keeps the head shown.
	 */
	private boolean mRefreshing;
	private boolean mLoading;
	private final PullGesture mGesture;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new PullGesture(this, new PullGesture.Callback() {
			@Override
			public boolean canPullDown() {
				// With no Pullable child both checks answer false, so no pull starts.
				Pullable pullable = getPullable();
				return pullable != null && pullable.canPullDown();
			}

			@Override
			public boolean canPullUp() {
				Pullable pullable = getPullable();
				return pullable != null && pullable.canPullUp();
			}

			@Override
			public void onPulled(boolean down, int y) {
				if (down && !mRefreshing) {
					// The head text turns to release-to-refresh once -y reaches the head height:
					// with a 120 px head, y = -130 gives the release text and y = -90 gives the
					// pull text.
					mHeadView.setText(-y >= mHeadView.getHeight() ? R.string.release_to_refresh : R.string.pull_to_refresh);
				} else if (!down && !mLoading) {
					mLoadView.setText(y >= mLoadView.getHeight() ? R.string.release_to_load : R.string.pullup_to_load);
				}
			}

			@Override
			public void onReleased(boolean down) {
				release(down);
			}
		});
		mHeadView = createStateView(context, R.string.pull_to_refresh);
		mLoadView = createStateView(context, R.string.pullup_to_load);
		addView(mHeadView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mLoadView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView createStateView(Context context, int text) {
		TextView view = new TextView(context);
		// 20 dp of top and bottom padding in pixels, truncated, e.g. 40 px at density 2.0.
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, padding, 0, padding);
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		return view;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Ends a refresh: shows the result (SUCCEED or FAIL), then hides the head.
	 */
	public void refreshFinish(int refreshResult) {
		// Calls made while no refresh is running are ignored; any result other than SUCCEED shows
		// the fail text.
		if (mRefreshing) {
			mRefreshing = false;
			finish(mHeadView, refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail,
					R.string.pull_to_refresh);
		}
	}

	/**
	 * Ends a load: shows the result (SUCCEED or FAIL), then hides the load-more view.
	 */
	public void loadmoreFinish(int refreshResult) {
		if (mLoading) {
			mLoading = false;
			finish(mLoadView, refreshResult == SUCCEED ? R.string.load_succeed : R.string.load_fail,
					R.string.pullup_to_load);
		}
	}

	private void finish(final TextView view, int result, final int idle) {
		view.setText(result);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Scrolls back only when no refresh or load is still running and no pull is under
				// way, so another running operation keeps its view shown; the idle text is
				// restored either way.
				if (!mRefreshing && !mLoading && !mGesture.isPulling()) {
					smoothScrollTo(0);
				}
				view.setText(idle);
			}
		}, RESULT_DELAY);
	}

	private Pullable getPullable() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				return (Pullable) getChildAt(i);
			}
		}
		return null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The head is placed just above the top edge and the load view just below the bottom edge,
		// so both stay hidden until the layout is scrolled.
		mHeadView.layout(0, -mHeadView.getMeasuredHeight(), getWidth(), 0);
		mLoadView.layout(0, getHeight(), getWidth(), getHeight() + mLoadView.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mGesture.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches the gesture does not consume fall through to RelativeLayout's own handling.
		return mGesture.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	private void release(boolean down) {
		if (down) {
			// A refresh starts only when none is running and the head is fully revealed: with a
			// 120 px head, releasing at scrollY -150 starts one and settles at -120, while
			// releasing at -80 scrolls back to 0. A refresh that is already running keeps the head
			// in view.
			boolean start = !mRefreshing && -getScrollY() >= mHeadView.getHeight();
			if (start || mRefreshing) {
				smoothScrollTo(-mHeadView.getHeight());
			} else {
				smoothScrollTo(0);
			}
			if (start) {
				mRefreshing = true;
				mHeadView.setText(R.string.refreshing);
				// The flag is set even without a listener, so refreshFinish is still needed to
				// reset it.
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			}
		} else {
			// Same rule for the load view, with positive scroll offsets below the content.
			boolean start = !mLoading && getScrollY() >= mLoadView.getHeight();
			if (start || mLoading) {
				smoothScrollTo(mLoadView.getHeight());
			} else {
				smoothScrollTo(0);
			}
			if (start) {
				mLoading = true;
				mLoadView.setText(R.string.loading);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
		}
	}

	private void smoothScrollTo(int y) {
		mGesture.smoothScrollTo(y);
	}
}
