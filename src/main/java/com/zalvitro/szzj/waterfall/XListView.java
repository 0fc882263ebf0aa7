/*
 * Builds, in the constructor, a ScrollView holding a vertical stack: a header whose height tracks
 * the pull, a row of two equal-weight columns, and a footer. onInterceptTouchEvent watches moves
 * and takes over the gesture once a downward drag begins while the scroll is at the top.
 * onTouchEvent then resizes the header and, on release, either holds it open and starts a refresh
 * or collapses it. mRefreshing and mLoading keep each callback from firing again until its stop
 * method clears the flag. fillItems reuses column children as convert views and trims any left
 * over.
 */
package com.zalvitro.szzj.waterfall;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvitro.szzj.R;

/**
 * 瀑布流: the adapter's items in two columns (item i in column i % 2) below a pull-to-refresh
 * header and above a load-more footer. The header is position 0, so item i is reported to the
 * OnItemClickListener as position i + 1. Pulling the header down past its height and letting go
 * calls onRefresh until stopRefresh; scrolling to the end or tapping the footer calls onLoadMore
 * until stopLoadMore, while pull load is enabled.
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int COLUMNS = 2;
	/** The header grows by half the distance the finger moves. */
	private static final float FRICTION = 2f;

	/**
	 * Public so callers can set the footer's and the header time line's text; the constructor
	 * gives the time line no text.
	 */
	public TextView mFooterView;
	public TextView mHeaderTimeView;

	private final ScrollView mScrollView;
	private final LinearLayout mHeaderView;
	private final TextView mHeaderHintView;
	private final LinearLayout[] mColumns = new LinearLayout[COLUMNS];
	/** Pulled further than this, the header refreshes when let go. */
	private final int mHeaderReadyHeight;
	/**
	 * A downward move must exceed this many pixels before a pull starts.
	 */
	private final int mTouchSlop;
	private ListAdapter mAdapter;
	private IXListViewListener mListener;
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * True from the move that passes the slop until the finger lifts or the gesture is cancelled.
	 */
	private boolean mPulling;
	/**
	 * Y of the last move used, so each move adds only its own distance to the header.
	 */
	private float mLastY;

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

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// 60 dp in pixels, e.g. 120 px at density 2.
		mHeaderReadyHeight = (int) (60 * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeaderHintView = createText(context, R.string.pull_to_refresh_header_hint_normal, 0);
		mHeaderTimeView = createText(context, 0, (int) (8 * density));
		mHeaderView.addView(mHeaderHintView);
		mHeaderView.addView(mHeaderTimeView);
		// Height 0 hides the header until a pull grows it; setHeaderHeight changes these same
		// params.
		content.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < COLUMNS; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 splits the row's width evenly between the columns.
			row.addView(mColumns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		content.addView(row);
		mFooterView = createText(context, R.string.pull_to_refresh_header_hint_normal2, (int) (16 * density));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		content.addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mScrollView = new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				// Only a downward scroll that has reached the bottom asks for more; startLoadMore
				// ignores repeats.
				if (t > oldt && !canScrollVertically(1)) {
					startLoadMore();
				}
			}
		};
		mScrollView.addView(content);
		addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The footer must already exist here; it stays hidden until pull load is enabled.
		setPullLoadEnable(false);
	}

	/**
	 * A text of 0 leaves the view empty; padding is added above and below only.
	 */
	private static TextView createText(Context context, int text, int padding) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, padding, 0, padding);
		if (text != 0) {
			view.setText(text);
		}
		return view;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		// Clearing the columns keeps the new adapter from being handed the old adapter's views to
		// reuse.
		for (LinearLayout column : mColumns) {
			column.removeAllViews();
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		fillItems();
	}

	/**
	 * Binds every item, reusing the view that held the same place before.
	 */
	private void fillItems() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Example: item 5 goes to column 1, row 2.
			LinearLayout column = mColumns[i % COLUMNS];
			int row = i / COLUMNS;
			View old = row < column.getChildCount() ? column.getChildAt(row) : null;
			View view = mAdapter.getView(i, old, column);
			if (view != old) {
				if (old != null) {
					column.removeViewAt(row);
				}
				column.addView(view, row);
			}
			final int position = i;
			// The listener is reattached on every pass, so reused views report their current
			// position; position + 1 skips the header.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position + 1, mAdapter.getItemId(position));
				}
			});
		}
		for (int c = 0; c < COLUMNS; c++) {
			// Column c holds ceil((count - c) / 2) items; e.g. count 5 gives 3 and 2, count 0
			// gives 0 and 0, and views beyond that are removed after the list shrinks.
			int rows = (count - c + COLUMNS - 1) / COLUMNS;
			if (mColumns[c].getChildCount() > rows) {
				mColumns[c].removeViews(rows, mColumns[c].getChildCount() - rows);
			}
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? VISIBLE : GONE);
		// While a load runs, the footer keeps its loading text.
		if (!mLoading) {
			mFooterView.setText(R.string.pull_to_refresh_header_hint_normal2);
		}
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			// mRefreshing is cleared first so setHeaderHeight resets the hint to its normal text.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterView.setText(R.string.pull_to_refresh_header_hint_normal2);
		}
	}

	private void startLoadMore() {
		// Nothing happens while pull load is disabled or a load is already running.
		if (mEnablePullLoad && !mLoading) {
			mLoading = true;
			mFooterView.setText(R.string.pull_to_refresh_header_hint_loading);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		mHeaderView.getLayoutParams().height = height;
		mHeaderView.requestLayout();
		// While refreshing, the hint keeps its loading text; otherwise it shows the ready text
		// only above the threshold.
		if (!mRefreshing) {
			mHeaderHintView.setText(height > mHeaderReadyHeight ? R.string.pull_to_refresh_header_hint_ready
					: R.string.pull_to_refresh_header_hint_normal);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
			mPulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling) {
			startPull(ev);
		}
		// Returning true once a pull has started makes the ScrollView receive a cancel and sends
		// the rest of the gesture to onTouchEvent.
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			// Claiming the down event keeps later moves coming here when no child took the touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling || startPull(ev)) {
				// FRICTION halves the finger's travel; e.g. a 50 px drag from height 0 gives 25.
				// Moving up shrinks the header, and the max below keeps it at 0 or more.
				int height = mHeaderView.getLayoutParams().height + (int) ((ev.getY() - mLastY) / FRICTION);
				mLastY = ev.getY();
				setHeaderHeight(Math.max(0, height));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				// A new refresh needs none running and the header pulled past the ready height.
				boolean start = !mRefreshing && mHeaderView.getLayoutParams().height > mHeaderReadyHeight;
				// When starting or already refreshing the header stays open at the ready height;
				// otherwise it collapses.
				setHeaderHeight(start || mRefreshing ? mHeaderReadyHeight : 0);
				if (start) {
					mRefreshing = true;
					mHeaderHintView.setText(R.string.pull_to_refresh_header_hint_loading);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean startPull(MotionEvent ev) {
		float dy = ev.getY() - mLastY;
		// Only a downward move beyond the slop, made while the scroll is at its top, starts a
		// pull; resetting mLastY makes the header grow from this point without a jump.
		if (dy > mTouchSlop && mScrollView.getScrollY() == 0) {
			mPulling = true;
			mLastY = ev.getY();
		}
		return mPulling;
	}
}
