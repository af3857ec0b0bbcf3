package com.mitano.connect.view.ui;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * The drawable a {@link RefreshLayout} draws in the space its content uncovers while it is pulled
 * down. The layout reports how far it has been pulled through {@link #setPercent(float, boolean)}
 * (1 is the full drag distance, more while over-pulled), moves it with the content through
 * {@link #offsetTopAndBottom(int)}, and runs it through {@link Animatable#start()} /
 * {@link Animatable#stop()} while a refresh is in progress.
 */
public abstract class BaseRefreshView extends Drawable implements Animatable {

    private final Context mContext;
    private final RefreshLayout mRefreshLayout;

    private int mAlpha = 255;
    @Nullable
    private ColorFilter mColorFilter;

    public BaseRefreshView(Context context, RefreshLayout layout) {
        mContext = context;
        mRefreshLayout = layout;
    }

    public Context getContext() {
        return mContext;
    }

    public RefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    /**
     * @param percent    pulled distance divided by the layout's total drag distance
     * @param invalidate whether the drawing should follow the new value right away
     */
    public abstract void setPercent(float percent, boolean invalidate);

    /**
     * Moves the drawing by offset pixels, the same amount the layout just moved its content.
     */
    public abstract void offsetTopAndBottom(int offset);

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mColorFilter = colorFilter;
        invalidateSelf();
    }

    @Nullable
    @Override
    public ColorFilter getColorFilter() {
        return mColorFilter;
    }

    @Override
    public int getOpacity() {
        // Only the icon and text are painted; the rest of the bounds stays see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
