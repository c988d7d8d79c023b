/*
 * Runs one game with two online parameters set as system properties and a server whose minimum
 * version code is 99. It checks that pausing in a level opens no pause dialog and that the share
 * button opens the configured link.
 */
package com.obvorio.frame.android;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.scene.GameScene;
import com.obvorio.game.net.OtherPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;
import standin.server.ChessStandInServer;

/** Online parameters are settings of the run (system properties read by the MobclickAgent stand-in). */
@RunWith(RobolectricTestRunner.class)
public class OnlineParamsJobsTest {
	ChessStandInServer server;

	@After
	public void clear() {
		// The properties and the pause flag are process-wide, so they are undone here, or later
		// tests would see them.
		server.stop();
		System.clearProperty("hide_pause_common");
		System.clearProperty("share_link");
		ConstParam.hasPause = true; // set off by hide_pause for the rest of the process
	}

	@Test
	public void hidePauseAndShareLinkOfTheRunReachTheGame() throws Exception {
		System.setProperty("hide_pause_common", "open");
		System.setProperty("share_link", "http://127.0.0.1:8080/chess/share.html");
		server = OtherPhone.server("standin.server.minVersionCode", "99"); // init answers "upgrade"
		Device d = Device.start().waitSeconds(2);
		OtherPhone.uploadLevel("棋手乙", "乙的关");
		d.tap("3").tap("进入").waitSeconds(1).pause().resume();
		assertTrue(d.screen(), d.state() instanceof GameScene && d.screen().contains("game_ui_banner_trim2"));
		// The pause dialog's continue button 17 must be absent.
		assertNull(d.screen(), d.find("17"));
		d.tap("4").tap("1000").tap("11");
		// The expected text ends with a space, so the URL must end right at channel=common.
		assertTrue(d.intents.toString(), d.intents.contains("act=android.intent.action.VIEW dat=http://127.0.0.1:8080/chess/share.html?channel=common "));
	}
}
