package standin.device;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import standin.server.ChessStandInServer;

/**
 * The start command: runs the app on the device stand-in with a list of steps and prints the
 * screen after each step. Not matched by surefire's default includes, so `mvn test` skips it:
 *
 *   mvn -o -q test -Dtest=Play -Dsteps='wait 3; tap 10; screen' [-Dlog=true] [-Dkey=value ...]
 *
 * -Dsteps is a file (one step a line) or inline steps separated by ';'. Other -D properties reach
 * the app as system properties. Steps: wait SECONDS | tap X Y | tap NAME | swipe X0 Y0 X1 Y1 |
 * back | type TEXT | button positive|negative|neutral|TEXT | pause | resume | screen.
 * Stage coordinates: 720x1280, x right, y up. NAME is an actor's name: the game's buttons are
 * named by their id ("10"), dialogs by their page; a Label text also matches.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() throws Exception {
		if (Boolean.getBoolean("log")) ShadowLog.stream = System.out;
		String steps = System.getProperty("steps", "wait 3; screen");
		Path file = Paths.get(steps);
		if (steps.length() < 256 && Files.isRegularFile(file)) steps = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);

		startServer();
		Device d = Device.start();
		System.out.println("> start\n" + d.screen());
		for (String step : steps.split("[;\n]")) {
			step = step.trim();
			if (step.isEmpty() || step.startsWith("#")) continue;
			try {
				run(d, step);
			} catch (Throwable t) {
				System.out.println("> " + step + "\nFAILED: " + t);
				if (!(t instanceof AssertionError)) t.printStackTrace(System.out);
				System.out.println(d.screen());
				throw t;
			}
			System.out.println("> " + step + "\n" + d.screen());
		}
	}

	/** Runs one step on the device. */
	public static void run(Device d, String step) {
		String[] w = step.split("\\s+");
		String rest = step.substring(w[0].length()).trim();
		switch (w[0]) {
		case "wait": d.waitSeconds(Double.parseDouble(rest)); break;
		case "tap":
			if (w.length == 3 && isNumber(w[1]) && isNumber(w[2])) d.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			else d.tap(rest);
			break;
		case "swipe": d.swipe(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
		case "back": d.back(); break;
		case "type": d.type(rest); break;
		case "button": d.button(rest); break;
		case "pause": d.pause(); break;
		case "resume": d.resume(); break;
		case "screen": break;
		default: throw new IllegalArgumentException("unknown step: " + step);
		}
	}

	private static boolean isNumber(String s) { return s.matches("-?[0-9.]+"); }

	/** The game server stand-in, on this machine (the pom points server_base_url at 127.0.0.1). */
	static void startServer() {
		ChessStandInServer.start(8080);
	}
}
