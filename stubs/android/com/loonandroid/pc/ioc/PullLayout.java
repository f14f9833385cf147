// Pull-to-refresh container of the LoonAndroid replacement, written from this app's calls: takes the
// place of an @InView(pull) view and calls the holder's @InPullRefresh method on a drag at either end.
package com.loonandroid.pc.ioc;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.loonandroid.pc.refresh.Pull;
import com.loonandroid.pc.refresh.PullToRefreshBase;

import java.lang.reflect.Method;

public class PullLayout extends FrameLayout implements PullToRefreshBase<View> {
    /** Drag distance in px that counts as a pull. */
    private static final int DRAG = 40;
    private final View view;
    private final Object holder;
    private final Method refresh;
    private boolean refreshing;
    private float downY;
    private boolean atTop;
    private boolean atEnd;

    PullLayout(View view, Object holder, Method refresh) {
        super(view.getContext());
        this.view = view;
        this.holder = holder;
        this.refresh = refresh;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(this, index, params);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Marks the container refreshing and calls the holder's refresh method with type. */
    public void pull(Pull type) {
        refreshing = true;
        Injector.call(refresh, holder, this, type);
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            atTop = !canScroll(-1);
            atEnd = !canScroll(1);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !refreshing) {
            float dy = event.getY() - downY;
            if (dy > DRAG && atTop) {
                pull(Pull.DOWN);
            } else if (dy < -DRAG && atEnd) {
                pull(Pull.UP);
            }
        }
        return true;
    }

    private boolean canScroll(int direction) {
        return view instanceof AbsListView ? ((AbsListView) view).canScrollList(direction)
                : view.canScrollVertically(direction);
    }
}
