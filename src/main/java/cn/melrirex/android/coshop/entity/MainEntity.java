/*
 * A TinyBus event that carries a Fragment together with an int index and a string, anyString;
 * IntegralGoodSecondSortListAdapter fills all three before sending it.
 */
package cn.melrirex.android.coshop.entity;

import android.support.v4.app.Fragment;

/** TinyBus 事件：要显示的 Fragment */
public class MainEntity {
    private Fragment fragment;
    /**
     * index is 0 until set.
     */
    private int index;
    private String anyString;

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getAnyString() {
        return anyString;
    }

    public void setAnyString(String anyString) {
        this.anyString = anyString;
    }
}
