package com.zalvitro.szzj.pulltorefreshwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that PullToRefreshLayout can pull: down at the top of the page, up at its end.
 */
public class PullableWebView extends WebView implements Pullable {

	public PullableWebView(Context context) {
		super(context);
	}

	public PullableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// True only exactly at the top; any scroll down disables pulling down.
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		// Also true for a page shorter than the view.
		return !canScrollVertically(1);
	}
}
