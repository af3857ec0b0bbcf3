/*
 * Draws a pull-to-refresh indicator: a tinted icon and a text label that slide down and turn as
 * the user pulls, then spin steadily while refreshing. The parent layout reports drag progress
 * through setPercent and moves the drawable through offsetTopAndBottom. draw shifts the canvas by
 * mTop and places the icon from mPercent and mRotate. Sizes and the bitmap are only built once
 * initiateDimens sees a non-zero width, and until then draw does nothing. start runs an endless
 * one-second linear animation on the parent that writes mRotate, and stop clears it and zeroes
 * progress and rotation.
 */
package com.mitano.connect.view.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.core.content.ContextCompat;

import com.mitano.connect.R;
import com.yalantis.phoenix.util.Utils;

public class HypeRefreshView extends BaseRefreshView implements Animatable {

    private static final int ANIMATION_DURATION = 1000;
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    @SuppressWarnings("unused")
    private static final float SCALE_START_PERCENT = 1f;
    private static final float HYPE_INITIAL_ROTATE_GROWTH = 1f / 2f;
    private static final float HYPE_FINAL_ROTATE_GROWTH = 1f / 2f;

    private int mScreenWidth;

    private float mHypeTopOffset;
    private float mHypeLeftOffset;
    private int mHypeSize;


    private float mPercent;
    private float mRotate;
    private Paint iconAlphaPaint = new Paint();

    private boolean isRefreshing;

    private int mTop;
    private Bitmap mHypeIcon;
    private Animation mAnimation;
    private RefreshLayout mParent;
    private Matrix mMatrix;
    private String textToDisplay="Pull to refresh";
    private Paint mTextPaint=new Paint();

    public HypeRefreshView(Context context, RefreshLayout parent) {
        super(context, parent);
        mHypeSize=100;
        mPercent = 0f;
        mRotate = 0f;
        isRefreshing = false;

        mParent = parent;
        mMatrix = new Matrix();

        mTextPaint.setColor(ContextCompat.getColor(context,R.color.progressIcon));
        mTextPaint.setTextSize(Utils.convertDpToPixel(context, 12));
        mTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
        mTextPaint.setAlpha(145);
        mTextPaint.setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(R.color.progressIcon), PorterDuff.Mode.SRC_IN));

        setupAnimations();
        // Posted so the width is read after the parent has been laid out, when it is no longer
        // zero.
        parent.post(new Runnable() {
            @Override
            public void run() {
                initiateDimens(parent.getWidth());
            }
        });
    }

    public void initiateDimens(int parentWidth) {
        // Skips zero widths and repeats of the current width, so the bitmap is not decoded again
        // on every call.
        if (parentWidth > 0 && parentWidth != mScreenWidth) {
            mScreenWidth = parentWidth;
            mHypeLeftOffset = parentWidth * 0.5f;


            // With mHypeSize 100 this gives -180, placing the icon above the top edge before any
            // pull.
            mHypeTopOffset =  -mHypeSize - mHypeSize*0.8f;

            // Offsets from the parent accumulate onto this starting value in offsetTopAndBottom.
            mTop = -mParent.getTotalDragDistance();

            createBitmaps();
        }
    }

    private void createBitmaps() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        mHypeIcon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.bicep_curl, options);
        // The decoded image is scaled to an mHypeSize square, which the layout math in drawHype
        // assumes.
        mHypeIcon = Bitmap.createScaledBitmap(mHypeIcon, mHypeSize, mHypeSize, true);
        iconAlphaPaint.setAlpha(199);
        iconAlphaPaint.setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(R.color.progressIcon), PorterDuff.Mode.SRC_IN));

    }

    @Override
    public void setPercent(float percent, boolean invalidate) {
        // Progress is always stored, but rotation and the redraw only follow when invalidate is
        // true.
        setPercent(percent);
        if (invalidate) {
            setRotate(percent);
        }
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        mTop += offset;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas c) {
        // mHypeIcon is still null until initiateDimens has run.
        if (mScreenWidth <= 0) {
            return;
        }
        final int saveCount = c.save();
        c.translate(0, mTop);
        drawHype(c);
        c.restoreToCount(saveCount);
    }

    private void drawHype(Canvas c) {
        final Matrix matrix = mMatrix;

        final float percent = mPercent;

        matrix.reset();
        // Past a full pull, the icon keeps moving only at a tenth of the rate
        float scale = percent > 1f ? 1f + (percent - 1) / 10f : percent;
        float translationX = mHypeLeftOffset - mHypeSize / 2;
        // Subtracting mTop cancels the canvas translate in draw, so the height depends only on
        // progress: with drag distance D at percent 1, translationY = -180 + 0.75D - mTop.
        float translationY = (mHypeTopOffset - (mParent.getTotalDragDistance() / 2) * (-scale * 1.5f)) - mTop;
        matrix.postTranslate(translationX, translationY);
        // While pulling, mRotate equals the percent and is halved, so a full pull turns the icon
        // 180 degrees clockwise; while refreshing it turns a full 360 degrees counterclockwise per
        // cycle. The pivot is the icon's center.
        matrix.postRotate((isRefreshing? -360 : 360) * mRotate *(isRefreshing? 1.0f: HYPE_FINAL_ROTATE_GROWTH), translationX + (float) mHypeSize / 2, (translationY + (float) mHypeSize / 2));

        c.drawBitmap(mHypeIcon, matrix, iconAlphaPaint);
        float textWidth=mTextPaint.measureText(textToDisplay);
        // Centered horizontally; the baseline sits 1.7 icon sizes below the icon's top, which is
        // 0.7 sizes below its bottom.
        c.drawText(textToDisplay,mScreenWidth/2-(textWidth/2),translationY+((float)mHypeSize/2)+(mHypeSize*1.2f),mTextPaint);
    }

    /**
     * No redraw here; setRotate or offsetTopAndBottom triggers it.
     */
    public void setPercent(float percent) {
        mPercent = percent;
    }

    public void setRotate(float rotate) {
        mRotate = rotate;
        invalidateSelf();
    }

    public void resetOriginals() {
        setPercent(0);
        setRotate(0);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The height is forced to the icon size, whatever bottom is passed.
        super.setBounds(left, top, right, top + mHypeSize);
    }

    @Override
    public void start() {
        // Reset so each refresh starts the spin at zero rotation.
        mAnimation.reset();
        textToDisplay="Loading";
        isRefreshing=true;

        mParent.startAnimation(mAnimation);
    }

    @Override
    public void stop() {
        mParent.clearAnimation();
        isRefreshing=false;
        textToDisplay="Pull to refresh";
        resetOriginals();
    }


    private void setupAnimations() {
        mAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // interpolatedTime rises linearly from 0 to 1 each second and, in restart mode,
                // drops back to 0, giving one full turn per cycle.
                setRotate(interpolatedTime);
            }
        };
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.RESTART);
        mAnimation.setInterpolator(LINEAR_INTERPOLATOR);
        mAnimation.setDuration(ANIMATION_DURATION);
    }
}
