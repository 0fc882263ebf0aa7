/*
 * Builds one child per adapter item whenever the adapter is set or reports a change. It measures
 * each child at its own width and places the children left to right, so child index equals adapter
 * position. The row scrolls by moving this view's own scroll offset from a GestureDetector fed
 * every touch event. onLayout records how far that offset may go, and both the scroll handler and
 * the tap handler read the children's laid-out positions. No item is ever selected.
 */
package com.zalvitro.szzj.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表: lays the adapter's items side by side in one row, scrolls sideways when they are
 * wider than the view, and reports a tap on an item to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private final GestureDetector mGestureDetector;
	/**
	 * Largest allowed scroll offset, set by onLayout; 0 when the items fit in the view.
	 */
	private int mMaxScrollX;

	/**
	 * A change and an invalidation both rebuild every child.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event keeps the detector receiving the rest of the gesture for
				// scrolls and taps.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left. The result is clamped to
				// 0..mMaxScrollX; e.g. with max 300, offset 280 and distance 50 it stops at 300.
				scrollTo(Math.max(0, Math.min(mMaxScrollX, getScrollX() + (int) distanceX)), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children sit at unscrolled positions, so the touch x is shifted by the scroll
				// offset; e.g. a tap at 50 while scrolled by 200 hits the child covering 250.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// i is the adapter position, because fillItems adds children in adapter
						// order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering keeps the previous adapter from rebuilding this view after it is replaced.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		fillItems();
	}

	private void fillItems() {
		// No view is passed back to getView, so every rebuild inflates new children.
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// The in-layout variant skips a layout request per child; one request follows the
			// loop.
			addViewInLayout(child, -1, params, true);
		}
		// The old offset may exceed the new row's width, so scrolling restarts at the left.
		scrollTo(0, 0);
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int vertical = getPaddingTop() + getPaddingBottom();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// A fixed width is kept exactly; WRAP_CONTENT and MATCH_PARENT both become
			// unspecified, so the child takes its natural width.
			int childWidth = params.width > 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidth, ViewGroup.getChildMeasureSpec(heightMeasureSpec, vertical, params.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Width follows the parent's spec; height is the tallest child plus vertical padding.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + vertical, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Example: no padding, three 200 px children and a 400 px view give x = 600 and a limit of
		// 200.
		mMaxScrollX = Math.max(0, x + getPaddingRight() - getWidth());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event even when a child consumed it, so the row can scroll
		// starting from a touch on an item.
		return mGestureDetector.onTouchEvent(ev) || handled;
	}
}
