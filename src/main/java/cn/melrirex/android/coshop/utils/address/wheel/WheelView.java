/*
 * Draws the items itself with one Paint and no scroll animation: the current index alone decides
 * what shows, five rows centred on it. Drags become whole-row index steps and taps become picks,
 * each going through setCurrentItem, which notifies the changing listeners; scroll and click
 * listeners get only start, finish and tap events.
 */
package cn.melrirex.android.coshop.utils.address.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: a vertical picker showing the adapter's items, the current one in the middle between two
 * lines. A drag moves one item per row it covers; a tap picks the row tapped.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private final int touchSlop;
	private WheelAdapter adapter;
	private int currentItem;
	private float downY;
	private float lastY;
	private boolean scrolling;

	public WheelView(Context context) {
		super(context);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		// Rows are 2.5 times the text size, so 16sp text gives 40sp rows; measuring, drawing and
		// touch all use this one value.
		itemHeight = (int) (paint.getTextSize() * 2.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Sets the items and makes the first one current, without telling the listeners. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the index (kept within the items) and reports a change to the changing listeners. */
	public void setCurrentItem(int index) {
		// Clamped: with 4 items, -1 becomes 0 and 9 becomes 3; with no items the result is 0. An
		// adapter must be set before this is called.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Allows one width of the character 中 per character of the longest item, plus one spare: 4
		// characters give 5 widths.
		int width = (int) (paint.measureText("中") * (adapter.getMaximumLength() + 1));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
		// Shifting by half of ascent plus descent centres the middle row's text between the two
		// lines.
		float baseline = center - (paint.ascent() + paint.descent()) / 2;
		// i runs from -2 to 2; indexes outside the list are skipped.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (index >= 0 && index < adapter.getItemsCount()) {
				paint.setColor(i == 0 ? Color.WHITE : Color.GRAY);
				canvas.drawText(adapter.getItem(index), getWidth() / 2f, baseline + i * itemHeight, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			scrolling = false;
			// Stops a scrolling parent from taking the gesture, so vertical drags reach the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			// Whole rows since the last step; lastY advances by whole rows only, so the remainder
			// carries over. With 40 px rows a 90 px drag down steps back 2 items and keeps 10 px.
			int rows = (int) ((event.getY() - lastY) / itemHeight);
			if (scrolling && rows != 0) {
				lastY += rows * itemHeight;
				setCurrentItem(currentItem - rows);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (scrolling) {
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			} else {
				// With 40 px rows in a 200 px view, a tap at y 30 rounds -1.75 to -2, two items
				// above the current one.
				int index = currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				if (index >= 0 && index < adapter.getItemsCount()) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, index);
					}
					setCurrentItem(index);
				}
			}
			break;
		}
		// Always consumes the event so the gesture's later MOVE and UP events arrive here.
		return true;
	}
}
