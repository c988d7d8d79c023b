package com.google.android.gles_jni;

/** Stand-in for the phone's EGL context (no GPU on the host). */
public class EGLContextImpl extends javax.microedition.khronos.egl.EGLContext {
	long mEGLContext;
	public EGLContextImpl(long c) { mEGLContext = c; }
	/**
	 * This always returns the shared Gpu.GL10 proxy, while Android's class gives each context its
	 * own GL object.
	 */
	public javax.microedition.khronos.opengles.GL getGL() { return standin.device.Gpu.GL10; }
}
