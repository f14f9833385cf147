/*
 * Wraps a target view so a small rounded count can sit over one of its corners. The constructor
 * styles this TextView, then swaps the target out of its parent for a FrameLayout. That
 * FrameLayout holds the target filling it and the badge on top, and takes the target's old index
 * and layout parameters. setBadgePosition changes the badge's gravity inside that FrameLayout, and
 * show() makes it visible; both rely on the constructor having done the wrapping.
 */
package cn.melrirex.android.coshop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标: a count drawn over a corner of the target view. The target is moved into a FrameLayout
 * that takes its place and layout parameters in its parent. Hidden until show().
 */
public class BadgeView extends TextView {

    /** Positions 1 to 4: top left, top right, bottom left, bottom right. */
    private static final int[] GRAVITIES = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT};

    public BadgeView(Context context, View target) {
        super(context);
        // Sizes are given in dp and multiplied by density, so at density 2 the minimum width is 32
        // px and each side padding 8 px.
        float density = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * density));
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        setBadgeBackgroundColor(Color.RED);
        setVisibility(GONE);

        // The target must already be attached to a ViewGroup parent; its index and params are read
        // before removal so the container can take exactly its slot.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITIES[1]));
        parent.addView(container, index, params);
    }

    public void setBadgePosition(int position) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // position must be 1 to 4, as it is shifted down by one to index GRAVITIES, so 4 gives
        // BOTTOM|RIGHT; the cast holds because the constructor added the badge to a FrameLayout.
        params.gravity = GRAVITIES[position - 1];
        setLayoutParams(params);
    }

    public void setBadgeBackgroundColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        background.setColor(color);
        setBackground(background);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
