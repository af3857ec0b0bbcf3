package com.jalvozo.sdk.gles;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * EGL window surface.
 * <p/>
 * It's good practice to explicitly release() the surface, preferably from a "finally" block.
 */
public class WindowSurface extends EglSurfaceBase {
    /**
     * Null for the SurfaceTexture constructor and after release().
     */
    private Surface mSurface;
    private boolean mReleaseSurface;

    /**
     * Associates an EGL surface with the native window surface.
     * <p/>
     * Set releaseSurface to true if you want the Surface to be released when release() is called.
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore);
        createWindowSurface(surface);
        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }

    /**
     * Associates an EGL surface with the SurfaceTexture.
     */
    public WindowSurface(EglCore eglCore, SurfaceTexture surfaceTexture) {
        super(eglCore);
        // Keeps no Surface, so release() frees only the EGL surface and recreate() always throws.
        createWindowSurface(surfaceTexture);
    }

    /**
     * Releases any resources associated with the EGL surface (and, if configured to do so, with the Surface as well).
     */
    public void release() {
        releaseEglSurface();
        // The null check makes a second release() call free only the EGL surface again. The
        // Surface itself is released only when it was handed over with releaseSurface true.
        if (mSurface != null) {
            if (mReleaseSurface) {
                mSurface.release();
            }
            mSurface = null;
        }
    }

    /**
     * Recreate the EGLSurface, using the new EglCore.  The caller should have already freed the old EGLSurface with releaseEglSurface().
     * <p/>
     * This creates a new EGLSurface for the Surface we were handed earlier.
     */
    public void recreate(EglCore newEglCore) {
        // Only surfaces built from a Surface can be rebuilt, because the SurfaceTexture is not
        // kept.
        if (mSurface == null) {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }
        mEglCore = newEglCore;          // switch to new context
        createWindowSurface(mSurface);  // create new surface
    }
}
