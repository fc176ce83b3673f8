// Stand-in for cn.zero.android.common's PullToRefreshListView: a ListView with a refresh header
// row (so data rows start at position 1). A drag of more than 50dp down while the list shows its
// top calls onPullDownToRefresh; a drag of more than 50dp up while it shows its end calls
// onPullUpToRefresh. Tests pull by dispatching ACTION_DOWN then ACTION_UP MotionEvents to it.
package cn.zero.android.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView> {

    private final TextView header;
    private OnRefreshListener2<ListView> listener;
    private float downY;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int pad = dp(10);
        header.setPadding(pad, pad, pad, pad);
        header.setText("下拉刷新");
        addHeaderView(header, null, false);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener2<ListView> listener) {
        this.listener = listener;
    }

    @Override
    public void onRefreshComplete() {
        header.setText("下拉刷新");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            float dy = ev.getY() - downY;
            if (dy > dp(50) && atTop()) {
                header.setText("正在刷新…");
                listener.onPullDownToRefresh(this);
            } else if (dy < -dp(50) && atEnd()) {
                listener.onPullUpToRefresh(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean atTop() {
        return getChildCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean atEnd() {
        return getChildCount() == 0
                || (getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
