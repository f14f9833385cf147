// Replacement for the hedgehog RatingBar, written from this app's calls: a row of stars; when clickable, a tap
// on star n fills stars 1..n and reports n to the listener.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Unlike the library, which reads the star count, images, size and clickability from XML
 * attributes, this stub ignores attrs, so all of these must be set with the setters.
 */
public class RatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onRatingChange(int RatingCount);
    }

    private OnRatingChangeListener onRatingChangeListener;
    private boolean mClickable;
    private int rating;
    private float starImageSize;
    private Drawable starEmptyDrawable;
    private Drawable starFillDrawable;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /** Shows starCount empty stars. */
    public void setStar(int starCount) {
        removeAllViews();
        rating = 0;
        for (int i = 1; i <= starCount; i++) {
            final int count = i;
            ImageView star = new ImageView(getContext());
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickable) {
                        rating = count;
                        showStars();
                        if (onRatingChangeListener != null) {
                            onRatingChangeListener.onRatingChange(count);
                        }
                    }
                }
            });
            addView(star);
        }
        showStars();
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    /** Size of each star in dp. */
    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
        showStars();
    }

    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.starEmptyDrawable = starEmptyDrawable;
        showStars();
    }

    public void setStarFillDrawable(Drawable starFillDrawable) {
        this.starFillDrawable = starFillDrawable;
        showStars();
    }

    private void showStars() {
        int size = Math.round(starImageSize * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            Drawable drawable = i < rating ? starFillDrawable : starEmptyDrawable;
            star.setImageDrawable(drawable == null ? null : drawable.getConstantState().newDrawable());
            if (size > 0) {
                star.setLayoutParams(new LayoutParams(size, size));
            }
        }
    }
}
