/*
 * Plays the phone for Robolectric tests, but nothing moves on its own: game time, the main looper,
 * network waits and started activities advance only when frame runs, directly or through tap,
 * swipe, back, type, button, pause, resume or waitSeconds. The GL side is the Gpu proxies, so
 * frames run the app logic on the test thread without drawing.
 */
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.obvorio.frame.android.AndroidLauncher;
import com.obvorio.frame.scene.SceneManager;
import com.obvorio.frame.scene.State;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the phone around the app (no GPU, no finger on the Android host): starts
 * AndroidLauncher under Robolectric, plays the GL thread with the {@link Gpu} (one frame = 1/30 s
 * of game time, also advanced on the main looper's clock), taps, keys, lifecycle, Android dialogs,
 * started activities, and prints the screen as text. Use inside a Robolectric test.
 */
public class Device {
	public static final int FPS = 30;
	static final long FRAME_NS = 1_000_000_000L / FPS;
	private static boolean startedBefore;

	public final ActivityController<AndroidLauncher> controller;
	public final AndroidLauncher activity;
	public final AndroidGraphics graphics;
	public final View view;
	public final List<String> intents = new ArrayList<>();
	public final List<Activity> activities = new ArrayList<>();
	private long virtualNs, advancedMs;
	private int toastsSeen, intentsSeen;
	private boolean paused;
	/** Set when the app called System.exit: the phone's process ended; later frames do nothing. */
	public Integer exitStatus;

	public static Device start() { return start(720, 1280); }

	public static Device start(int width, int height) {
		if (startedBefore) resetSingletons();
		catchExit();
		startedBefore = true;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0)); // music lasts an hour
		android.app.Application app = RuntimeEnvironment.getApplication(); // the installed app is signed
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new android.content.pm.Signature[] {new android.content.pm.Signature("5374616e64696e")};
		return new Device(width, height);
	}

	private Device(int w, int h) {
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup().windowFocusChanged(true);
		activity = controller.get();
		graphics = (AndroidGraphics) activity.getGraphics();
		view = graphics.getView();
		Gpu.width = w;
		Gpu.height = h;
		graphics.setGL20(Gpu.GL20); // the surface appears: GL20 first, so no native GL is made
		graphics.onSurfaceCreated(Gpu.GL10, null);
		graphics.onSurfaceChanged(Gpu.GL10, w, h); // Frame.create and resize
		frame();
	}

	// ---- time ----

	/** One frame of the GL thread: Gdx delta 1/30 s, then main-looper work due in that time. */
	public Device frame() {
		if (exitStatus != null) return this;
		virtualNs += FRAME_NS;
		long ms = virtualNs / 1_000_000;
		awaitNet();
		process(() -> {
			set(graphics, "lastFrameTime", System.nanoTime() - FRAME_NS);
			graphics.onDrawFrame(Gpu.GL10);
			// The looper moves by virtual milliseconds, not wall time. ms is rounded down from
			// virtualNs, so the steps run 33, 33, 33, 34 ms, and 30 frames give 999 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms - advancedMs));
		});
		advancedMs = ms;
		startedActivities();
		return this;
	}

	/** Runs app code; System.exit in it ends the "process" (recorded in exitStatus). */
	private void process(Runnable r) {
		try {
			r.run();
		} catch (SecurityException e) {
			// Where a phone's process would end, the exception is caught instead: the message
			// "standin: System.exit 3" gives exitStatus 3, and frame then returns at once.
			if (e.getMessage() == null || !e.getMessage().startsWith(EXIT)) throw e;
			exitStatus = Integer.valueOf(e.getMessage().substring(EXIT.length()));
		}
	}

	private static final String EXIT = "standin: System.exit ";

	/** The app's System.exit throws instead of ending the JVM (a SecurityManager; Java 17). */
	@SuppressWarnings("removal")
	private static void catchExit() {
		if (System.getSecurityManager() != null) return;
		try {
			System.setSecurityManager(new SecurityManager() {
				@Override public void checkPermission(java.security.Permission p) {}
				@Override public void checkPermission(java.security.Permission p, Object context) {}
				@Override public void checkExit(int status) {
					for (StackTraceElement e : new Throwable().getStackTrace())
						if (e.getClassName().startsWith("org.apache.maven.surefire")) return; // the test JVM's own exit
					throw new SecurityException(EXIT + status);
				}
			});
		} catch (UnsupportedOperationException e) {
			// In this case the app's System.exit ends the whole JVM, as on a phone it ends the
			// process.
			System.err.println("standin: System.exit of the app cannot be caught on this Java");
		}
	}

	/** The phone's network answers within a frame: waits (real time, at most 5 s) while a libGDX
	 * net thread (NetJavaImpl's "NetThread") is working, so game time stays deterministic. */
	private static void awaitNet() {
		// On a phone, network responses arrive on their own time. Here each frame first blocks
		// until no NetThread is running or 5 s of real time have passed, so replies are in before
		// the frame runs unless the 5 s run out.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && netBusy(); )
			try { Thread.sleep(1); } catch (InterruptedException e) { return; }
	}

	private static boolean netBusy() {
		Thread[] ts = new Thread[Thread.activeCount() + 8];
		for (int i = 0, n = Thread.enumerate(ts); i < n; i++)
			if (ts[i].getName().startsWith("NetThread") && ts[i].getState() != Thread.State.WAITING && ts[i].getState() != Thread.State.TIMED_WAITING) return true;
		return false;
	}

	public Device waitSeconds(double seconds) {
		for (long i = Math.round(seconds * FPS); i > 0; i--) frame();
		return this;
	}

	// ---- finger and keys ----

	/** Taps the stage point (x right, y up, 720x1280 stage), then lets 0.5 s pass. */
	public Device tap(float x, float y) {
		Vector2 p = toScreen(x, y);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		frame().frame();
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x, p.y, 0));
		return waitSeconds(0.5);
	}

	/** Drags from one stage point to another in 10 moves (a swipe), then lets 0.5 s pass. */
	public Device swipe(float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			Vector2 p = toScreen(x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, p.x, p.y, 0));
			frame();
			if (i == 10) view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x, p.y, 0));
		}
		return waitSeconds(0.5);
	}

	/** Taps the centre of the topmost visible actor whose name (button id) or text is {@code name}. */
	public Device tap(String name) {
		Actor a = find(name);
		if (a == null) throw new AssertionError("no visible actor named '" + name + "' on " + where());
		Vector2 c = center(a);
		return tap(c.x, c.y);
	}

	/** Centre of an actor in stage coordinates; a group of size 0 (a box) by its first sized child. */
	static Vector2 center(Actor a) {
		if ((a.getWidth() == 0 || a.getHeight() == 0) && a instanceof Group)
			for (Actor c : ((Group) a).getChildren())
				if (c.isVisible() && (c.getWidth() > 0 && c.getHeight() > 0 || c instanceof Group)) return center(c);
		return a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
	}

	/** The topmost visible actor named {@code name} (preferring one with listeners), else by text. */
	public Actor find(String name) {
		Stage s = stage();
		List<Actor> all = new ArrayList<>();
		if (s != null) topmostFirst(s.getRoot(), all);
		Actor first = null;
		for (Actor a : all)
			if (name.equals(a.getName())) {
				if (a.getListeners().size > 0) return a;
				if (first == null) first = a;
			}
		if (first != null) return first;
		for (Actor a : all) if (name.equals(text(a))) return a;
		return null;
	}

	/** BACK key: to the shown Android dialog if there is one, else to the game's view. */
	public Device back() {
		Dialog d = topDialog();
		if (d != null) {
			process(d::onBackPressed);
			return waitSeconds(0.5);
		}
		long t = SystemClock.uptimeMillis();
		view.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		frame();
		view.dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		return waitSeconds(0.5);
	}

	// ---- Android dialogs ----

	/** Types into the text-input dialog (Gdx.input.getTextInput) and confirms it. */
	public Device type(String text) {
		Dialog d = topDialog();
		EditText e = d == null ? null : (EditText) first(d.getWindow().getDecorView(), EditText.class::isInstance);
		if (e == null) throw new AssertionError("no text-input dialog shown on " + where());
		e.setText(text);
		process(((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE)::performClick);
		return waitSeconds(0.5);
	}

	/** Clicks a button of the shown Android dialog: positive, negative, neutral or its text. */
	public Device button(String which) {
		Dialog d = topDialog();
		if (d == null) throw new AssertionError("no Android dialog shown on " + where());
		View b = null;
		int i = "positive".equals(which) ? AlertDialog.BUTTON_POSITIVE : "negative".equals(which) ? AlertDialog.BUTTON_NEGATIVE
				: "neutral".equals(which) ? AlertDialog.BUTTON_NEUTRAL : 0;
		if (i != 0 && d instanceof AlertDialog) b = ((AlertDialog) d).getButton(i);
		if (b == null) b = first(d.getWindow().getDecorView(), v -> v instanceof TextView && which.contentEquals(((TextView) v).getText()) && v.isShown());
		if (b == null) throw new AssertionError("no button '" + which + "' in the Android dialog on " + where());
		View button = b;
		process(button::performClick);
		return waitSeconds(0.5);
	}

	public Dialog topDialog() {
		Dialog top = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) top = d;
		return top;
	}

	// ---- lifecycle ----

	/** Pauses the activity. A helper thread acknowledges the GL pause (as the GL thread would), then
	 * the pause frame runs here, so ApplicationListener.pause runs on this thread. */
	public Device pause() {
		Object synch = get(graphics, "synch");
		boolean[] state = new boolean[2]; // {done, acknowledged}
		// On a phone, the GL thread clears pause in onDrawFrame to release AndroidGraphics.pause,
		// which waits on synch. This helper clears it instead so that controller.pause returns,
		// and state[0] stops the helper if the flag never comes.
		Thread gl = new Thread(() -> {
			while (!state[0]) {
				synchronized (synch) {
					if ((Boolean) get(graphics, "pause")) {
						set(graphics, "pause", false);
						state[1] = true;
						synch.notifyAll();
						return;
					}
				}
				try { Thread.sleep(1); } catch (InterruptedException e) { return; }
			}
		}, "standin-gl");
		gl.start();
		controller.pause();
		paused = true;
		synchronized (synch) { state[0] = true; }
		try { gl.join(); } catch (InterruptedException e) { throw new RuntimeException(e); }
		// Setting pause again lets the following frame take the pause path of onDrawFrame on this
		// thread, where a phone would run it on the GL thread.
		if (state[1]) set(graphics, "pause", true);
		return frame();
	}

	public Device resume() {
		controller.resume();
		paused = false;
		return frame().waitSeconds(0.5);
	}

	// ---- started activities ----

	private void startedActivities() {
		List<Intent> started = new ArrayList<>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started.add(0, i);
		for (Intent i : started) { // oldest first
			intents.add((i.getAction() == null ? "" : "act=" + i.getAction() + " ") + (i.getData() == null ? "" : "dat=" + i.getData() + " ")
					+ (i.getComponent() == null ? "" : "cmp=" + i.getComponent().getClassName() + " ") + (i.getExtras() == null ? "" : "extras=" + i.getExtras().keySet()));
			Class<?> c = null;
			try { if (i.getComponent() != null) c = Class.forName(i.getComponent().getClassName()); } catch (ClassNotFoundException e) {}
			// Unlike a phone, an intent whose component is not a loadable Activity class opens
			// nothing and is only recorded. This app's own activities are built and set up
			// in-process.
			if (c != null && Activity.class.isAssignableFrom(c)) { // an activity of this app: start it
				Class<? extends Activity> a = c.asSubclass(Activity.class);
				process(() -> activities.add(Robolectric.buildActivity(a, i).setup().get()));
			}
		}
	}

	// ---- the screen as text ----

	private String where() { return state() == null ? "no state" : state().getClass().getSimpleName() + " (see screen())"; }

	public State state() { return SceneManager.getInstance().getCurrentState(); }

	public Stage stage() { return state() == null ? null : state().getGameStage(); }

	public String screen() {
		StringBuilder sb = new StringBuilder();
		State s = state();
		sb.append("== ").append(s == null ? "no state" : s.getClass().getSimpleName());
		sb.append(" (activity ").append(activity.isFinishing() ? "finishing" : paused ? "paused" : "resumed");
		sb.append(exitStatus == null ? ")\n" : ", process exited: System.exit(" + exitStatus + "))\n");
		if (stage() != null) actors(stage().getRoot(), 1, sb);
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing()) sb.append("Android dialog ").append(d.getClass().getSimpleName()).append(": ").append(texts(d.getWindow().getDecorView(), new StringBuilder())).append('\n');
		for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen++)
			if (toastsSeen == ShadowToast.shownToastCount() - 1) sb.append("Android toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		for (; intentsSeen < intents.size(); intentsSeen++) sb.append("Started: ").append(intents.get(intentsSeen)).append('\n');
		for (Activity a : activities) sb.append("Activity ").append(a.getClass().getSimpleName()).append(a.isFinishing() ? " (finished)\n" : "\n");
		return sb.toString();
	}

	private static void actors(Group g, int depth, StringBuilder sb) {
		String last = null;
		int repeat = 0;
		for (Actor a : g.getChildren()) {
			if (!a.isVisible() || a instanceof Image && ((Image) a).getDrawable() == null) continue;
			boolean leaf = !(a instanceof Group) || !((Group) a).hasChildren();
			String key = describe(a);
			if (leaf && key.equals(last)) { repeat++; continue; }
			if (repeat > 0) sb.append(indent(depth)).append("(+").append(repeat).append(" more like it)\n");
			repeat = 0;
			last = leaf ? key : null;
			Vector2 p = a.localToStageCoordinates(new Vector2());
			sb.append(indent(depth)).append(key).append(String.format(" @%d,%d %dx%d", Math.round(p.x), Math.round(p.y),
					Math.round(a.getWidth() * a.getScaleX()), Math.round(a.getHeight() * a.getScaleY())));
			if (a.getColor().a < 1) sb.append(String.format(" alpha=%.1f", a.getColor().a));
			sb.append('\n');
			if (!leaf) actors((Group) a, depth + 1, sb);
		}
		if (repeat > 0) sb.append(indent(depth)).append("(+").append(repeat).append(" more like it)\n");
	}

	private static String describe(Actor a) {
		Class<?> c = a.getClass();
		while (c.getSimpleName().isEmpty()) c = c.getSuperclass();
		StringBuilder sb = new StringBuilder(c.getSimpleName());
		if (a.getName() != null) sb.append(" #").append(a.getName());
		String t = text(a);
		if (t != null) sb.append(" \"").append(t.replace("\n", "\\n")).append('"');
		String r = a instanceof Image ? region(((Image) a).getDrawable()) : a instanceof Table ? region(((Table) a).getBackground()) : null;
		if (r != null) sb.append(" <").append(r).append('>');
		return sb.toString();
	}

	static String text(Actor a) {
		if (a instanceof Label) return ((Label) a).getText().toString();
		if (a instanceof TextField) return ((TextField) a).getText();
		return null;
	}

	private static String region(Drawable d) {
		if (!(d instanceof TextureRegionDrawable)) return null;
		TextureRegion r = ((TextureRegionDrawable) d).getRegion();
		if (r instanceof TextureAtlas.AtlasRegion) return ((TextureAtlas.AtlasRegion) r).name;
		String f = String.valueOf(r.getTexture()); // a whole texture: its file
		boolean whole = r.getRegionWidth() == r.getTexture().getWidth() && r.getRegionHeight() == r.getTexture().getHeight();
		return !whole || f.contains("@") ? null : f.substring(f.lastIndexOf('/') + 1);
	}

	private static String indent(int depth) { return new String(new char[depth * 2]).replace('\0', ' '); }

	private static void topmostFirst(Actor a, List<Actor> out) {
		if (!a.isVisible()) return;
		if (a instanceof Group) {
			Actor[] cs = ((Group) a).getChildren().toArray(Actor.class);
			for (int i = cs.length - 1; i >= 0; i--) topmostFirst(cs[i], out);
		}
		out.add(a);
	}

	private static StringBuilder texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return sb;
		if (v instanceof TextView && (((TextView) v).getText().length() > 0 || v instanceof EditText))
			sb.append(v instanceof EditText ? "[edit: " : "[").append(((TextView) v).getText()).append("] ");
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
		return sb;
	}

	/** The first view of the tree (depth first) that matches. */
	private static View first(View v, Predicate<View> match) {
		if (match.test(v)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = first(((ViewGroup) v).getChildAt(i), match);
				if (t != null) return t;
			}
		return null;
	}

	private Vector2 toScreen(float x, float y) {
		Stage s = stage();
		if (s != null) return s.stageToScreenCoordinates(new Vector2(x, y));
		return new Vector2(x * Gpu.width / 720f, (1280 - y) * Gpu.height / 1280f);
	}

	// ---- reflection helpers ----

	private static Object get(Object o, String field) {
		try { return field(o.getClass(), field).get(o); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
	}

	private static void set(Object o, String field, Object v) {
		try { field(o.getClass(), field).set(o, v); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		for (; c != null; c = c.getSuperclass())
			try { Field f = c.getDeclaredField(name); f.setAccessible(true); return f; } catch (NoSuchFieldException e) {}
		throw new NoSuchFieldException(name);
	}

	/** A second start in the same JVM: app classes keep their statics between Robolectric tests, so
	 * the lazy singletons (a static field of the class's own type not set in its static initializer,
	 * e.g. SceneManager.instance) are dropped. */
	private static void resetSingletons() {
		Path root = Paths.get("target/classes");
		if (!Files.isDirectory(root)) return;
		try (Stream<Path> files = Files.walk(root)) {
			for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				String name = root.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
				try {
					Class<?> c = Class.forName(name, false, Device.class.getClassLoader());
					Set<String> eager = new HashSet<>();
					for (Field f : c.getDeclaredFields()) {
						int m = f.getModifiers();
						if (!Modifier.isStatic(m) || Modifier.isFinal(m) || !f.getType().isAssignableFrom(c) || f.getType() == Object.class) continue;
						if (eager.isEmpty()) eager = staticallyInitialized(Files.readAllBytes(p));
						if (eager.contains(f.getName())) continue;
						f.setAccessible(true);
						f.set(null, null);
					}
				} catch (Exception | LinkageError e) {
					System.err.println("standin: cannot reset " + name + ": " + e);
				}
			}
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Names of the static fields that a class file's static initializer sets (never empty). */
	private static Set<String> staticallyInitialized(byte[] classFile) {
		Set<String> set = new HashSet<>(Collections.singleton(""));
		new ClassReader(classFile).accept(new ClassVisitor(Opcodes.ASM9) {
			@Override public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
				return !name.equals("<clinit>") ? null : new MethodVisitor(Opcodes.ASM9) {
					@Override public void visitFieldInsn(int op, String owner, String field, String d) {
						if (op == Opcodes.PUTSTATIC) set.add(field);
					}
				};
			}
		}, ClassReader.SKIP_DEBUG);
		return set;
	}
}
