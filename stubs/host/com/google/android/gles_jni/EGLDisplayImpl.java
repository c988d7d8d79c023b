package com.google.android.gles_jni;

/** Stand-in for the phone's EGL display (no GPU on the host). */
public class EGLDisplayImpl extends javax.microedition.khronos.egl.EGLDisplay {
	long mEGLDisplay;
	public EGLDisplayImpl(long d) { mEGLDisplay = d; }
}
