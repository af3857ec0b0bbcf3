package com.mitano.connect.view.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * A toast-like banner that shows any view over the activity's content (by default at the top)
 * and, unlike a system toast, can hold buttons. {@link #show()} slides it in and schedules its
 * dismissal after {@link #setLength(int)} ms; when that time runs out the dismiss listener is
 * told and the banner slides away. {@link #remove()} takes it away at once without telling the
 * listener (for the owner's own buttons). A new banner replaces one that is still showing.
 */
public class TopToast {

    public interface DismissListener {
        void onDismiss();
    }

    private static final int DEFAULT_LENGTH_MS = 3000;
    private static final long SLIDE_DURATION_MS = 250;

    /** The banner on screen, so the next one can take its place. */
    private static WeakReference<TopToast> current = new WeakReference<>(null);

    private final AppCompatActivity activity;
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::dismiss;

    private int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    private int lengthMs = DEFAULT_LENGTH_MS;
    @Nullable
    private DismissListener dismissListener;
    private boolean showing;

    public TopToast(AppCompatActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void setDismissListener(@Nullable DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /** How long the banner stays before it dismisses itself, in ms. */
    public void setLength(int lengthMs) {
        this.lengthMs = lengthMs;
    }

    public void show() {
        if (showing || activity.isFinishing()) return;
        TopToast previous = current.get();
        if (previous != null) {
            previous.remove();
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        content.addView(view, params);
        showing = true;
        current = new WeakReference<>(this);

        // Slides in from the edge it sits on, once its height is known.
        view.setVisibility(View.INVISIBLE);
        view.post(() -> {
            if (!showing) return;
            view.setTranslationY(hiddenTranslation());
            view.setVisibility(View.VISIBLE);
            view.animate().translationY(0f).setDuration(SLIDE_DURATION_MS).start();
        });
        handler.postDelayed(timeout, lengthMs);
    }

    /**
     * Takes the banner away at once, without calling the dismiss listener.
     */
    public void remove() {
        handler.removeCallbacks(timeout);
        if (!showing) return;
        showing = false;
        if (current.get() == this) {
            current = new WeakReference<>(null);
        }
        view.animate().cancel();
        detach();
    }

    /** The banner's time is up: the listener is told, then the banner slides away. */
    private void dismiss() {
        if (!showing) return;
        showing = false;
        if (current.get() == this) {
            current = new WeakReference<>(null);
        }
        if (activity.isDestroyed()) {
            // The screen is gone, and with it whatever the listener would update.
            return;
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        view.animate()
                .translationY(hiddenTranslation())
                .setDuration(SLIDE_DURATION_MS)
                .withEndAction(this::detach)
                .start();
    }

    private float hiddenTranslation() {
        boolean atBottom = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
        return atBottom ? view.getHeight() : -view.getHeight();
    }

    private void detach() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
