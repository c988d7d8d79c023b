/*
 * Checks the app's first minutes as a device sees them: the loading screen and then the menu with
 * its buttons, the music toggle and its saved choice, the about and exit dialogs, and pause and
 * resume both on the menu and inside a level. Each test starts a fresh device and reads its screen
 * dump, the sound manager, saved records and analytics logs.
 */
package com.obvorio.frame.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drateno.sdk.game.Drateno4GameBasic;
import com.obvorio.frame.Frame;
import com.obvorio.frame.GameSoundManager;
import com.obvorio.frame.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.device.Device;

/** Start, music, about, exit and the lifecycle, from AndroidLauncher. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * True only when some log under the analytics tag equals the message exactly; with no logs it
	 * returns false.
	 */
	static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YgAnalytics")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startShowsLoadingForAtLeastTheLogoTimeThenMenu() {
		// At 1.2 seconds the loading screen must still be up, with music already playing.
		Device d = Device.start().waitSeconds(1.2);
		assertTrue(d.screen(), d.screen().startsWith("== LoadingState") && d.screen().contains("<loading.png>"));
		assertTrue(GameSoundManager.getInstance().isPlaying());
		assertTrue(logged("event enterGame=false"));
		// One more second must be enough to reach the menu.
		String menu = d.waitSeconds(1).screen();
		assertTrue(menu, menu.startsWith("== Menu"));
		assertSame(d.state(), Frame.instance.getScreen()); // what the next transition captures
		for (String button : new String[] { "#10 <starModeBtn>", "#1 <difficultyModeBtn>", "#3 <challengeModeBtn>",
				"#9 <playerRankBtn>", "#2 <diyModeBtn>", "#4 <musicBtn>", "#5 <aboutBtn>" }) {
			assertTrue(button, menu.contains(button));
		}
	}

	@Test
	public void musicButtonTurnsMusicOffAndOnAndKeepsTheChoice() {
		Device d = Device.start().waitSeconds(2).tap("4");
		assertTrue(d.screen(), d.screen().contains("Image #musicOff"));
		assertFalse(GameSoundManager.getInstance().isPlaying());
		// Because the default is true, this assert passes only if false was actually saved; the
		// check below flips its default for the same reason.
		assertFalse(Record.getInstance().readBoolean("music", true));
		d.tap("4");
		assertFalse(d.screen(), d.screen().contains("Image #musicOff"));
		assertTrue(GameSoundManager.getInstance().isPlaying());
		assertTrue(Record.getInstance().readBoolean("music", false));
	}

	@Test
	public void aboutDialogShowsTheVersionAndConfirmCloses() {
		Device d = Device.start().waitSeconds(2).tap("5");
		assertTrue(d.screen(), d.screen().contains("1.0") && d.screen().contains("#8"));
		d.tap("8");
		assertFalse(d.screen(), d.screen().contains("#8"));
	}

	@Test
	public void backOnMenuAsksFirstCancelStaysAndConfirmExits() {
		// Back on the menu opens the exit question; button 0 cancels it, and button 6 exits with
		// status 0.
		Device d = Device.start().waitSeconds(2).back();
		assertTrue(d.screen(), d.screen().contains("确定退出游戏吗"));
		d.tap("0");
		assertFalse(d.screen(), d.screen().contains("确定退出游戏吗"));
		d.back().tap("6");
		assertEquals(Integer.valueOf(0), d.exitStatus);
	}

	@Test
	public void pauseAndResumeReachTheSdkAndAnalytics() {
		Device d = Device.start().waitSeconds(2).pause();
		assertTrue(logged("onPause AndroidLauncher"));
		d.resume();
		assertTrue(logged("onResume AndroidLauncher"));
		// Resume must hand the current activity to the SDK.
		assertSame(d.activity, Drateno4GameBasic.getInstance().getCurrentActivity());
	}

	@Test
	public void pausingDuringALevelOpensThePauseDialogAndContinueClosesIt() {
		// Buttons 10, 1 and 1 enter a star-mode level before pausing.
		Device d = Device.start().waitSeconds(2).tap("10").tap("1").tap("1").pause();
		assertTrue(d.screen(), d.screen().contains("游戏暂停") && d.find("17") != null);
		assertFalse(GameSoundManager.getInstance().isPlaying());
		// Continue is button 17, and music must come back with it.
		d.resume().tap("17");
		assertFalse(d.screen(), d.screen().contains("游戏暂停"));
		assertTrue(GameSoundManager.getInstance().isPlaying());
	}
}
