/*
 * Picks an EGL framebuffer config for GLSurfaceView that can render OpenGL ES 2.0 with depth and
 * stencil buffers, and throws when the display offers none.
 */
package mlib.sys;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public final class Es2ConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * EGL's renderable-type bit for OpenGL ES 2.0.
     */
    private static int EGL_OPENGL_ES2_BIT = 4;
    private static int[] mConfigSpec;
    static {
        mConfigSpec = (new int[] { 
        		EGL10.EGL_RED_SIZE, 4, 
        		EGL10.EGL_GREEN_SIZE, 4, 
        		EGL10.EGL_BLUE_SIZE, 4, 
        		EGL10.EGL_DEPTH_SIZE, 16, 
        		EGL10.EGL_STENCIL_SIZE, 8, 
        		EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, 
        		EGL10.EGL_NONE 
        	});
    }
    
	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay eglDisplay) {
        int[] ai_config_num = new int[10];
        EGLConfig[] aegl_config = new EGLConfig[1];
        
        // The one-slot output array means only the first config EGL ranks as matching is returned;
        // the match count lands in ai_config_num[0].
        egl.eglChooseConfig(eglDisplay, mConfigSpec, aegl_config, aegl_config.length, ai_config_num);
        
        if (ai_config_num[0] <= 0)
        {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        return aegl_config[0];
	}

}
