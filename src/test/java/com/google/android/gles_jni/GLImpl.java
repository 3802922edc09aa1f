// Stand-in for the device's OpenGL ES binding (com.google.android.gles_jni.GLImpl, natives of the device's GL driver), which EGL10's EGL_NO_CONTEXT makes: no GL calls.
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * The framework's GLImpl binds the GL natives when its class is set up, which Robolectric lacks;
 * EGL10's constants make one (EGL_NO_CONTEXT is an EGLContextImpl, which makes its GLImpl), so the
 * first use of EGL10 would fail. This class comes first on the test class path (see EGLImpl) and
 * offers no GL calls: this host renders nothing with OpenGL.
 */
public class GLImpl implements GL {
}
