package com.zalvitro.szzj.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 顶部栏目条: scrolls the column labels sideways and shows the left or right shade while there
 * are labels hidden on that side.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout mContent;
	private ImageView mShadeLeft;
	private ImageView mShadeRight;

	public ColumnHorizontalScrollView(Context context) {
		this(context, null);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * content holds the labels; the shades are shown over the edges of the bar.
	 */
	public void setParam(Activity activity, int screenWidth, LinearLayout content,
			ImageView shadeLeft, ImageView shadeRight, RelativeLayout moreColumns,
			RelativeLayout rlColumn) {
		mContent = content;
		mShadeLeft = shadeLeft;
		mShadeRight = shadeRight;
		// The shades are set once here from the current scroll, then again on every layout and
		// scroll.
		updateShades(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The content's width is known only after layout. Before that the right shade could be
		// wrong.
		updateShades(getScrollX());
	}

	private void updateShades(int scrollX) {
		// Until setParam has run, the shades are left as they are.
		if (mContent == null) {
			return;
		}
		show(mShadeLeft, scrollX > 0);
		// With a 480px bar and 800px of labels, the right shade stays until scrollX reaches 320.
		show(mShadeRight, scrollX + getWidth() < mContent.getWidth());
	}

	private static void show(View shade, boolean visible) {
		if (shade != null) {
			// INVISIBLE keeps the shade's space, so the bar does not shift when a shade appears or
			// goes.
			shade.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
