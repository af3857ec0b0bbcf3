package com.mitano.connect.view.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Pull-to-refresh container for one scrolling content view (a list, or a layout holding one).
 * <p>
 * When the content under the finger is scrolled to its top, pulling down moves the content down
 * and uncovers a {@link HypeRefreshView} drawn behind it. Letting go after a pull of more than
 * {@link #getTotalDragDistance()} starts a refresh: the content stays lowered by that distance,
 * the drawable animates, and {@link OnRefreshListener#onRefresh()} is called. A shorter pull
 * slides the content back. {@link #setRefreshing(boolean)} shows or ends a refresh from code
 * without calling the listener.
 */
public class RefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Pull needed to start a refresh, and the offset the content keeps while refreshing. */
    private static final int DRAG_MAX_DISTANCE_DP = 120;
    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;
    private static final long MAX_OFFSET_ANIMATION_DURATION = 700;
    private static final int INVALID_POINTER = -1;

    private final int mTotalDragDistance;
    private final int mTouchSlop;
    private final HypeRefreshView mRefreshView;

    @Nullable
    private OnRefreshListener mListener;
    @Nullable
    private ValueAnimator mOffsetAnimator;

    /** How far the content currently sits below its resting place. */
    private int mCurrentOffsetTop;
    private boolean mRefreshing;

    private boolean mIsBeingDragged;
    private int mActivePointerId = INVALID_POINTER;
    private float mInitialDownX;
    private float mInitialDownY;
    /** Finger position that corresponds to a zero pull, set when the drag starts. */
    private float mInitialMotionY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTotalDragDistance = Math.round(DRAG_MAX_DISTANCE_DP * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The drag distance must be known before the drawable is made: it reads it.
        mRefreshView = new HypeRefreshView(context, this);
        mRefreshView.setCallback(this);
        setWillNotDraw(false);
    }

    public int getTotalDragDistance() {
        return mTotalDragDistance;
    }

    public void setOnRefreshListener(@Nullable OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Shows (true) or ends (false) the refresh state without calling the listener. Asking for the
     * state the layout is already in changes nothing.
     */
    public void setRefreshing(boolean refreshing) {
        if (mRefreshing != refreshing) {
            setRefreshing(refreshing, false);
        }
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        mRefreshing = refreshing;
        if (refreshing) {
            // A refresh started from code takes over any pull in progress.
            mIsBeingDragged = false;
            mRefreshView.setPercent(1f, true);
            mRefreshView.start();
            animateOffsetTo(mTotalDragDistance, false);
            if (notify && mListener != null) {
                mListener.onRefresh();
            }
        } else {
            animateOffsetToStartPosition();
        }
    }

    // region measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        setMeasuredDimension(
                resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));

        // The content always fills the layout, whatever it asked for.
        int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin + mCurrentOffsetTop;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRefreshView.initiateDimens(w);
        mRefreshView.setBounds(0, 0, w, mTotalDragDistance);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams
                ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    // endregion

    // region drawing

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mCurrentOffsetTop > 0) {
            // The drawable shows only in the strip the content has uncovered.
            int saveCount = canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getPaddingTop() + mCurrentOffsetTop);
            canvas.translate(0, getPaddingTop());
            mRefreshView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == mRefreshView || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        if (drawable == mRefreshView) {
            // The drawable paints outside its bounds (it follows the pull), so the whole layout
            // is redrawn rather than the bounds only.
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mOffsetAnimator != null) {
            // Jump to where the running move would have ended, so a re-attached layout is not
            // left half-way.
            mOffsetAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    // endregion

    // region touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || isAnimatingOffset()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) return false;
                startDragIfNeeded(ev.getX(index), ev.getY(index));
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || isAnimatingOffset()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch; keep the gesture to watch for a pull.
                onDown(ev);
                return true;

            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) return false;
                float y = ev.getY(index);
                if (!mIsBeingDragged) {
                    startDragIfNeeded(ev.getX(index), y);
                    if (!mIsBeingDragged) return true;
                }
                float overscrollTop = Math.max(0f, (y - mInitialMotionY) * DRAG_RATE);
                mRefreshView.setPercent(overscrollTop / mTotalDragDistance, true);
                setTargetOffsetTop(pulledOffset(overscrollTop) - mCurrentOffsetTop);
                return true;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                int activeIndex = ev.findPointerIndex(mActivePointerId);
                if (activeIndex >= 0) {
                    // The new finger takes over from where the pull is, so the content doesn't jump.
                    float shift = ev.getY(index) - ev.getY(activeIndex);
                    mInitialMotionY += shift;
                    mInitialDownY += shift;
                }
                mActivePointerId = ev.getPointerId(index);
                return true;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mActivePointerId == INVALID_POINTER) return false;
                if (mIsBeingDragged) {
                    int index = ev.findPointerIndex(mActivePointerId);
                    float y = index >= 0 ? ev.getY(index) : mInitialMotionY;
                    float overscrollTop = (y - mInitialMotionY) * DRAG_RATE;
                    mIsBeingDragged = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && overscrollTop > mTotalDragDistance) {
                        setRefreshing(true, true);
                    } else {
                        animateOffsetToStartPosition();
                    }
                }
                mActivePointerId = INVALID_POINTER;
                return false;
            }
        }
        return true;
    }

    private void onDown(MotionEvent ev) {
        mActivePointerId = ev.getPointerId(0);
        mIsBeingDragged = false;
        mInitialDownX = ev.getX();
        mInitialDownY = ev.getY();
    }

    /**
     * A pull starts once the finger has moved down by more than the touch slop, more down than
     * sideways, and the content under the first touch cannot scroll up any further.
     */
    private void startDragIfNeeded(float x, float y) {
        float yDiff = y - mInitialDownY;
        if (!mIsBeingDragged && yDiff > mTouchSlop && yDiff > Math.abs(x - mInitialDownX)
                && !canContentScrollUp(mInitialDownX, mInitialDownY)) {
            mInitialMotionY = mInitialDownY + mTouchSlop;
            mIsBeingDragged = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        if (ev.getPointerId(pointerIndex) == mActivePointerId) {
            // The active finger went up: another one carries the pull on from the same place.
            int newIndex = pointerIndex == 0 ? 1 : 0;
            float shift = ev.getY(newIndex) - ev.getY(pointerIndex);
            mInitialMotionY += shift;
            mInitialDownY += shift;
            mActivePointerId = ev.getPointerId(newIndex);
        }
    }

    private boolean canContentScrollUp(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (isInside(child, x, y) && canScrollUpAt(child, x - child.getX(), y - child.getY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the view, or any view inside it under the point (in the view's own coordinates),
     * can still scroll up; a list inside a wrapper layout counts.
     */
    private static boolean canScrollUpAt(View view, float x, float y) {
        if (view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(-1)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float localX = x + group.getScrollX();
            float localY = y + group.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (isInside(child, localX, localY)
                        && canScrollUpAt(child, localX - child.getX(), localY - child.getY())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isInside(View child, float x, float y) {
        return x >= child.getX() && x < child.getX() + child.getWidth()
                && y >= child.getY() && y < child.getY() + child.getHeight();
    }

    /**
     * Up to the total drag distance the content follows the pull; beyond it, it follows less and
     * less and never passes one and a half times that distance.
     */
    private int pulledOffset(float overscrollTop) {
        if (overscrollTop <= mTotalDragDistance) {
            return Math.round(overscrollTop);
        }
        float extra = overscrollTop - mTotalDragDistance;
        return Math.round(mTotalDragDistance + (mTotalDragDistance / 2f) * extra / (extra + mTotalDragDistance));
    }

    // endregion

    // region moving the content

    private void setTargetOffsetTop(int offset) {
        if (offset == 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(offset);
        }
        mRefreshView.offsetTopAndBottom(offset);
        mCurrentOffsetTop += offset;
        invalidate();
    }

    private void animateOffsetToStartPosition() {
        mRefreshView.stop();
        animateOffsetTo(0, true);
    }

    /**
     * @param drawableFollows whether the drawable's pull percent follows the content on the way
     *                        (so the icon slides away with it)
     */
    private void animateOffsetTo(int target, final boolean drawableFollows) {
        if (mOffsetAnimator != null) {
            mOffsetAnimator.cancel();
        }
        int from = mCurrentOffsetTop;
        if (from == target) {
            if (drawableFollows) {
                mRefreshView.setPercent(target / (float) mTotalDragDistance, true);
            }
            return;
        }
        long duration = Math.min(MAX_OFFSET_ANIMATION_DURATION,
                Math.max(1L, MAX_OFFSET_ANIMATION_DURATION * Math.abs(from - target) / mTotalDragDistance));
        final ValueAnimator animator = ValueAnimator.ofInt(from, target);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();
            setTargetOffsetTop(value - mCurrentOffsetTop);
            if (drawableFollows) {
                mRefreshView.setPercent(value / (float) mTotalDragDistance, true);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOffsetAnimator == animator) {
                    mOffsetAnimator = null;
                }
            }
        });
        mOffsetAnimator = animator;
        animator.start();
    }

    private boolean isAnimatingOffset() {
        return mOffsetAnimator != null && mOffsetAnimator.isRunning();
    }

    // endregion
}
