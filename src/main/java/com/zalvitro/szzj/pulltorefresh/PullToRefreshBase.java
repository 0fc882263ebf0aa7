package com.zalvitro.szzj.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.zalvitro.szzj.pulltorefresh.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载: the refreshable view between a header and a footer LoadingLayout. Negative
 * padding keeps both out of sight; a pull scrolls this layout to show one of them, and letting go
 * once it is fully shown calls the OnRefreshListener until the matching ...RefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		/**
		 * The header was pulled down and let go, or doPullRefreshing was called.
		 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/**
		 * The footer was pulled up and let go, or the list was scrolled to its end.
		 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The layout moves by half the distance the finger moves. */
	private static final float FRICTION = 2f;
	private static final int SCROLL_DURATION = 150;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled;
	private boolean mScrollLoadEnabled;
	private boolean mRefreshing;
	private boolean mLoading;
	private final int mTouchSlop;
	private float mLastMotionY;
	/** 1 while the header is pulled down, -1 while the footer is pulled up, else 0. */
	private int mPulling;
	private ValueAnimator mScrollAnimator;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very beginning. */
	protected abstract boolean isReadyForPullDown();

	/** True when the refreshable view shows its very end. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public boolean isPullRefreshing() {
		return mRefreshing;
	}

	public boolean isPullLoading() {
		return mLoading;
	}

	/**
	 * The footer that shows the load-more state.
	 */
	public LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/**
	 * Shows the header and starts a refresh as if the user had pulled, after delayMillis.
	 */
	public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing(smoothScroll);
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderLayout.setState(State.RESET);
			smoothScrollTo(0);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mLoading) {
			mLoading = false;
			mFooterLayout.setState(State.RESET);
			getFooterLoadingLayout().setState(State.RESET);
			if (getScrollY() > 0) {
				smoothScrollTo(0);
			}
		}
	}

	protected void startRefreshing(boolean smoothScroll) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeaderLayout.setState(State.REFRESHING);
		if (smoothScroll) {
			smoothScrollTo(-mHeaderLayout.getContentSize());
		} else {
			scrollTo(0, -mHeaderLayout.getContentSize());
		}
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	protected void startLoading() {
		if (mLoading) {
			return;
		}
		mLoading = true;
		getFooterLoadingLayout().setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int top = -mHeaderLayout.getMeasuredHeight();
		int bottom = -mFooterLayout.getMeasuredHeight();
		if (top != getPaddingTop() || bottom != getPaddingBottom()) {
			setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastMotionY = ev.getY();
			mPulling = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == 0) {
			startPull(ev);
		}
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == 0 && !startPull(ev)) {
				return true;
			}
			int y = getScrollY() - (int) ((ev.getY() - mLastMotionY) / FRICTION);
			mLastMotionY = ev.getY();
			pullTo(mPulling > 0 ? Math.min(y, 0) : Math.max(y, 0));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling != 0) {
				release();
			}
			mPulling = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Decides from a move whether it pulls the header or the footer into view.
	 */
	private boolean startPull(MotionEvent ev) {
		float dy = ev.getY() - mLastMotionY;
		if (Math.abs(dy) > mTouchSlop) {
			if (dy > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
				mPulling = 1;
			} else if (dy < 0 && mPullLoadEnabled && isReadyForPullUp()) {
				mPulling = -1;
			}
			if (mPulling != 0) {
				mLastMotionY = ev.getY();
			}
		}
		return mPulling != 0;
	}

	private void pullTo(int y) {
		scrollTo(0, y);
		LoadingLayout layout = y <= 0 ? mHeaderLayout : mFooterLayout;
		int size = Math.max(1, layout.getContentSize());
		boolean busy = y <= 0 ? mRefreshing : mLoading;
		if (!busy) {
			layout.setState(Math.abs(y) > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}
		layout.onPull(Math.abs(y) / (float) size);
	}

	private void release() {
		if (mPulling > 0) {
			if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
				startRefreshing(true);
			} else if (mRefreshing) {
				smoothScrollTo(-mHeaderLayout.getContentSize());
			} else {
				mHeaderLayout.setState(State.RESET);
				smoothScrollTo(0);
			}
		} else {
			if (mFooterLayout.getState() == State.RELEASE_TO_REFRESH) {
				mFooterLayout.setState(State.REFRESHING);
				smoothScrollTo(mFooterLayout.getContentSize());
				startLoading();
			} else if (mLoading) {
				smoothScrollTo(mFooterLayout.getContentSize());
			} else {
				mFooterLayout.setState(State.RESET);
				smoothScrollTo(0);
			}
		}
	}

	private void smoothScrollTo(int y) {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(SCROLL_DURATION);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}
}
