package com.fenleto.appear2mee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer over an activity's content on which views burst into pieces.
 * <p>
 * {@link #explode} takes a snapshot of a view, hides the view and lets an {@link ExplosionAnimator}
 * scatter the snapshot's pieces across this layer. The layer itself never takes touches, so the
 * views beneath it keep working while it is attached.
 */
final class ExplosionField extends View {

    /**
     * Told once the pieces of an exploded view have faded out.
     */
    interface OnExplostionCompletedListener {
        void onAnimationCompleted();
    }

    /**
     * ExplosionAnimator cuts the snapshot into a 30 x 30 grid, so each side needs at least 30
     * pixels for every piece to be one pixel or more.
     */
    private static final int MIN_SIDE = 30;

    /**
     * The explosions running now, drawn in the order they started.
     */
    private final List<ExplosionAnimator> explosions = new ArrayList<>();

    ExplosionField(Context context) {
        super(context);
    }

    /**
     * Puts a new field over the whole content area of the activity, above the content views.
     *
     * @param activity the activity whose window shows the explosions
     * @return the attached field
     */
    static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        if (root == null) {
            root = (ViewGroup) activity.getWindow().getDecorView();
        }
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each animator invalidates this view while it runs, which brings the next frame here.
        for (ExplosionAnimator explosion : new ArrayList<>(explosions)) {
            explosion.draw(canvas);
        }
    }

    /**
     * Blows the view apart: the view is hidden and its pieces fly out from where it was drawn.
     * <p>
     * leftMargin and topMargin are the offsets the view was moved by inside its parent. The pieces
     * start at the view's drawn place; the bounds handed to the animator are that place less these
     * offsets, which the animator adds back. A view smaller than 30 pixels a side, or not laid out,
     * is only hidden, and the listener is still told (on the next frame).
     *
     * @param view       the view to explode
     * @param listener   told when the pieces are gone; may be null
     * @param leftMargin horizontal offset of the view inside its parent, in pixels
     * @param topMargin  vertical offset of the view inside its parent, in pixels
     */
    void explode(final View view, final OnExplostionCompletedListener listener, int leftMargin, int topMargin) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width < MIN_SIDE || height < MIN_SIDE) {
            view.setVisibility(View.INVISIBLE);
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAnimationCompleted();
                    }
                }
            });
            return;
        }

        // The snapshot is taken without the parent's transformation, so a view still shaking
        // explodes from its resting shape.
        final Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(snapshot));

        int[] viewLocation = new int[2];
        int[] fieldLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        getLocationInWindow(fieldLocation);
        int left = viewLocation[0] - fieldLocation[0] - leftMargin;
        int top = viewLocation[1] - fieldLocation[1] - topMargin;
        Rect bound = new Rect(left, top, left + width, top + height);

        final ExplosionAnimator explosion = new ExplosionAnimator(this, snapshot, bound, leftMargin, topMargin);
        explosion.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                explosions.remove(explosion);
                invalidate();
                if (listener != null) {
                    listener.onAnimationCompleted();
                }
            }
        });
        explosions.add(explosion);
        view.setVisibility(View.INVISIBLE);
        explosion.start();
    }
}
