/*
 * Sets up boards directly in a GameScene and plays single moves. It checks the win and
 * out-of-moves results, how star results are kept and counted, and how saved progress opens
 * levels, maps and difficulty mode, and with allRankOpen saved, everything.
 */
package com.obvorio.frame.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvorio.frame.Frame;
import com.obvorio.frame.Record;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.game.element.chess.Boards;
import com.obvorio.game.element.chess.ElementManager;
import com.obvorio.game.leadboard.LeadBoardBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** The rules under the levels: win and lose checks, stars, unlocking of levels, maps and modes. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	/**
	 * Taps the source cell and then the target, and waits 1.2 seconds for the move to finish.
	 */
	static Device move(Device d, int x0, int y0, int x1, int y1) {
		return PlayJobsTest.cell(PlayJobsTest.cell(d, x0, y0), x1, y1).waitSeconds(1.2);
	}

	/** Plays {@code tokens} as star map 1 level {@code level} from the rank grid. */
	static Device play(Device d, int level, String tokens) {
		// Mode, map and level go into shared state before the GameScene is made; the 3.5-second
		// wait lets the level start.
		Frame frame = d.state().getParent();
		ConstParam.gameMode = 1;
		ElementManager.setMapIndex(1);
		ElementManager.setLevelIndex(level);
		SceneManager.getInstance().skipToScreen(frame, new GameScene(frame, GameScene.FROM_MODE.NORMAL, Boards.doc(tokens)));
		return d.waitSeconds(3.5);
	}

	@Test
	public void failedWhenNoStepIsLeftWinWhenTheKingsFaceAndWinComesFirst() {
		Device d = play(Device.start().waitSeconds(2), 15, "k40 K39 R552");
		move(d, 5, 5, 5, 6);
		assertFalse(d.screen(), d.screen().contains("没有棋子可以走了"));
		move(d, 5, 6, 6, 6);
		String s = d.screen();
		// Running out of moves shows buttons 2 and 15 and no win.
		assertTrue(s, s.contains("没有棋子可以走了") && s.contains("#2 ") && s.contains("#15 ") && !s.contains("恭喜过关"));
		play(d, 15, "k40 K49 R451");
		// A move that both wins and leaves nothing to move must show only the win.
		move(d, 4, 5, 5, 5).waitSeconds(3);
		s = d.screen();
		assertTrue(s, s.contains("恭喜过关") && !s.contains("没有棋子可以走了"));
		LeadBoardBean bean = new LeadBoardBean();
		bean.setMapdata(Boards.doc("k40 K39 R551"));
		bean.setUserName("u");
		bean.setMapName("m");
		bean.setId("1");
		// The same situation in a challenge level shows no button 5.
		SceneManager.getInstance().skipToScreen(d.state().getParent(), new GameScene(d.state().getParent(), bean));
		move(d.waitSeconds(1), 5, 5, 5, 6);
		s = d.screen();
		assertTrue(s, s.contains("没有棋子可以走了") && s.contains("#2 ") && s.contains("#15 ") && !s.contains("#5 "));
		d.tap("2").waitSeconds(1);
		assertFalse(d.screen(), d.screen().contains("没有棋子可以走了"));
		// Retry with 2 puts the piece back at (5, 5) with move step 1.
		assertEquals(1, ElementManager.getElement(5, 5).getMoveStep());
	}

	@Test
	public void starsAreThreeMinusThoseLeftTheBestIsKeptAndEarlyLevelsCountThree() {
		Device d = play(Device.start().waitSeconds(2), 14, "k40 K49 R452 #355 #365 #375");
		move(d, 4, 5, 5, 5).waitSeconds(4);
		// The win leaves one StarA image and a saved result of 1 for level 14.
		assertEquals(d.screen(), 1, PlayJobsTest.images(d.stage().getRoot(), "StarA"));
		assertEquals(1, Record.getInstance().getStarModeResult(1, 14));
		Record.getInstance().saveStarModeResult(1, 14, 0);
		// A lower result of 0 does not replace the saved 1.
		assertEquals(1, Record.getInstance().getStarModeResult(1, 14));
		Record.getInstance().saveStarModeResult(1, 14, 3);
		Record.getInstance().saveLevelPassed(1, 13, 1);
		assertEquals(0, Record.getInstance().getStarModeResult(1, 12));
		// Level 13, only marked as passed, counts 3, while level 12, with nothing saved, counts 0.
		assertEquals(3, Record.getInstance().getStarModeResult(1, 13));
		// 3 from level 14 plus 3 from level 13 gives 6.
		assertEquals(6, Record.getInstance().getOwnStarCount());
	}

	@Test
	public void levelsMapsAndDifficultyModeOpenByProgressStarsAndPurchase() {
		Device d = Device.start().waitSeconds(2);
		Frame frame = d.state().getParent();
		assertTrue(d.screen(), d.screen().contains("<difficultyModeBtn>") && d.screen().contains("<menuLock>"));
		play(d, 15, "k40 K49 R451");
		move(d, 4, 5, 5, 5).waitSeconds(3);
		assertEquals(1, Record.getInstance().getMaxMapOpened(1)); // 3 stars of 40
		assertEquals(1, Record.getInstance().getMaxLevelOpened(2, 1));
		ConstParam.gameMode = 0;
		ElementManager.saveMapRankIndex(2, 5);
		ElementManager.saveMapRankIndex(2, 3);
		ElementManager.saveMapRankIndex(1, 9);
		assertEquals(2, Record.getInstance().getMaxMapOpened(0));
		// Map and level only rise: saving 2,3 after 2,5, or map 1 after map 2, lowers nothing.
		assertEquals(5, Record.getInstance().getMaxLevelOpened(2, 0));
		ElementManager.setMapIndex(1);
		SceneManager.getInstance().skipToScreen(frame, new RankScene(frame));
		assertEquals(d.screen(), 0, PlayJobsTest.count(d.screen(), "<rankLock>"));
		ElementManager.setMapIndex(2);
		SceneManager.getInstance().skipToScreen(frame, new RankScene(frame));
		// Five opened levels on map 2 leave ten locks.
		assertEquals(d.screen(), 10, PlayJobsTest.count(d.screen(), "<rankLock>"));
		ElementManager.saveMapRankIndex(3, 1);
		assertEquals(3, Record.getInstance().getMaxMapOpened(0));
		ConstParam.gameMode = 1;
		ElementManager.saveMapRankIndex(1, 2);
		// In star mode the same call does not open map 2.
		assertEquals(1, Record.getInstance().getMaxMapOpened(1));
		Record.getInstance().saveLevelPassed(2, 15, 1);
		SceneManager.getInstance().skipToScreen(frame, new Menu(frame));
		// Passing star map 2 level 15 removes the difficulty lock from the menu.
		assertFalse(d.screen(), d.screen().contains("<menuLock>"));
		Record.getInstance().saveBoolean("allRankOpen", true);
		SceneManager.getInstance().skipToScreen(frame, new WorldMap(frame));
		// With allRankOpen, the world map shows no /40 or /165 counters, and no level is locked.
		assertFalse(d.screen(), d.screen().contains("/40") || d.screen().contains("/165"));
		SceneManager.getInstance().skipToScreen(frame, new RankScene(frame));
		assertFalse(d.screen(), d.screen().contains("<rankLock>"));
	}
}
