package com.fenleto.appear2mee;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * An off-screen GL surface that runs a {@link GLSurfaceView.Renderer} once and hands back what it
 * drew as a bitmap.
 * <p>
 * The EGL pbuffer surface and a GLES 2 context are made in the constructor, on the calling
 * thread, which is the thread the renderer then runs on. Each buffer makes one picture:
 * {@link #getBitmap()} draws, reads the pixels and releases the EGL objects, and gives back
 * whatever context was current on the thread before. The bitmap keeps GL's row order, bottom row
 * first.
 * <p>
 * Where EGL cannot be had (no GPU driver, or a JVM without the native EGL library) the buffer
 * still works for a {@link GPUImageTransparentRenderer}, which can make the same picture on the
 * CPU; any other renderer then gets an IllegalStateException.
 */
class PixelBuffer {

    private static final String TAG = "PixelBuffer";
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final int width;
    private final int height;

    private GLSurfaceView.Renderer renderer;

    private EGL10 egl;
    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext context;
    private EGLSurface surface;
    private GL10 gl;

    /**
     * What was current on this thread before, put back when the buffer is done.
     */
    private EGLContext previousContext;
    private EGLSurface previousDraw;
    private EGLSurface previousRead;
    private EGLDisplay previousDisplay;

    PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        try {
            setUpEgl();
        } catch (Throwable t) {
            // An Error too: without the native EGL library the first EGL call fails to link.
            Log.w(TAG, "EGL unavailable, drawing without GL: " + t);
            releaseEgl();
            egl = null;
        }
    }

    private void setUpEgl() {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Empty buffer " + width + "x" + height);
        }
        egl = (EGL10) EGLContext.getEGL();
        previousDisplay = egl.eglGetCurrentDisplay();
        previousContext = egl.eglGetCurrentContext();
        previousDraw = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);
        previousRead = egl.eglGetCurrentSurface(EGL10.EGL_READ);

        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
            throw new IllegalStateException("eglInitialize failed");
        }
        int[] configAttributes = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!egl.eglChooseConfig(display, configAttributes, configs, 1, count) || count[0] == 0) {
            throw new IllegalStateException("No RGBA8888 pbuffer config");
        }
        config = configs[0];
        context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        if (context == null || context == EGL10.EGL_NO_CONTEXT) {
            throw new IllegalStateException("eglCreateContext failed: " + egl.eglGetError());
        }
        surface = egl.eglCreatePbufferSurface(display, config,
                new int[]{EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT, height, EGL10.EGL_NONE});
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            throw new IllegalStateException("eglCreatePbufferSurface failed: " + egl.eglGetError());
        }
        if (!egl.eglMakeCurrent(display, surface, surface, context)) {
            throw new IllegalStateException("eglMakeCurrent failed: " + egl.eglGetError());
        }
        gl = (GL10) context.getGL();
    }

    /**
     * Hands the renderer its surface: onSurfaceCreated, then onSurfaceChanged with this buffer's
     * size. Without EGL the renderer is only kept.
     */
    void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        if (egl == null) {
            return;
        }
        renderer.onSurfaceCreated(gl, config);
        renderer.onSurfaceChanged(gl, width, height);
    }

    /**
     * Draws one frame and reads it back.
     *
     * @return an ARGB_8888 bitmap of the buffer's size, rows bottom first
     * @throws IllegalStateException if no renderer was set, or EGL is missing and the renderer
     *                               cannot draw without it
     */
    Bitmap getBitmap() {
        if (renderer == null) {
            throw new IllegalStateException("No renderer set");
        }
        if (egl == null) {
            Bitmap picture = null;
            if (renderer instanceof GPUImageTransparentRenderer) {
                picture = ((GPUImageTransparentRenderer) renderer).renderWithoutGl(width, height);
            }
            if (picture == null) {
                throw new IllegalStateException("No EGL to draw with");
            }
            return picture;
        }
        try {
            // The renderer runs the work queued by setImageBitmap (the texture upload) at the
            // start of its frame, so one frame both uploads and draws.
            renderer.onDrawFrame(gl);
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
            pixels.rewind();
            // RGBA bytes are the memory layout of ARGB_8888, and the shader wrote premultiplied
            // colour, which is what copyPixelsFromBuffer takes.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(pixels);
            return bitmap;
        } finally {
            releaseEgl();
        }
    }

    /**
     * Frees the surface and context and makes the earlier binding current again.
     */
    private void releaseEgl() {
        if (egl == null || display == null) {
            return;
        }
        try {
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
                egl.eglDestroySurface(display, surface);
            }
            if (context != null && context != EGL10.EGL_NO_CONTEXT) {
                egl.eglDestroyContext(display, context);
            }
            if (previousContext != null && previousContext != EGL10.EGL_NO_CONTEXT
                    && previousDisplay != null && previousDisplay != EGL10.EGL_NO_DISPLAY) {
                egl.eglMakeCurrent(previousDisplay, previousDraw, previousRead, previousContext);
            }
        } catch (Throwable t) {
            Log.w(TAG, "EGL release failed: " + t);
        }
        surface = null;
        context = null;
        display = null;
        egl = null;
        gl = null;
    }
}
