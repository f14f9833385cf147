// Replacement for LoonAndroid's pull-to-refresh view type, written from this app's calls.
package com.loonandroid.pc.refresh;

public interface PullToRefreshBase<T> {
    boolean isRefreshing();

    void onRefreshComplete();
}
