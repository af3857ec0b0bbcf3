/*
 * Turns and zooms all child views together from touches: a one-finger horizontal drag adds to each
 * child's Y rotation, and a pinch sets one shared scale on every child. While either gesture is
 * enabled, the layout intercepts every touch, so children receive none.
 */
package com.jalvozo.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the 3D avatar and lets the user turn it with a horizontal drag and zoom it with a pinch;
 * each gesture can be switched on or off.
 */
public class AvatarLayout extends FrameLayout {

    /** Degrees turned for a drag across the whole width. */
    private static final float DEGREES_PER_WIDTH = 360f;
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 3f;

    private boolean rotateEnabled = true;
    private boolean scaleEnabled = true;
    private float lastX;
    /**
     * Shared zoom kept between MIN_SCALE and MAX_SCALE; for example, 2.8 times a pinch factor of
     * 1.2 gives 3.36, which is clamped to 3.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public AvatarLayout(Context context) {
        this(context, null);
    }

    public AvatarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setScaleX(scale);
                    getChildAt(i).setScaleY(scale);
                }
                return true;
            }
        });
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return rotateEnabled || scaleEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        // When one of two fingers lifts, lastX moves to the finger that stays, so the next drag
        // step does not turn the avatar by the gap between the fingers.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
        }
        if (!rotateEnabled || event.getPointerCount() > 1) {
            // During a multi-finger gesture, or with rotation off, the events count as handled
            // only when scaling is on.
            return scaleEnabled;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN is what makes the later MOVE events arrive.
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Drag distance as a share of the width, times 360: 270 px on a 1080 px view turns
                // 90 degrees. The max(1, width) avoids dividing by zero before layout.
                float degrees = (event.getX() - lastX) / Math.max(1, getWidth()) * DEGREES_PER_WIDTH;
                lastX = event.getX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.setRotationY(child.getRotationY() + degrees);
                }
                return true;
            default:
                return true;
        }
    }
}
