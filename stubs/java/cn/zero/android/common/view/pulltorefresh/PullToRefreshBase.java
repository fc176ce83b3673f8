// Stand-in for cn.zero.android.common's PullToRefreshBase: the type of a pull-to-refresh view
// and of its two-way refresh listener (pull down at the top, pull up at the end).
package cn.zero.android.common.view.pulltorefresh;

import android.view.View;

public interface PullToRefreshBase<V extends View> {

    void setOnRefreshListener(OnRefreshListener2<V> listener);

    /** Ends the refresh that the last pull started. */
    void onRefreshComplete();

    interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
