/*
 * Plays built-in levels to their win dialog and checks what the results code does. A first pass is
 * sent to the server, or kept in Record under submit_level_competed_list_N when the server is
 * down, and the dialog shows the player's standing. A third test, with share_switch_common set as
 * a system property, shares from the buy-plays dialog and from the win dialog. The server field
 * and that property are shared with the @After method, which stops any running server and clears
 * the property so the next test does not inherit them.
 */
package com.obvorio.frame.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvorio.frame.Record;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.game.element.chess.ElementManager;
import com.obvorio.game.net.ChessNetConst;
import com.obvorio.game.net.OtherPhone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;
import standin.server.ChessStandInServer;

/** Results of built-in levels and sharing, with the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ResultsAndShareJobsTest {
	ChessStandInServer server;

	@After
	public void stop() {
		// The first two tests stop the server themselves and set the field to null, so it must be
		// checked.
		if (server != null) server.stop();
		System.clearProperty("share_switch_common");
	}

	/** Plays a level's solution (the cells of its lesson, teach_star/teach_M_L.xml) and waits for the win. */
	static void solve(Device d, int... cells) {
		// Each pair is one cell on the same 79-unit grid: (1,9) taps 123,220. Pairs alternate
		// selecting a piece and moving it.
		for (int i = 0; i < cells.length; i += 2) d.tap(79 * cells[i] + 44, 79 * (9 - cells[i + 1]) + 220).waitSeconds(0.5);
		d.waitSeconds(8);
	}

	/**
	 * Four moves; a piece that moved is selected again where it landed, as 3,8 after 1,9 to 3,8.
	 */
	static final int[] LEVEL_1_13 = { 1, 9, 3, 8, 3, 8, 1, 7, 4, 7, 4, 4, 4, 4, 7, 4 };
	static final int[] LEVEL_1_14 = { 4, 1, 5, 1, 5, 1, 6, 1, 6, 9, 7, 9, 3, 8, 4, 8 };
	static final int[] LEVEL_2_1 = { 4, 1, 3, 1, 6, 0, 7, 2, 7, 2, 5, 3, 4, 8, 6, 9 };

	@Test
	public void firstPassIsSubmittedOrKeptAndTheWinDialogShowsTheWinRate() throws Exception {
		server = OtherPhone.server();
		Device d = Device.start().waitSeconds(2);
		OtherPhone.post(ChessNetConst.URL_SUBMITLEVELSYS, new JSONObject().put("sysMapId", "a").put("levelMode", "1").put("playerResult", 2));
		OtherPhone.post(ChessNetConst.URL_SUBMITLEVELSYS, new JSONObject().put("sysMapId", "b").put("levelMode", "1").put("playerResult", 0));
		Record.getInstance().saveMaxLevelOpened(1, 14, 1);
		d.tap("10").tap("1").tap("13").waitSeconds(3);
		solve(d, LEVEL_1_13);
		// No share text appears while share_switch_common is unset.
		assertTrue(d.screen(), d.screen().contains("你超过了50%的玩家") && !d.screen().contains("分享"));
		JSONObject rate = OtherPhone.post(ChessNetConst.URL_GETCUSTOMLEVELWINRATE, new JSONObject().put("levelMode", "1"));
		// Of three mode-1 results, the posted 2 and this pass count as wins and the posted 0 does
		// not, giving 2/3.
		assertEquals(rate.toString(), 2 / 3.0, rate.getJSONObject("data").getDouble("winrate"), 0.001);
		assertEquals(null, Record.getInstance().readString("submit_level_competed_list_1", null));

		server.stop();
		server = null;
		d.tap("1").waitSeconds(3);
		solve(d, LEVEL_1_14);
		assertFalse(d.screen(), d.screen().contains("你超过了"));
		// Button 1 went on to level 1-14 with no server, so its failed submit stays in the list
		// for a later sync.
		assertEquals("1-14", Record.getInstance().readString("submit_level_competed_list_1", null));
	}

	@Test
	public void aChallengeWinIsSubmittedAfterTheCurrentBuiltInLevelWasPassed() throws Exception {
		server = OtherPhone.server();
		Device d = Device.start().waitSeconds(2);
		OtherPhone.uploadLevel("棋手乙", "乙的关");
		d.tap("3").tap("3").tap("进入").waitSeconds(1);
		// The current built-in level is marked passed before the challenge win, because that is
		// the condition the test name gives for submitting it.
		Record.getInstance().saveLevelPassed(ElementManager.getMapIndex(), ElementManager.getLevelIndex(), ConstParam.gameMode);
		server.stop();
		server = null;
		OtherPhone.win(d);
		assertNotNull(Record.getInstance().readString("submit_level_competed_list_2", null)); // sent, failed, kept
	}

	@Test
	public void switchedOnShareFromTheBuyTimesDialogGivesTwoPlaysAndTheWinDialogShares() {
		server = OtherPhone.server();
		System.setProperty("share_switch_common", "open");
		Device d = Device.start().waitSeconds(2);
		Record.getInstance().saveMaxMapOpened(2, 1);
		Record.getInstance().saveLastPageOnWorldMap(2, 1);
		Record.getInstance().newRank(2, 1);
		Record.getInstance().saveRankTime(2, 1, 0, 1);
		// A running countdown means the level has no free play left, so entering it offers the
		// share.
		Record.getInstance().saveInteger("energySurSecs", 600); // the refill countdown is running
		d.tap("10").tap("2").tap("1");
		assertTrue(d.screen(), d.screen().contains("分享得2次"));
		d.tap("2002");
		String screen = d.screen();
		assertTrue(screen, screen.contains("Label \"分享成功\"") && screen.contains("Activity WXEntryActivity (finished)"));
		// The share sets the level's play count to 2 and marks it shared; entering then spends
		// one.
		assertEquals(2, Record.getInstance().getRankTime(2, 1));
		assertTrue(Record.getInstance().isRankShared(2, 1));

		d.tap("2005").tap("1").waitSeconds(3);
		assertEquals(1, Record.getInstance().getRankTime(2, 1));
		solve(d, LEVEL_2_1);
		assertTrue(d.screen(), d.find("6") != null && d.screen().contains("分享"));
		d.tap("6");
		screen = d.screen();
		assertTrue(screen, screen.contains("Label \"分享成功\"") && screen.contains("Started: cmp=com.bramelix.daerchess.wxapi.WXEntryActivity"));
	}
}
