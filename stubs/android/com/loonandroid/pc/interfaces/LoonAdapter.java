// Replacement for LoonAndroid's LoonAdapter, written from this app's calls: the injector supplies
// setData/getData and the row plumbing; the app's adapters supply dealView.
package com.loonandroid.pc.interfaces;

import com.loonandroid.pc.adapter.ViewHolder;

import java.util.ArrayList;

public interface LoonAdapter<T> {
    boolean dealView(T item, ViewHolder holder);

    void setData(ArrayList<T> data);

    ArrayList<T> getData();
}
