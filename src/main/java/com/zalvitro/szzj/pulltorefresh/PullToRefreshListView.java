package com.zalvitro.szzj.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.zalvitro.szzj.pulltorefresh.ILoadingLayout.State;

/**
 * 下拉刷新的ListView. With scroll load enabled, the list ends in a footer LoadingLayout and
 * scrolling to that end loads more, until setHasMoreData(false).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

	private ListView mListView;
	private LoadingLayout mLoadMoreFooterLayout;
	private boolean mHasMoreData = true;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		mListView = new ListView(context);
		mListView.setOnScrollListener(this);
		return mListView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		// Also true for an empty list, which cannot scroll either way.
		return !mListView.canScrollList(-1);
	}

	@Override
	protected boolean isReadyForPullUp() {
		// Scroll loading also goes through this check, so mHasMoreData false stops both pulling up
		// and scroll loading.
		return mHasMoreData && !mListView.canScrollList(1);
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		// The footer is added only once; later calls only show or hide it, so toggling never adds
		// a second footer.
		if (scrollLoadEnabled && mLoadMoreFooterLayout == null) {
			mLoadMoreFooterLayout = new LoadingLayout(getContext(), false);
			mListView.addFooterView(mLoadMoreFooterLayout, null, false);
		}
		if (mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.show(scrollLoadEnabled);
		}
	}

	@Override
	public LoadingLayout getFooterLoadingLayout() {
		// While scroll load is on, state changes go to the list's own footer, not the base one.
		return isScrollLoadEnabled() ? mLoadMoreFooterLayout : super.getFooterLoadingLayout();
	}

	/**
	 * false: the footer says there is no more, and neither scrolling nor pulling up loads more.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		LoadingLayout footer = getFooterLoadingLayout();
		if (!hasMoreData) {
			footer.setState(State.NO_MORE_DATA);
		} else if (footer.getState() == State.NO_MORE_DATA) {
			footer.setState(State.RESET);
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		// Set after super so a completed load still leaves the footer showing no more data.
		if (!mHasMoreData) {
			getFooterLoadingLayout().setState(State.NO_MORE_DATA);
		}
	}

	/**
	 * A refresh starts again from the first page, so there may be more to load after it.
	 */
	@Override
	protected void startRefreshing(boolean smoothScroll) {
		// Skipped while a refresh is already running, so a repeated start does not reset the
		// footer midway.
		if (!isPullRefreshing()) {
			setHasMoreData(true);
		}
		super.startRefreshing(smoothScroll);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads once the finger is off the list, idle or flinging, not while dragging.
		if (isScrollLoadEnabled() && scrollState != SCROLL_STATE_TOUCH_SCROLL && isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
