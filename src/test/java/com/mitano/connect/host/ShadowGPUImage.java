package com.mitano.connect.host;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Stand-in for the phone's OpenGL ES renderer that GPUImage draws its filters with, which the
 * Robolectric device lacks (its GL surface never draws a frame, so GPUImage would wait for one
 * forever): an image comes back as it went in, unfiltered. Used with
 * {@code @Config(instrumentedPackages = "jp.co.cyberagent.android.gpuimage", shadows = {ShadowGPUImage.class, ShadowGPUImage.View.class})}.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The view's capture of what it shows: its image, as the renderer above gives it back. */
    @Implements(GPUImageView.class)
    public static class View extends ShadowViewGroup {

        @RealObject
        private GPUImageView view;

        @Implementation
        protected Bitmap capture() {
            return view.getGPUImage().getBitmapWithFilterApplied();
        }
    }
}
