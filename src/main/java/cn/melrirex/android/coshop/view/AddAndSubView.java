/*
 * Builds its three children in code: a minus button, the count text and a plus button in a row,
 * with the view itself handling both button clicks. A click changes the count through setNum and
 * then notifies the listener; setNum called directly only updates the text and notifies no one.
 */
package cn.melrirex.android.coshop.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 商品数量控件: a count between a minus and a plus button. The count never drops below 0.
 */
public class AddAndSubView extends LinearLayout implements View.OnClickListener {

    private int num;
    private TextView subButton;
    private TextView numText;
    private TextView addButton;
    private OnNumChangeListener onNumChangeListener;

    public AddAndSubView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 30 dp in pixels, used as the buttons' size and the count's minimum width.
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        subButton = button(context, "-", size);
        numText = new TextView(context);
        numText.setGravity(Gravity.CENTER);
        numText.setMinWidth(size);
        addButton = button(context, "+", size);
        addView(subButton);
        addView(numText);
        addView(addButton);
        setNum(0);
    }

    private TextView button(Context context, String text, int size) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new LayoutParams(size, size));
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            setNum(num + 1);
        } else if (num > 0) {
            setNum(num - 1);
        } else {
            return;
        }
        if (onNumChangeListener != null) {
            onNumChangeListener.onNumChange(this, num);
        }
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        // Stores the value unchecked; only the minus click path tests for 0.
        this.num = num;
        numText.setText(String.valueOf(num));
    }

    /**
     * Puts the images on the buttons in place of their "+" and "-" texts.
     */
    public void setButtonBgResource(int addResId, int subResId) {
        // The buttons keep their fixed size, so the images are scaled to the 30 dp square.
        addButton.setText("");
        addButton.setBackgroundResource(addResId);
        subButton.setText("");
        subButton.setBackgroundResource(subResId);
    }

    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }

    public interface OnNumChangeListener {
        void onNumChange(View view, int number);
    }
}
