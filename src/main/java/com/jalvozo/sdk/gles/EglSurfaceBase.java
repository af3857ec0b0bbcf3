package com.jalvozo.sdk.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL surface of an EglCore. Holds at most one surface at a time.
 */
public class EglSurfaceBase {

    protected EglCore mEglCore;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    protected EglSurfaceBase(EglCore eglCore) {
        mEglCore = eglCore;
    }

    /** Makes the EGL surface for a Surface or SurfaceTexture. */
    public void createWindowSurface(Object surface) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("The surface already exists");
        }
        eglSurface = mEglCore.createWindowSurface(surface);
    }

    /** Frees the EGL surface; a new one may be made afterwards. */
    public void releaseEglSurface() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            mEglCore.releaseSurface(eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(eglSurface);
    }

    /** Shows what was drawn; false when it failed (e.g. the surface is gone). */
    public boolean swapBuffers() {
        return mEglCore.swapBuffers(eglSurface);
    }
}
