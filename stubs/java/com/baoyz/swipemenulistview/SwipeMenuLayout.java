// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), not served by any
// registry: one row of a SwipeMenuListView, the adapter's view over its swipe menu; sliding the
// view left by the menu's width shows the menu at the right.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

class SwipeMenuLayout extends FrameLayout {

    interface OnItemClick {
        void onClick(SwipeMenuLayout layout, int index);
    }

    final View content;
    final SwipeMenu menu;
    int position;
    private final LinearLayout menuView;
    private int menuWidth;
    private float open;

    SwipeMenuLayout(Context context, View content, SwipeMenu menu, final OnItemClick onItemClick) {
        super(context);
        this.content = content;
        this.menu = menu;
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
                lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
        menuView = new LinearLayout(context);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            // Buttons show only the icon and background; the library's menu items can also show a
            // title.
            ImageView button = new ImageView(context);
            button.setBackground(item.getBackground());
            button.setImageDrawable(item.getIcon());
            button.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.onClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }
        addView(menuView, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        setOpen(0);
    }

    int getMenuWidth() {
        return menuWidth;
    }

    /** How far the menu is out, from 0 (shut) to 1 (fully shown). */
    float getOpen() {
        return open;
    }

    /**
     * The menu moves at once to the given amount; the library's layout slides it open and shut
     * with an animation.
     */
    void setOpen(float open) {
        this.open = Math.max(0, Math.min(1, open));
        content.setTranslationX(-menuWidth * this.open);
        menuView.setTranslationX(menuWidth * (1 - this.open));
    }

    boolean onMenu(float x) {
        return open > 0 && x >= getWidth() - menuWidth * open;
    }
}
