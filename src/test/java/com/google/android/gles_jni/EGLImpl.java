// Stand-in for the device's EGL (com.google.android.gles_jni.EGLImpl, whose calls are natives of the device's EGL driver; EGLContext.getEGL() hands it out): one display with one config and that config's max pbuffer width.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Robolectric has no EGL natives, and no shadow can reach this class as the app reaches it:
 * javax.microedition.khronos.egl (EGLContext, EGL10) is never loaded into Robolectric's sandbox, so
 * the app gets the framework's EGLContext from the test class path (android-all), which makes its
 * EGLImpl there. This class comes first on that class path (src/test/java), for the tests and the
 * launcher alike. It answers the calls that read the device's configs: eglGetDisplay gives the one
 * display for EGL_DEFAULT_DISPLAY, eglInitialize reports EGL 1.4, eglGetConfigs reports the one
 * config (and fills the array given, as far as it reaches), eglGetConfigAttrib answers
 * EGL_MAX_PBUFFER_WIDTH of that config (4096, as a phone's GPU has it), eglTerminate ends the
 * display's use; a call on anything else fails. Nothing else is there: no rendering, no contexts,
 * surfaces or buffers (UnsupportedOperationException).
 */
public class EGLImpl implements EGL10 {
    /**
     * The only attribute value eglGetConfigAttrib ever writes; package-private, so code in this
     * package can read it.
     */
    static final int MAX_PBUFFER_WIDTH = 4096;
    /**
     * DISPLAY and CONFIG serve as identity tokens: every method compares them by reference. Only
     * these exact objects pass, and any other display or config, including EGL_NO_DISPLAY, makes a
     * call return false.
     */
    private static final EGLDisplay DISPLAY = new EGLDisplay() {
    };
    private static final EGLConfig CONFIG = new EGLConfig() {
    };

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        // Only the EGL_DEFAULT_DISPLAY object itself maps to the display; any other native display
        // gets EGL_NO_DISPLAY, which every later call rejects.
        return nativeDisplay == EGL_DEFAULT_DISPLAY ? DISPLAY : EGL_NO_DISPLAY;
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        // The version is written only for the known display and a non-null array, so a caller that
        // wants just the success flag may pass null; an array shorter than two throws.
        if (display == DISPLAY && majorMinor != null) {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        return display == DISPLAY;
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
        if (display != DISPLAY) return false;
        // With a null array, the call reports how many configs exist (1). With an array, it
        // reports how many it wrote, min(configSize, 1): configSize 0 gives 0 and leaves the array
        // alone, and configSize 8 gives 1 with only configs[0] set. numConfig must not be null.
        numConfig[0] = configs == null ? 1 : Math.min(configSize, 1);
        if (configs != null && numConfig[0] == 1) configs[0] = CONFIG;
        return true;
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        // Any other display, config or attribute returns false and leaves value untouched, so only
        // the max pbuffer width can be read.
        if (display != DISPLAY || config != CONFIG || attribute != EGL_MAX_PBUFFER_WIDTH) return false;
        value[0] = MAX_PBUFFER_WIDTH;
        return true;
    }

    @Override
    public boolean eglTerminate(EGLDisplay display) {
        // No state is kept, so terminating changes nothing, and a later eglInitialize on the same
        // display succeeds again.
        return display == DISPLAY;
    }

    @Override
    public int eglGetError() {
        // Throws like the rendering calls, so code that asks for the error after a false return
        // gets an exception instead of an error code.
        throw noRendering();
    }

    /**
     * Returned rather than thrown, so every override can write throw noRendering() and still
     * satisfy its return type.
     */
    private static UnsupportedOperationException noRendering() {
        return new UnsupportedOperationException("no EGL rendering on this host");
    }

    @Override
    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
        // Choosing a config by attributes is not answered; the only way to get the config is
        // eglGetConfigs.
        throw noRendering();
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
        throw noRendering();
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
        throw noRendering();
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
        throw noRendering();
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
        throw noRendering();
    }

    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
        throw noRendering();
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        throw noRendering();
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        throw noRendering();
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        throw noRendering();
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay() {
        throw noRendering();
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readdraw) {
        throw noRendering();
    }

    @Override
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        throw noRendering();
    }

    @Override
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        throw noRendering();
    }

    @Override
    public String eglQueryString(EGLDisplay display, int name) {
        throw noRendering();
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        throw noRendering();
    }

    @Override
    public boolean eglReleaseThread() {
        throw noRendering();
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        throw noRendering();
    }

    @Override
    public boolean eglWaitGL() {
        throw noRendering();
    }

    @Override
    public boolean eglWaitNative(int engine, Object bindTarget) {
        throw noRendering();
    }
}
