/*
 * Lays out a ListAdapter's items side by side in a horizontally scrolling row with no scroll bar.
 * All item views live in one horizontal LinearLayout, the scroll view's only child. setAdapter
 * registers an observer, so any change or invalidation calls fill(), which discards every child
 * and asks the adapter for fresh views.
 */
package cn.melrirex.android.coshop.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表: one view per adapter item in a horizontal row, rebuilt when the data changes.
 * Declare it in a layout without children.
 */
public class HorziontalListView extends HorizontalScrollView {

    private final LinearLayout container;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorziontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    /**
     * Moves the observer from the previous adapter to the new one, so only the current adapter's
     * changes refill the row, then fills at once.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is null, so every item view is built anew on each fill.
            container.addView(adapter.getView(i, null, container));
        }
    }
}
