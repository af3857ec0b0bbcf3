package com.jalvozo.sdk.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose image is tinted (by style rules such as ModelViewBgTintColorMap, or by
 * setTint), rather than its background.
 */
public class TintableImageView extends AppCompatImageView {

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Tints the image with one colour in every state. */
    public void setTint(int colour) {
        setImageTintList(ColorStateList.valueOf(colour));
    }
}
