/*
 * Uploads another player's level to the test server, plays it from the challenge list to the win,
 * and checks the score dialog. Rating with a star updates the list's average, its passed mark and
 * its counts, while leaving without a star rates nothing.
 */
package com.obvorio.frame.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvorio.game.net.OtherPhone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** Challenge levels (Menu challenge): list, play, win, score. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeJobsTest {
	@Rule
	public TestRule server = OtherPhone.serverRule();

	/** Another player's level is on the server; Menu challenge, tab "new", enter the level and win it. */
	static Device winChallengeLevel() throws Exception {
		Device d = Device.start().waitSeconds(2);
		OtherPhone.uploadLevel("棋手乙", "乙的关");
		d.tap("3").tap("3");
		// Labels are matched together with their quotes, so only a whole label counts.
		assertTrue(d.screen(), d.state() instanceof GameRankListScene && d.screen().contains("\"乙的关\"")
				&& d.screen().contains("\"作者:棋手乙\"") && d.screen().contains("\"挑战人数:0\""));
		d.tap("进入").waitSeconds(1);
		assertEquals(d.screen(), GameScene.FROM_MODE.CHALLENGE, ((GameScene) d.state()).getFromMode());
		OtherPhone.win(d);
		assertTrue(d.screen(), d.screen().contains("\"给这一关打分\""));
		return d;
	}

	@Test
	public void challengeLevelFromTheListIsPlayedAndScored() throws Exception {
		// Tapping 104 and then 4 rates the level; the single rating averages 5.00, and both counts
		// go from 0 to 1.
		Device d = winChallengeLevel().tap("104").tap("4");
		String s = d.screen();
		assertTrue(s, d.state() instanceof GameRankListScene && s.contains("\"打分成功\"") && s.contains("\"5.00\"")
				&& s.contains("\"已过关\"") && s.contains("\"挑战人数:1\"") && s.contains("\"过关人数:1\""));
	}

	@Test
	public void scoreDialogAsksForAStarAndCancelLeavesWithoutRating() throws Exception {
		Device d = winChallengeLevel().tap("4");
		assertTrue(d.screen(), d.screen().contains("\"请先打分\"") && d.state() instanceof GameScene);
		// Button 4 without a star only asks for one; 3 then leaves, so the average stays 0.00
		// while the pass is still recorded.
		d.tap("3");
		assertTrue(d.screen(), d.state() instanceof GameRankListScene && d.screen().contains("\"0.00\"") && d.screen().contains("\"已过关\""));
	}
}
