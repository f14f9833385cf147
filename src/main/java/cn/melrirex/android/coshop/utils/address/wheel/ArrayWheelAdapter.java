package cn.melrirex.android.coshop.utils.address.wheel;

import java.util.List;

/**
 * 列表适配器: each item of the list (none for null) shown by its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private final List<T> items;

	public ArrayWheelAdapter(List<T> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public String getItem(int index) {
		return String.valueOf(items.get(index));
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			max = Math.max(max, getItem(i).length());
		}
		return max;
	}
}
