// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), not served by any
// registry: an XListView whose rows, swiped left, show the menu the SwipeMenuCreator fills; a
// click on a menu button calls OnMenuItemClickListener with the row's position in the app's
// adapter. Only one row is open at a time; a touch elsewhere shuts it.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends XListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;

    private final int touchSlop;
    private float downX, downY;
    private float startOpen;
    private SwipeMenuLayout touched;
    private SwipeMenuLayout opened;
    private boolean swiping;
    private boolean swallowing;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        opened = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private final SwipeMenuLayout.OnItemClick itemClick = new SwipeMenuLayout.OnItemClick() {
        @Override
        public void onClick(SwipeMenuLayout layout, int index) {
            if (onMenuItemClickListener != null) {
                onMenuItemClickListener.onMenuItemClick(layout.position, layout.menu, index);
            }
            close(layout);
        }
    };

    private void close(SwipeMenuLayout layout) {
        layout.setOpen(0);
        if (opened == layout) {
            opened = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            swallowing = false;
            View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touched = row instanceof SwipeMenuLayout && ((SwipeMenuLayout) row).getMenuWidth() > 0
                    ? (SwipeMenuLayout) row : null;
            if (opened != null && !(opened == touched && opened.onMenu(downX))) {
                // A gesture that starts anywhere but on the open menu only shuts it.
                close(opened);
                touched = null;
                swallowing = true;
            }
        }
        if (swallowing) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallowing = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        return touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (!swiping && action == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            swiping = true;
            startOpen = touched.getOpen();
            downX = ev.getX();
            if (onSwipeListener != null) {
                onSwipeListener.onSwipeStart(touched.position);
            }
            // The list stops its own handling of this gesture (press, scroll, pull).
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            touched.setOpen(startOpen + (downX - ev.getX()) / touched.getMenuWidth());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            // The row snaps open or shut at once, depending on whether it is past half open; the
            // library also opens on a quick fling and animates the slide.
            if (touched.getOpen() > 0.5f) {
                touched.setOpen(1);
                opened = touched;
            } else {
                close(touched);
            }
            if (onSwipeListener != null) {
                onSwipeListener.onSwipeEnd(touched.position);
            }
        }
        return true;
    }

    /** Puts each row of the app's adapter over a swipe menu filled by the creator. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View content = adapter.getView(position, layout == null ? null : layout.content, parent);
            if (layout == null || layout.content != content) {
                // The creator gets a menu without the row's view type; the library sets that type
                // on the SwipeMenu so the creator can build different menus for different row
                // types.
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                if (layout != null) {
                    layout.removeView(layout.content);
                }
                layout = new SwipeMenuLayout(getContext(), content, menu, itemClick);
            }
            if (layout == opened && layout.position != position) {
                opened = null;
            }
            if (layout != opened) {
                layout.setOpen(0);
            }
            layout.position = position;
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
