/*
 * A ViewPager that feeds every touch to a GestureDetector before the normal dispatch. Swipes still
 * page as usual, while a single tap passes the page view under the current scroll offset and the
 * current item index to the listener.
 */
package com.zalvitro.szzj.mygallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 画廊: a ViewPager of pictures that also reports a tap on the shown page.
 */
public class GalleryViewPager extends ViewPager {

	public interface OnItemClickListener {
		void onItemClicked(View view, int position);
	}

	private OnItemClickListener mOnItemClickListener;
	private final GestureDetector mTapDetector;

	public GalleryViewPager(Context context) {
		this(context, null);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClicked(getShownPage(), getCurrentItem());
				}
				return true;
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private View getShownPage() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The shown page is the child whose horizontal span holds the scroll offset. For
			// example, with 1080-wide pages and scrollX 1080, the child spanning 1080 to 2160
			// matches.
			if (child.getLeft() <= getScrollX() && getScrollX() < child.getRight()) {
				return child;
			}
		}
		// When no child spans the offset, the pager itself is reported.
		return this;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector only watches and its result is ignored, so paging and child touches proceed
		// unchanged.
		mTapDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
