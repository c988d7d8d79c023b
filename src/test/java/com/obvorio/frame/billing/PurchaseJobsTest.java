/*
 * Plays purchase paths through the UI: a free lesson on star map 1 followed to the win, a paid
 * lesson on star map 2, the plays limit with its refill and purchase, and the unlocking of
 * difficulty mode. Each paid path is first tried unpaid to check that nothing is saved, then with
 * the SMS-pay SDK set to answer paid; the analytics log records payFailed or paySuccess with the
 * purchase id.
 */
package com.obvorio.frame.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.drateno.sdk.game.Drateno4GameSmsPay;
import com.obvorio.frame.Record;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.scene.GameScene;
import com.obvorio.frame.scene.RankScene;
import com.obvorio.frame.scene.WorldMap;
import com.obvorio.game.element.chess.ChessShuai;
import com.obvorio.game.element.chess.ElementManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.device.Device;

/** Teach, plays limit and difficulty mode, each through a purchase of the SMS-pay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {

	/**
	 * Exact match on one analytics log message.
	 */
	static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YgAnalytics")) {
			if (item.msg.equals(message)) return true;
		}
		return false;
	}

	/** Star map 2 opened (its progress set directly), then WorldMap -> map 2 -> RankScene. */
	static Device starMap2(int plays) {
		Device d = Device.start().waitSeconds(2);
		// Opens map 2 in mode 1 and shows it on the world map, then gives its level 1 the given
		// number of plays.
		Record.getInstance().saveMaxMapOpened(2, 1);
		Record.getInstance().saveLastPageOnWorldMap(2, 1);
		Record.getInstance().newRank(2, 1);
		Record.getInstance().saveRankTime(2, 1, plays, 1);
		Record.getInstance().saveInteger("energySurSecs", 600); // the refill countdown is running
		// 10 is the star-mode button, and 2 picks map 2.
		return d.tap("10").tap("2");
	}

	@Test
	public void teachOnStarMap1IsFreeAndPlaysTheLessonToTheWin() {
		Device d = Device.start().waitSeconds(2);
		Record.getInstance().saveMaxLevelOpened(1, 2, 1); // level 2: no guide of its own
		d.tap("10").tap("1").tap("2").tap("5").waitSeconds(3); // asked for during the level banner
		// Splitting into two parts means TeachEvent appears exactly once, and the missing buy
		// button 8 means the lesson cost nothing.
		assertTrue(d.screen(), d.screen().split("TeachEvent").length == 2 && d.find("8") == null);
		assertTrue(logged("event useTeach=1_2"));
		// the lesson's masks of teach_star/teach_1_2.xml: the chariots take the stars, then step aside
		int[][] masks = { { 7, 8 }, { 0, 8 }, { 0, 8 }, { 0, 0 }, { 5, 7 }, { 8, 7 } };
		// Each mask cell is tapped at board pixels 79 * column + 44 and 79 * (9 - row) + 220, so
		// the first mask, {7, 8}, lands at (597, 299).
		for (int[] m : masks) d.tap(79 * m[0] + 44, 79 * (9 - m[1]) + 220).waitSeconds(1);
		d.waitSeconds(5); // the teach-complete overlay goes on to level 3 by itself
		assertTrue(Record.getInstance().hasLevelPassed(1, 2, 1));
		assertEquals(3, ElementManager.getLevelIndex());
		assertFalse(d.screen(), d.screen().contains("TeachEvent")); // no lesson mask left over
	}

	@Test
	public void aBoughtLessonIsSavedAndPlaysOnlyWhenPaid() {
		Device d = starMap2(7).tap("1").tap("5");
		// Level 1 and then teach open the lesson dialog for level 2-1 with its buttons 7, 8 and 9,
		// where 8 is buy.
		assertTrue(d.screen(), d.screen().contains("第2-1关教学") && d.find("9") != null && d.find("7") != null);
		d.tap("8");
		assertTrue(d.screen(), d.screen().contains("购买失败") && !d.screen().contains("TeachEvent"));
		assertTrue(logged("event payFailed=1"));
		assertFalse(Record.getInstance().isPayTeach(2, 1, 1));

		// Only after this does the same buy button pay, start the lesson and remove itself.
		Drateno4GameSmsPay.getInstance().setNextPaid(true);
		d.tap("8");
		assertTrue(d.screen(), d.screen().contains("购买成功") && d.screen().contains("TeachEvent") && d.find("8") == null);
		assertTrue(logged("event paySuccess=1"));
		assertTrue(Record.getInstance().isPayTeach(2, 1, 1));
	}

	@Test
	public void atZeroPlaysTheBuyTimesDialogWaitsForARefillOrAPurchase() {
		Device d = starMap2(0).tap("1");
		// Zero plays shows the dialog with none left, and the start button 2002 cannot be touched.
		assertTrue(d.screen(), d.state() instanceof RankScene && d.screen().contains("剩余次数:0"));
		assertEquals(Touchable.disabled, d.find("2002").getTouchable());
		// Button 2000 buys plays; the failed pay leaves the player on RankScene and logs id 3.
		d.tap("2000");
		assertTrue(d.screen(), d.screen().contains("购买失败") && d.state() instanceof RankScene);
		assertTrue(logged("event payFailed=3"));

		// The 600-second refill countdown set by starMap2 gives one play back.
		d.waitSeconds(600);
		assertTrue(d.screen(), d.screen().contains("剩余次数:1"));
		d.tap("2002");
		assertTrue(d.screen(), d.state() instanceof GameScene);
		// Starting the level used that one play, leaving 0.
		assertEquals(0, Record.getInstance().getRankTime(2, 1));

		d.tap("0"); // reset under the limit asks again
		assertTrue(d.screen(), d.screen().contains("剩余次数:0"));
		Drateno4GameSmsPay.getInstance().setNextPaid(true);
		d.tap("10");
		assertTrue(d.screen(), d.screen().contains("购买成功") && d.find("12") == null);
		// Buying with 10 saves the plays right for map 2 level 1 in mode 1, so the next reset
		// opens no dialog 12.
		assertTrue(Record.getInstance().isPaySingleTimes(2, 1, 1));
		d.tap("0");
		assertNull(d.screen(), d.find("12"));
	}

	@Test
	public void difficultyModeOpensAfterPurchaseZeroWithItsThreeMaps() {
		Device d = Device.start().waitSeconds(2).tap("1");
		// Without purchase 0, the difficulty button shows the not-opened dialog with buy button
		// 1002.
		assertTrue(d.screen(), d.screen().contains("困难模式未开启"));
		d.tap("1002");
		assertTrue(d.screen(), d.screen().contains("购买失败") && d.find("1002") != null);
		assertTrue(logged("event payFailed=0"));
		assertFalse(Record.getInstance().readBoolean("allRankOpen", false));

		Drateno4GameSmsPay.getInstance().setNextPaid(true);
		d.tap("1002");
		assertTrue(d.screen(), d.screen().contains("购买成功") && d.find("1002") == null);
		assertTrue(logged("event paySuccess=0"));
		assertTrue(Record.getInstance().readBoolean("allRankOpen", false));
		d.tap("1");
		assertTrue(d.screen(), d.state() instanceof WorldMap);
		assertEquals(0, ConstParam.gameMode);
		// Difficulty mode has three maps.
		assertEquals(3, ElementManager.getMapNum());
		d.tap("101").tap("101").waitSeconds(2).tap("3").tap("15"); // all opened: the last level of map 3, from data/level_3_15.json
		assertTrue(d.screen(), d.state() instanceof GameScene);
		assertEquals(3, ElementManager.getMapIndex());
		assertTrue(ElementManager.getElement(4, 8) instanceof ChessShuai); // data/ has the red king there, data_star/ not
	}
}
