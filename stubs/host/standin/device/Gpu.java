package standin.device;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the phone's GPU: GL20 and GL10 that answer like a working GLES 2.0 driver but
 * draw no pixels. Shaders compile and link, framebuffers are complete, glGen and glCreate give
 * fresh ids.
 */
public final class Gpu {
	private static final AtomicInteger ids = new AtomicInteger(1);
	public static int width = 720, height = 1280;

	public static final com.badlogic.gdx.graphics.GL20 GL20 = proxy(com.badlogic.gdx.graphics.GL20.class);
	public static final javax.microedition.khronos.opengles.GL10 GL10 = proxy(javax.microedition.khronos.opengles.GL10.class);

	private Gpu() {}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type) {
		return (T) Proxy.newProxyInstance(Gpu.class.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> answer(p, m.getName(), m.getReturnType(), a));
	}

	private static Object answer(Object self, String n, Class<?> r, Object[] a) {
		switch (n) {
		case "toString": return "standin GPU";
		case "hashCode": return System.identityHashCode(self);
		case "equals": return self == a[0];
		case "glGetString":
			switch ((Integer) a[0]) {
			case 0x1F00: return "standin";          // GL_VENDOR
			case 0x1F01: return "standin GPU";      // GL_RENDERER
			case 0x1F02: return "OpenGL ES 2.0 standin"; // GL_VERSION
			case 0x8B8C: return "OpenGL ES GLSL ES 1.00"; // GL_SHADING_LANGUAGE_VERSION
			default: return "";                    // GL_EXTENSIONS
			}
		case "glCheckFramebufferStatus": return 0x8CD5; // GL_FRAMEBUFFER_COMPLETE
		case "glGetShaderiv": case "glGetProgramiv":
			int pname = (Integer) a[1];
			// one active attribute and uniform; compile/link/validate status 1
			((IntBuffer) a[2]).put(0, pname == 0x8B84 ? 0 : 1); // GL_INFO_LOG_LENGTH 0
			return null;
		case "glGetActiveAttrib": case "glGetActiveUniform":
			((IntBuffer) a[2]).put(0, 1);
			if (a[3] instanceof IntBuffer) ((IntBuffer) a[3]).put(0, 0x8B52); // GL_FLOAT_VEC4
			return (n.endsWith("Attrib") ? "a_standin" : "u_standin") + a[1];
		case "glGetIntegerv":
			IntBuffer b = (IntBuffer) a[1];
			switch ((Integer) a[0]) {
			// This always reports 0, 0, width, height, whatever glViewport last set, whereas a
			// real driver returns the current viewport.
			case 0x0BA2: b.put(b.position(), 0).put(b.position() + 1, 0).put(b.position() + 2, width).put(b.position() + 3, height); break; // GL_VIEWPORT
			case 0x0D33: case 0x84E8: b.put(b.position(), 4096); break; // MAX_TEXTURE_SIZE, MAX_RENDERBUFFER_SIZE
			case 0x8872: case 0x8B4D: case 0x8869: b.put(b.position(), 16); break; // texture units, combined units, vertex attribs
			case 0x0D3A: b.put(b.position(), 4096).put(b.position() + 1, 4096); break; // MAX_VIEWPORT_DIMS
			default: if (b.remaining() > 0) b.put(b.position(), 0);
			}
			return null;
		}
		if (n.startsWith("glCreate") || (n.startsWith("glGen") && !n.equals("glGenerateMipmap") && r == int.class)) return ids.getAndIncrement();
		if (n.startsWith("glGen") && a != null && a.length == 2 && a[1] instanceof IntBuffer) { // glGenTextures(n, IntBuffer)
			IntBuffer b = (IntBuffer) a[1];
			for (int i = 0; i < (Integer) a[0]; i++) b.put(b.position() + i, ids.getAndIncrement());
			return null;
		}
		// As a result, glIsTexture, glIsProgram and the like answer false even for objects this
		// proxy created, and glGetError gives 0.
		if (r == boolean.class) return false;
		if (r == int.class) return 0;
		if (r == float.class) return 0f;
		if (r == long.class) return 0L;
		if (r == String.class) return "";
		return null;
	}

}
