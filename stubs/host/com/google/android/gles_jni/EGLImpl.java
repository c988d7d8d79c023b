package com.google.android.gles_jni;

import javax.microedition.khronos.egl.*;

/** Stand-in for the phone's EGL (the device stand-in has no GPU): one config, every call succeeds. */
public class EGLImpl implements EGL10 {
	static final EGLDisplay DISPLAY = new EGLDisplayImpl(1);
	static final EGLContext CONTEXT = new EGLContextImpl(1);
	static final EGLSurface SURFACE = new EGLSurfaceImpl(1);
	static final EGLConfig CONFIG = new EGLConfig() {};

	/**
	 * Attributes are ignored and num is always 1, whereas a real EGL fills in only the configs
	 * that match and counts them.
	 */
	public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] num) {
		if (configs != null && size > 0) configs[0] = CONFIG;
		if (num != null) num[0] = 1;
		return true;
	}
	public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] num) { return eglChooseConfig(d, null, configs, size, num); }
	public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attr, int[] v) { // RGBA8888, depth 16
		v[0] = attr >= EGL_ALPHA_SIZE && attr <= EGL_RED_SIZE ? 8 : attr == EGL_DEPTH_SIZE ? 16 : 0;
		return true;
	}
	public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return true; }
	public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] a) { return CONTEXT; }
	public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return SURFACE; }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return SURFACE; }
	public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return SURFACE; }
	public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return true; }
	public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return true; }
	/**
	 * This is always CONTEXT, even before eglMakeCurrent, whereas real EGL answers EGL_NO_CONTEXT
	 * when none is current.
	 */
	public EGLContext eglGetCurrentContext() { return CONTEXT; }
	public EGLDisplay eglGetCurrentDisplay() { return DISPLAY; }
	public EGLSurface eglGetCurrentSurface(int which) { return SURFACE; }
	public EGLDisplay eglGetDisplay(Object id) { return DISPLAY; }
	public int eglGetError() { return EGL_SUCCESS; }
	public boolean eglInitialize(EGLDisplay d, int[] version) {
		if (version != null && version.length >= 2) { version[0] = 1; version[1] = 4; }
		return true;
	}
	public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) { return true; }
	/**
	 * This fails without writing v, unlike real EGL for a valid attribute.
	 */
	public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attr, int[] v) { return false; }
	public String eglQueryString(EGLDisplay d, int name) { return ""; }
	public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attr, int[] v) { return false; }
	public boolean eglReleaseThread() { return true; }
	public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return true; }
	public boolean eglTerminate(EGLDisplay d) { return true; }
	public boolean eglWaitGL() { return true; }
	public boolean eglWaitNative(int engine, Object b) { return true; }
}
