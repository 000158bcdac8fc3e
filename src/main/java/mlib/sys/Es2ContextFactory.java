/*
 * Creates and destroys the EGL contexts GLSurfaceView renders with, requesting an OpenGL ES 2.0
 * context that shares no objects with another context.
 */
package mlib.sys;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class Es2ContextFactory implements GLSurfaceView.EGLContextFactory {
    /**
     * EGL attribute key for the client API version; the value 2 follows it in the attribute list
     * below.
     */
    private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    public final EGLContext createContext(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig)
    {
        return egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, new int[] { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE });
    }

    public final void destroyContext(EGL10 egl, EGLDisplay eglDisplay, EGLContext eglContext)
    {
        egl.eglDestroyContext(eglDisplay, eglContext);
    }
}
