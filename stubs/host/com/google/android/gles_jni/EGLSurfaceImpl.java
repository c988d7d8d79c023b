package com.google.android.gles_jni;

/** Stand-in for the phone's EGL surface (no GPU on the host). */
public class EGLSurfaceImpl extends javax.microedition.khronos.egl.EGLSurface {
	long mEGLSurface;
	public EGLSurfaceImpl() {}
	public EGLSurfaceImpl(long s) { mEGLSurface = s; }
}
