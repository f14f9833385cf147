// Replacement for LoonAndroid's row ViewHolder, written from this app's calls.
package com.loonandroid.pc.adapter;

import android.view.View;
import android.widget.TextView;

public class ViewHolder {
    private final int position;
    private final View convertView;

    public ViewHolder(int position, View convertView) {
        this.position = position;
        this.convertView = convertView;
    }

    /** Sets the text of the TextView with that id. */
    public void setData(int id, Object value) {
        ((TextView) convertView.findViewById(id))
                .setText(value instanceof CharSequence ? (CharSequence) value : String.valueOf(value));
    }

    public View getView(int id) {
        return convertView.findViewById(id);
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }
}
