/*
 * Each obtain call allocates new storage for the GIF decoder; releasing a bitmap recycles it, so
 * it must not be drawn afterward.
 */
package com.fenleto.appear2mee;

import android.graphics.Bitmap;

/**
 * Provider using {@link Bitmap#createBitmap} and no pooling.
 */
final class SimpleBitmapProvider implements GifDecoder.BitmapProvider {
    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void release(Bitmap bitmap) {
        bitmap.recycle();
    }

    @Override
    public byte[] obtainByteArray(int size) {
        return new byte[size];
    }

    @Override
    public int[] obtainIntArray(int size) {
        return new int[size];
    }

    /**
     * Arrays are left to the garbage collector because nothing is pooled.
     */
    @Override
    public void release(byte[] bytes) {

    }

    @Override
    public void release(int[] array) {

    }
}
