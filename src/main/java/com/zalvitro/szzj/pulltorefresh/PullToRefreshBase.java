package com.zalvitro.szzj.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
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

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled;
	private boolean mScrollLoadEnabled;
	private boolean mRefreshing;
	private boolean mLoading;
	private final PullGesture mGesture;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Header, view and footer must stack vertically for the padding and scroll offsets to
		// work.
		setOrientation(VERTICAL);
		mGesture = new PullGesture(this, new PullGesture.Callback() {
			@Override
			public boolean canPullDown() {
				return mPullRefreshEnabled && isReadyForPullDown();
			}

			@Override
			public boolean canPullUp() {
				return mPullLoadEnabled && isReadyForPullUp();
			}

			@Override
			public void onPulled(boolean down, int y) {
				pullTo(y);
			}

			@Override
			public void onReleased(boolean down) {
				release(down);
			}
		});
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		// Called from this constructor, so a subclass's own fields are not yet set when it runs.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 makes the view fill whatever the header and footer leave.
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
		// Run before layout, getContentSize is still 0, so the header would not come into view.
		// The delay can let layout happen first.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing(smoothScroll);
			}
		}, delayMillis);
	}

	/**
	 * This does nothing unless a refresh is running.
	 */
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
			// A load started by startLoading without a pull leaves scrollY at 0, so nothing needs
			// to move.
			if (getScrollY() > 0) {
				smoothScrollTo(0);
			}
		}
	}

	protected void startRefreshing(boolean smoothScroll) {
		// Repeated calls during a refresh are ignored, so the listener fires once per refresh.
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeaderLayout.setState(State.REFRESHING);
		if (smoothScroll) {
			// A negative scrollY reveals the header. For example, a 120 px header gives -120.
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
		// Negative padding equal to each size puts the header above and the footer below the
		// bounds, so at scrollY 0 only the refreshable view shows. Measuring again is needed only
		// when the padding changed, because padding changes the measured size.
		int top = -mHeaderLayout.getMeasuredHeight();
		int bottom = -mFooterLayout.getMeasuredHeight();
		if (top != getPaddingTop() || bottom != getPaddingBottom()) {
			setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mGesture.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The gesture handles down, move, up and cancel. Anything else falls to LinearLayout.
		return mGesture.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	/** The header (y <= 0) or the footer follows the pull that scrolled this layout to y. */
	private void pullTo(int y) {
		LoadingLayout layout = y <= 0 ? mHeaderLayout : mFooterLayout;
		// The minimum of 1 avoids dividing by zero when the layout has no height yet or is hidden.
		// For example, size 120 and y -150 give RELEASE_TO_REFRESH and scale 1.25.
		int size = Math.max(1, layout.getContentSize());
		boolean busy = y <= 0 ? mRefreshing : mLoading;
		// During a refresh or load, a new pull keeps the REFRESHING state and hint.
		if (!busy) {
			layout.setState(Math.abs(y) > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}
		layout.onPull(Math.abs(y) / (float) size);
	}

	private void release(boolean down) {
		if (down) {
			// Letting go past the full size starts a refresh. During a refresh it snaps back to
			// show the whole header. Otherwise the header hides again.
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
				// A positive scrollY reveals the footer.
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
		mGesture.smoothScrollTo(y);
	}
}
