package com.jalvozo.sdk.gles;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import timber.log.Timber;

/**
 * A TextureView that a Renderer draws into with OpenGL ES on its own thread, like a
 * GLSurfaceView but composited as an ordinary view. The thread runs while the view's surface
 * exists; it draws continuously or, with setRenderContinuously(false), when requestRender is
 * called.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /** Makes and frees the EGL context of the render thread. */
    public interface EGLContextFactory {
        EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig);

        void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
    }

    /** Draws the view's content; all calls come on the render thread. */
    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);

        /** The surface is going away; free GL objects here. */
        void onSurfaceDestroyed();
    }

    private static final int EGL_OPENGL_ES2_BIT = 4;

    private EGLContextFactory contextFactory = new ContextFactory();
    private Renderer renderer;
    private volatile boolean continuous = true;
    private RenderThread thread;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextFactory(EGLContextFactory factory) {
        this.contextFactory = factory;
    }

    /** Sets the renderer; must be called before the surface is made. */
    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public synchronized void setRenderContinuously(boolean continuous) {
        this.continuous = continuous;
        requestRender();
    }

    /** Asks for one more frame. */
    public synchronized void requestRender() {
        if (thread != null) {
            thread.requestFrame();
        }
    }

    @Override
    public synchronized void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (renderer == null) {
            return;
        }
        thread = new RenderThread(surface, width, height);
        thread.start();
    }

    @Override
    public synchronized void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (thread != null) {
            thread.resize(width, height);
        }
    }

    @Override
    public synchronized boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (thread != null) {
            thread.finish();
            thread = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private final class RenderThread extends Thread {
        private final SurfaceTexture surfaceTexture;
        private int width;
        private int height;
        private boolean sizeChanged = true;
        private boolean frameRequested = true;
        private boolean finished = false;

        RenderThread(SurfaceTexture surfaceTexture, int width, int height) {
            super("GLTextureView");
            this.surfaceTexture = surfaceTexture;
            this.width = width;
            this.height = height;
        }

        synchronized void requestFrame() {
            frameRequested = true;
            notifyAll();
        }

        synchronized void resize(int width, int height) {
            this.width = width;
            this.height = height;
            sizeChanged = true;
            notifyAll();
        }

        void finish() {
            synchronized (this) {
                finished = true;
                notifyAll();
            }
            try {
                join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            EGLContext context = null;
            EGLSurface surface = null;
            try {
                egl.eglInitialize(display, new int[2]);
                int[] attributes = {
                        EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                        EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
                        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
                EGLConfig[] configs = new EGLConfig[1];
                int[] count = new int[1];
                if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) {
                    throw new IllegalStateException("No EGL config");
                }
                context = contextFactory.createContext(egl, display, configs[0]);
                surface = egl.eglCreateWindowSurface(display, configs[0], surfaceTexture, null);
                if (surface == null || surface == EGL10.EGL_NO_SURFACE
                        || !egl.eglMakeCurrent(display, surface, surface, context)) {
                    throw new IllegalStateException("EGL surface not usable: error " + egl.eglGetError());
                }
                GL10 gl = (GL10) context.getGL();
                renderer.onSurfaceCreated(gl, configs[0]);
                while (true) {
                    int frameWidth;
                    int frameHeight;
                    boolean resized;
                    synchronized (this) {
                        while (!finished && !frameRequested && !sizeChanged && !continuous) {
                            wait();
                        }
                        if (finished) {
                            break;
                        }
                        frameWidth = width;
                        frameHeight = height;
                        resized = sizeChanged;
                        sizeChanged = false;
                        frameRequested = false;
                    }
                    if (resized) {
                        renderer.onSurfaceChanged(gl, frameWidth, frameHeight);
                    }
                    renderer.onDrawFrame(gl);
                    egl.eglSwapBuffers(display, surface);
                    if (continuous) {
                        Thread.sleep(16);
                    }
                }
                renderer.onSurfaceDestroyed();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (RuntimeException e) {
                Timber.e(e, "Rendering stopped");
            } finally {
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
                    egl.eglDestroySurface(display, surface);
                }
                if (context != null && context != EGL10.EGL_NO_CONTEXT) {
                    contextFactory.destroyContext(egl, display, context);
                }
                egl.eglTerminate(display);
            }
        }
    }
}
