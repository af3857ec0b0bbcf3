package com.mitano.connect.view.ui.swipereveallayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row with a main view that can be swiped to the left to reveal a secondary view behind it,
 * e.g. a delete button.
 * <p>
 * Children: the first is the secondary view, laid out at the right edge and as tall as the row;
 * the second (drawn on top) is the main view, as wide as the row. Dragging the main view left
 * by more than half the secondary's width, or flinging it left, leaves the row open; otherwise
 * it slides back closed. A tap on the main view of an open row closes it.
 * {@link #setLockDrag(boolean)} stops the user from moving the row; {@link #close(boolean)}
 * still works. {@link SwipeListener} hears of every move and of each fully open or closed state.
 */
public class SwipeRevealLayout extends ViewGroup {

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        /**
         * @param slideOffset 0 when fully closed, 1 when fully open
         */
        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    static final int STATE_CLOSE = 0;
    static final int STATE_CLOSING = 1;
    static final int STATE_OPEN = 2;
    static final int STATE_OPENING = 3;
    static final int STATE_DRAGGING = 4;

    /** Lets {@link ViewBinderHelper} keep track of a row's state besides the user's listener. */
    interface DragStateChangeListener {
        void onDragStateChanged(int state);
    }

    /** A release faster than this (dp per second) opens or closes the row whatever its position. */
    private static final int FLING_VELOCITY_DP = 300;

    private final ViewDragHelper dragHelper;
    private final int touchSlop;
    private final float flingVelocity;

    @Nullable
    private SwipeListener swipeListener;
    @Nullable
    private DragStateChangeListener dragStateChangeListener;

    private boolean lockDrag = false;
    private int state = STATE_CLOSE;

    /** Left offset of the main view from its closed place: 0 closed, -secondary width open. */
    private int mainOffset = 0;
    /** Whether the row should show open; kept for layouts that are not measured yet. */
    private boolean wantOpen = false;
    private float lastReportedSlide = 0f;

    private float downX;
    private float downY;
    private boolean movedBeyondSlop;
    private boolean tapToClose;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        flingVelocity = FLING_VELOCITY_DP * getResources().getDisplayMetrics().density;
    }

    // region public API

    public void setSwipeListener(@Nullable SwipeListener listener) {
        swipeListener = listener;
    }

    /**
     * While locked, the row does not follow the finger; an open row stays open.
     */
    public void setLockDrag(boolean lock) {
        lockDrag = lock;
        if (lock && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            // A drag in progress is dropped and the row goes back to where it was.
            dragHelper.abort();
            moveTo(wantOpen, true);
        }
    }

    /**
     * Closes the row, sliding (true) or at once (false).
     */
    public void close(boolean animation) {
        moveTo(false, animation);
    }

    /**
     * Opens the row, sliding (true) or at once (false).
     */
    public void open(boolean animation) {
        moveTo(true, animation);
    }

    // endregion

    void setDragStateChangeListener(@Nullable DragStateChangeListener listener) {
        dragStateChangeListener = listener;
    }

    /** Stops any slide in progress where it is. */
    void abort() {
        dragHelper.abort();
    }

    @Nullable
    private View getMainView() {
        int count = getChildCount();
        return count == 0 ? null : getChildAt(count - 1);
    }

    @Nullable
    private View getSecondaryView() {
        return getChildCount() >= 2 ? getChildAt(0) : null;
    }

    private int getRevealWidth() {
        View secondary = getSecondaryView();
        return secondary == null ? 0 : secondary.getMeasuredWidth();
    }

    private void moveTo(boolean open, boolean animation) {
        wantOpen = open;
        View main = getMainView();
        int target = open ? -getRevealWidth() : 0;
        if (animation && main != null && ViewCompat.isLaidOut(this) && getRevealWidth() > 0) {
            setState(open ? STATE_OPENING : STATE_CLOSING);
            if (dragHelper.smoothSlideViewTo(main, getPaddingLeft() + target, main.getTop())) {
                scheduleSettle();
            } else {
                onSettled();
            }
        } else {
            dragHelper.abort();
            if (main != null && ViewCompat.isLaidOut(this)) {
                main.offsetLeftAndRight(getPaddingLeft() + target - main.getLeft());
            }
            if (mainOffset != target) {
                mainOffset = target;
                reportSlide();
            }
            setState(open ? STATE_OPEN : STATE_CLOSE);
            invalidate();
        }
    }

    /** Only from {@link ViewDragHelper.Callback#onViewReleased}, where settling is allowed. */
    private void settleTo(boolean open) {
        wantOpen = open;
        View main = getMainView();
        if (main == null) return;
        setState(open ? STATE_OPENING : STATE_CLOSING);
        int left = getPaddingLeft() + (open ? -getRevealWidth() : 0);
        if (dragHelper.settleCapturedViewAt(left, main.getTop())) {
            scheduleSettle();
        } else {
            onSettled();
        }
    }

    private void onSettled() {
        if (mainOffset == 0) {
            wantOpen = false;
            setState(STATE_CLOSE);
        } else if (mainOffset == -getRevealWidth()) {
            wantOpen = true;
            setState(STATE_OPEN);
        }
    }

    private void setState(int newState) {
        if (state == newState) return;
        int oldState = state;
        state = newState;
        if (dragStateChangeListener != null) {
            dragStateChangeListener.onDragStateChanged(newState);
        }
        if (swipeListener != null) {
            if (newState == STATE_CLOSE && oldState != STATE_CLOSE) {
                swipeListener.onClosed(this);
            } else if (newState == STATE_OPEN && oldState != STATE_OPEN) {
                swipeListener.onOpened(this);
            }
        }
    }

    private void reportSlide() {
        int range = getRevealWidth();
        float slide = range == 0 ? 0f : Math.min(1f, Math.abs(mainOffset) / (float) range);
        if (slide != lastReportedSlide) {
            lastReportedSlide = slide;
            if (swipeListener != null) {
                swipeListener.onSlide(this, slide);
            }
        }
    }

    // region measure, layout, draw

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View main = getMainView();
        View secondary = getSecondaryView();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        int mainWidth = 0;
        int mainHeight = 0;
        if (main != null) {
            measureChild(main, widthMeasureSpec, heightMeasureSpec);
            mainWidth = main.getMeasuredWidth();
            mainHeight = main.getMeasuredHeight();
        }
        int width = resolveSize(mainWidth + horizontalPadding, widthMeasureSpec);
        int height = resolveSize(mainHeight + verticalPadding, heightMeasureSpec);
        int contentWidth = Math.max(0, width - horizontalPadding);
        int contentHeight = Math.max(0, height - verticalPadding);

        if (main != null && (main.getMeasuredWidth() != contentWidth || main.getMeasuredHeight() != contentHeight)) {
            // The main view covers the whole row.
            main.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
        if (secondary != null) {
            // The secondary view keeps its own width (at most the row's) and is as tall as the row.
            LayoutParams lp = secondary.getLayoutParams();
            int secondaryWidthSpec;
            if (lp.width == LayoutParams.MATCH_PARENT) {
                secondaryWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
            } else if (lp.width >= 0) {
                secondaryWidthSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.width, contentWidth), MeasureSpec.EXACTLY);
            } else {
                secondaryWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
            }
            secondary.measure(secondaryWidthSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = getMainView();
        View secondary = getSecondaryView();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();

        if (secondary != null) {
            secondary.layout(right - secondary.getMeasuredWidth(), top, right, top + secondary.getMeasuredHeight());
        }
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            // The reveal width may have changed: keep an open row exactly open.
            mainOffset = wantOpen ? -getRevealWidth() : 0;
        }
        if (main != null) {
            main.layout(left + mainOffset, top, left + mainOffset + main.getMeasuredWidth(), top + main.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        View main = getMainView();
        if (child == getSecondaryView() && main != null) {
            // Only the part the main view has moved away from is shown.
            int saveCount = canvas.save();
            canvas.clipRect(main.getRight(), 0, getWidth(), getHeight());
            boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(saveCount);
            return result;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Slides run frame by frame on the animation clock rather than from draw passes, so a row
     * settles even when nothing redraws it.
     */
    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeRevealLayout.this, this);
            }
        }
    };

    private void scheduleSettle() {
        removeCallbacks(settleRunnable);
        ViewCompat.postOnAnimation(this, settleRunnable);
    }

    // endregion

    // region touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag || getSecondaryView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                movedBeyondSlop = false;
                // On an open row, a touch on the main view is the row's own: it closes the row
                // instead of reaching the main view's content.
                tapToClose = state == STATE_OPEN && isOnMainView(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                trackMove(ev);
                break;
        }
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        return intercept || (tapToClose && ev.getActionMasked() == MotionEvent.ACTION_DOWN);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockDrag || getSecondaryView() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                movedBeyondSlop = false;
                tapToClose = state == STATE_OPEN && isOnMainView(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                trackMove(ev);
                break;
        }
        dragHelper.processTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && tapToClose && !movedBeyondSlop) {
            close(true);
        }
        return true;
    }

    private void trackMove(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (!movedBeyondSlop && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
            movedBeyondSlop = true;
            if (Math.abs(dx) > Math.abs(dy) && getParent() != null) {
                // A sideways swipe belongs to the row: the list must not take it for a scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private boolean isOnMainView(float x, float y) {
        View main = getMainView();
        return main != null && x >= main.getLeft() && x < main.getRight()
                && y >= main.getTop() && y < main.getBottom();
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return !lockDrag && child == getMainView() && getRevealWidth() > 0;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getRevealWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            int closedLeft = getPaddingLeft();
            return Math.max(closedLeft - getRevealWidth(), Math.min(left, closedLeft));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            boolean open;
            if (!movedBeyondSlop) {
                // A tap: an open row tapped on its main view closes, otherwise nothing moves.
                open = !tapToClose && wantOpen;
            } else if (xvel < -flingVelocity) {
                open = true;
            } else if (xvel > flingVelocity) {
                open = false;
            } else {
                open = -mainOffset > getRevealWidth() / 2;
            }
            settleTo(open);
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            mainOffset = left - getPaddingLeft();
            reportSlide();
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setState(STATE_DRAGGING);
            } else if (dragState == ViewDragHelper.STATE_IDLE) {
                onSettled();
            }
        }
    };

    // endregion
}
