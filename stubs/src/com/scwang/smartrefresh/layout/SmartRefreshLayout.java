// Replacement for the SmartRefreshLayout library: pull-to-refresh handed on to the support library's SwipeRefreshLayout (no load-more of its own).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class SmartRefreshLayout extends SwipeRefreshLayout {
    private OnRefreshListener refreshListener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        refreshListener = listener;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishRefresh(boolean success) {
        setRefreshing(false);
    }

    /** Shows the refresh indicator and runs the refresh listener, as a pull would. */
    public void autoRefresh() {
        setRefreshing(true);
        if (refreshListener != null) refreshListener.onRefresh();
    }

    /** This layout has no load-more (the list's adapter pages), so there is nothing to switch. */
    public void setEnableLoadMore(boolean enabled) {
    }
}
