/*
 * Pins the top section's header: after the rows are drawn it draws the adapter's header view for
 * that section over the list top, reusing the view until the section changes.
 */
package cn.melrirex.android.coshop.utils.PinnedHeaderList;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a SectionedBaseAdapter that keeps the header of the section at the top drawn
 * there while scrolling; the next section's header pushes it up.
 */
public class PinnedHeaderListView extends ListView {
	private SectionedBaseAdapter adapter;
	private View header;
	private int headerSection = -1;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The cast throws ClassCastException for any other adapter; the cached header belonged to
		// the old adapter, so it is dropped.
		this.adapter = (SectionedBaseAdapter) adapter;
		header = null;
		headerSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Subtracts the list's own header views so the position indexes the adapter; while one of
		// them is at the top the result is negative and nothing is pinned.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (adapter == null || first < 0 || first >= adapter.getCount()) {
			return;
		}
		int section = adapter.getSectionForPosition(first);
		if (section != headerSection) {
			header = adapter.getSectionHeaderView(section, header, this);
			header.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
			headerSection = section;
		}
		int top = getPaddingTop();
		// When the next row starts a new section, the pinned header is pushed up with it: padding
		// 0, a 40 px header and the second child at top 25 give top -15.
		if (first + 1 < adapter.getCount() && adapter.isSectionHeader(first + 1) && getChildCount() > 1) {
			top = Math.min(top, getChildAt(1).getTop() - header.getHeight());
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		header.draw(canvas);
		canvas.restore();
	}
}
