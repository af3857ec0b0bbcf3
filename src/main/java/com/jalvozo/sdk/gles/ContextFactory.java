/*
 * Creates and destroys EGL rendering contexts for the GLTextureView, requesting OpenGL ES client
 * version 2 for each new context and sharing objects with no other context.
 */
package com.jalvozo.sdk.gles;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class ContextFactory implements GLTextureView.EGLContextFactory {
    private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        // The attribute list is a run of key/value pairs closed by EGL_NONE, so this asks for
        // client version 2.
        int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };

        if (eglConfig == null) {
            throw new IllegalArgumentException("Invalid EGLConfig");
        }
        // Passing EGL_NO_CONTEXT makes the new context share no textures or buffers with another
        // context.
        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display,
                               EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
