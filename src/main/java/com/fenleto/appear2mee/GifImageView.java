package com.fenleto.appear2mee;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that also plays animated GIFs.
 * <p>
 * {@link #setBytes(byte[])} takes a whole file: a GIF is decoded and its first frame shown at
 * once; an animated one then plays on a worker thread at the file's own frame delays and loop
 * count, while the view is attached and visible. Anything else is refused, so the caller can show
 * it some other way. Any of the usual setImage calls replaces the GIF.
 */
public class GifImageView extends AppCompatImageView {

    private static final String TAG = "GifImageView";

    /**
     * Where frame bitmaps come from and go back to; shared by every decoder of this view.
     */
    private final GifDecoder.BitmapProvider bitmapProvider = new SimpleBitmapProvider();

    /**
     * The decoder of the GIF shown, null when a plain image is shown. Once an animation thread
     * has started, the decoder is only touched while holding its own lock.
     */
    private GifDecoder decoder;
    /**
     * The GIF frame on screen. It is this view's own and is handed back to the decoder's provider
     * when replaced.
     */
    private Bitmap shownFrame;
    private FramePlayer player;
    /**
     * True while this view itself sets a frame, so the overridden setters can tell a frame from
     * an image set from outside.
     */
    private boolean settingFrame;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the bytes as a GIF if they are one.
     *
     * @param bytes a whole file; may be null or empty
     * @return true if the bytes are a GIF with at least one frame, now shown; false otherwise,
     * with the view left as it was
     */
    public boolean setBytes(byte[] bytes) {
        if (!GifDecoder.isGif(bytes)) {
            return false;
        }
        GifDecoder newDecoder = new GifDecoder(bitmapProvider);
        int status = newDecoder.read(bytes);
        if (status == GifDecoder.STATUS_FORMAT_ERROR || !newDecoder.advance()) {
            Log.i(TAG, "Not a usable GIF, status " + status);
            newDecoder.clear();
            return false;
        }
        Bitmap first = newDecoder.getFrame();

        stopAnimation();
        decoder = newDecoder;
        showFrame(first);
        updateAnimation();
        return true;
    }

    /**
     * True while a GIF (still or animated) is what the view shows.
     */
    public boolean isShowingGif() {
        return decoder != null;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (!settingFrame) {
            dropGif();
        }
        super.setImageBitmap(bm);
        if (!settingFrame) {
            releaseShownFrame();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Also reached from setImageBitmap and from the super constructor, before the fields
        // exist.
        if (!settingFrame && decoder != null) {
            dropGif();
            super.setImageDrawable(drawable);
            releaseShownFrame();
            return;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageURI(Uri uri) {
        dropGif();
        super.setImageURI(uri);
        releaseShownFrame();
    }

    @Override
    public void setImageResource(int resId) {
        dropGif();
        super.setImageResource(resId);
        releaseShownFrame();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateAnimation();
    }

    /**
     * Runs the animation exactly when there is one to run and it can be seen.
     */
    private void updateAnimation() {
        GifDecoder current = decoder;
        boolean shouldRun = current != null
                && current.getFrameCount() > 1
                && isAttachedToWindow()
                && getVisibility() == VISIBLE
                && getWindowVisibility() == VISIBLE;
        if (shouldRun && player == null) {
            player = new FramePlayer(current);
            player.start();
        } else if (!shouldRun && player != null) {
            stopAnimation();
        }
    }

    private void stopAnimation() {
        if (player != null) {
            player.finish();
            player = null;
        }
    }

    /**
     * Forgets the GIF; the frame on screen stays until the caller replaces it.
     */
    private void dropGif() {
        stopAnimation();
        decoder = null;
    }

    private void releaseShownFrame() {
        Bitmap frame = shownFrame;
        shownFrame = null;
        if (frame != null && !frame.isRecycled()) {
            bitmapProvider.release(frame);
        }
    }

    /**
     * Puts a decoded frame on screen and frees the one it replaces.
     */
    private void showFrame(Bitmap frame) {
        Bitmap old = shownFrame;
        settingFrame = true;
        try {
            super.setImageBitmap(frame);
        } finally {
            settingFrame = false;
        }
        shownFrame = frame;
        if (old != null && old != frame && !old.isRecycled()) {
            bitmapProvider.release(old);
        }
    }

    /**
     * Steps through the frames on its own thread and hands each one to the UI thread. It waits
     * for the UI to show a frame before decoding the next, so frames never pile up.
     */
    private final class FramePlayer extends Thread {

        private final GifDecoder gif;
        private volatile boolean running = true;
        private final Object shown = new Object();
        private boolean frameShown;

        FramePlayer(GifDecoder gif) {
            super("GifImageView");
            this.gif = gif;
            setDaemon(true);
        }

        void finish() {
            running = false;
            interrupt();
        }

        @Override
        public void run() {
            try {
                while (running) {
                    int delay;
                    synchronized (gif) {
                        delay = gif.getDelay();
                    }
                    Thread.sleep(Math.max(delay, 1));
                    if (!running) {
                        return;
                    }
                    final Bitmap next;
                    synchronized (gif) {
                        if (!gif.advance()) {
                            return;         // all loops played: the last frame stays
                        }
                        next = gif.getFrame();
                    }
                    synchronized (shown) {
                        frameShown = false;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (running && player == FramePlayer.this && decoder == gif) {
                                showFrame(next);
                            } else {
                                gif.releaseFrame(next);
                            }
                            synchronized (shown) {
                                frameShown = true;
                                shown.notifyAll();
                            }
                        }
                    });
                    synchronized (shown) {
                        while (!frameShown && running) {
                            shown.wait();
                        }
                    }
                }
            } catch (InterruptedException e) {
                // finished
            } catch (RuntimeException e) {
                // a frame that cannot be drawn ends the animation, not the app
                Log.w(TAG, "GIF animation stopped", e);
            }
        }
    }
}
