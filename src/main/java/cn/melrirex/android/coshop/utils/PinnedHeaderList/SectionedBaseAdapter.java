/*
 * Flattens sections into one list where each section is its header row followed by its items;
 * subclasses give counts and views per section, and the final methods map a flat position back to
 * a section and item through locate.
 */
package cn.melrirex.android.coshop.utils.PinnedHeaderList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter made of sections: each section's header row comes first, then its items.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
	private static final int HEADER_TYPE = 0;
	private static final int ITEM_TYPE = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			// The +1 is the section's header row: sections of 2 and 3 items give 7 rows.
			count += getCountForSection(section) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int[] place = locate(position);
		// Header rows have no item, so they yield null here and id 0 below.
		return place[1] < 0 ? null : getItem(place[0], place[1]);
	}

	@Override
	public final long getItemId(int position) {
		int[] place = locate(position);
		return place[1] < 0 ? 0 : getItemId(place[0], place[1]);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int[] place = locate(position);
		return place[1] < 0 ? getSectionHeaderView(place[0], convertView, parent)
				: getItemView(place[0], place[1], convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_TYPE : ITEM_TYPE;
	}

	public int getSectionForPosition(int position) {
		return locate(position)[0];
	}

	public boolean isSectionHeader(int position) {
		return locate(position)[1] < 0;
	}

	/** The section of a list position and the item's place in it, -1 for the section's header. */
	private int[] locate(int position) {
		int section = 0;
		// Walks sections from 0, one per pass: with sections of 2 and 3 items, position 4 skips
		// section 0's 3 rows and leaves 1, giving {1, 0}, the first item of section 1, while
		// position 3 gives {1, -1}, its header.
		while (position > getCountForSection(section)) {
			position -= getCountForSection(section) + 1;
			section++;
		}
		return new int[] { section, position - 1 };
	}
}
