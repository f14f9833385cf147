// Replacement for Android-PickerView's OptionsPickerView, written from this app's calls: a dialog listing one
// level of options; tapping one reports its index to the select listener and closes the dialog.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private final Context context;
    private ArrayList<T> optionsItems = new ArrayList<T>();
    private int selected = -1;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> optionsItems) {
        this.optionsItems = optionsItems;
    }

    public void setCyclic(boolean cyclic) {
    }

    /** Marks option1 as chosen when the list shows; the other levels do not exist here. */
    public void setSelectOptions(int option1, int option2, int option3) {
        selected = option1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[optionsItems.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(optionsItems.get(i));
        }
        new AlertDialog.Builder(context).setSingleChoiceItems(labels, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                optionsSelectListener.onOptionsSelect(which, 0, 0);
            }
        }).show();
    }
}
