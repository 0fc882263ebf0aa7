// Stand-in for the SwipeMenuListView library's list (com.baoyz.swipemenulistview, a fork joined
// with XListView), not served by any registry: a ListView with a pull-to-refresh header (pulled
// down past its height and let go, it shows "loading" and calls onRefresh until stopRefresh) and
// a load-more footer (shown once setPullLoadEnable(true); pulled up at the end or clicked, it calls
// onLoadMore until stopLoadMore). Its rows are xlistview_header and xlistview_footer.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How much a finger's move pulls the header or footer (it moves slower than the finger). */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;

    private final View header;
    private final View headerContent;
    private final View headerArrow;
    private final View headerProgress;
    private final TextView headerHint;
    private final TextView headerTime;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing;
    private int headerHeight;

    private final View footerContent;
    private final View footerProgress;
    private final TextView footerHint;
    private boolean pullLoadEnabled;
    private boolean loadingMore;
    private float footerPull;

    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout headerBox = new LinearLayout(context);
        header = inflater.inflate(R.layout.xlistview_header, headerBox, false);
        headerBox.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerArrow = header.findViewById(R.id.xlistview_header_arrow);
        headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        addHeaderView(headerBox);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerContent = footer.findViewById(R.id.xlistview_footer_content);
        footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        footerContent.setVisibility(GONE);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        footerContent.setVisibility(enable ? VISIBLE : GONE);
        showFooterState(false, false);
    }

    /** Ends a refresh: the header goes back out of sight. */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            // This stub writes the current time into the header itself; the library's stopRefresh
            // only ends the refresh, and the time is set through setRefreshTime.
            headerTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        }
        showHeaderState(false);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        showFooterState(false, false);
    }

    private int fullHeaderHeight() {
        int h = headerContent.getHeight();
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    /**
     * The height changes at once; the library's XListView scrolls the header back with an
     * animation.
     */
    private void setHeaderHeight(int height) {
        headerHeight = Math.max(height, 0);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = headerHeight;
        header.setLayoutParams(lp);
    }

    private void showHeaderState(boolean ready) {
        headerArrow.setVisibility(refreshing ? INVISIBLE : VISIBLE);
        headerProgress.setVisibility(refreshing ? VISIBLE : INVISIBLE);
        headerArrow.setRotation(ready ? 180 : 0);
        headerHint.setText(refreshing ? R.string.xlistview_header_hint_loading
                : ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
    }

    private void showFooterState(boolean ready, boolean loading) {
        footerProgress.setVisibility(loading ? VISIBLE : INVISIBLE);
        footerHint.setVisibility(loading ? INVISIBLE : VISIBLE);
        footerHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }

    private void startLoadMore() {
        if (!pullLoadEnabled || loadingMore) {
            return;
        }
        loadingMore = true;
        showFooterState(false, true);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                footerPull = 0;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || dy > 0)) {
                    setHeaderHeight(headerHeight + (int) (dy / PULL_RATIO));
                    showHeaderState(headerHeight > fullHeaderHeight());
                    setSelection(0);
                    return true;
                }
                if (pullLoadEnabled && !loadingMore && getLastVisiblePosition() == getCount() - 1
                        && (footerPull > 0 || dy < 0)) {
                    // Pulling up only changes the footer's hint here; the library's footer also
                    // rises with the finger by its bottom margin.
                    footerPull = Math.max(0, footerPull - dy / PULL_RATIO);
                    showFooterState(footerPull > fullHeaderHeight(), false);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                lastY = -1;
                if (headerHeight > 0) {
                    boolean refresh = pullRefreshEnabled && !refreshing && headerHeight > fullHeaderHeight();
                    if (refresh) {
                        refreshing = true;
                        showHeaderState(false);
                        setHeaderHeight(fullHeaderHeight());
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else if (!refreshing) {
                        setHeaderHeight(0);
                    }
                }
                if (footerPull > fullHeaderHeight()) {
                    startLoadMore();
                } else if (!loadingMore && pullLoadEnabled) {
                    showFooterState(false, false);
                }
                footerPull = 0;
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
