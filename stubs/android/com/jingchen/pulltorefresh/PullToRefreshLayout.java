// Replacement for jingchen's PullToRefreshLayout, written from this app's calls: a layout around a list. Pulling
// the list down at its top calls onRefresh; pulling it up at its end calls onLoadMore and shows the load-more
// image until loadmoreFinish.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Unlike the library, the stub adds its own image indicators, finds the list as the first
 * AbsListView child, and moves nothing with the finger: an image just shows once the pull passes
 * PULL_DP dp at the list's top or end.
 */
public class PullToRefreshLayout extends RelativeLayout {
    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnPullListener onPullListener;
    private final ImageView refreshView;
    private final ImageView loadmoreView;
    private float downY;
    private boolean loading;
    private static final int PULL_DP = 60;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshView = new ImageView(context);
        loadmoreView = new ImageView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addIndicator(refreshView, ALIGN_PARENT_TOP);
        addIndicator(loadmoreView, ALIGN_PARENT_BOTTOM);
    }

    private void addIndicator(ImageView view, int edge) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(edge);
        params.addRule(CENTER_HORIZONTAL);
        view.setVisibility(GONE);
        addView(view, params);
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    public void setGifRefreshView(Drawable drawable) {
        refreshView.setImageDrawable(drawable);
    }

    public void setGifLoadmoreView(Drawable drawable) {
        loadmoreView.setImageDrawable(drawable);
    }

    /** The list child. */
    public View getPullableView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** Ends loading more (refreshResult 0 is success) and hides the load-more image. */
    public void loadmoreFinish(int refreshResult) {
        loading = false;
        loadmoreView.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View list = getPullableView();
        float pulled = (ev.getY() - downY) / getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                refreshView.setVisibility(pulled > PULL_DP && !list.canScrollVertically(-1) ? VISIBLE : GONE);
                if (!loading) {
                    loadmoreView.setVisibility(pulled < -PULL_DP && !list.canScrollVertically(1) ? VISIBLE : GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
                // In the library, the refresh header stays shown until refreshFinish; here
                // refreshing ends as soon as onRefresh is called, and only load-more holds a state
                // until loadmoreFinish.
                if (refreshView.getVisibility() == VISIBLE) {
                    refreshView.setVisibility(GONE);
                    onPullListener.onRefresh(this);
                } else if (!loading && loadmoreView.getVisibility() == VISIBLE) {
                    loading = true;
                    onPullListener.onLoadMore(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                refreshView.setVisibility(GONE);
                if (!loading) {
                    loadmoreView.setVisibility(GONE);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
