/*
 * Drives star mode through the screen: the world map pages, the rank grid, a level played to a win
 * or a stalemate, the pause and exit dialogs, the opening of the next map, and the first-level
 * guide. Each test starts a device, writes progress straight into Record, then taps in and checks
 * the screen dump together with Record and ElementManager state. Board cells are 79 units apart,
 * with column 0 at x 44 and row 9 at y 220, so cell(3, 8) taps 281,299. move taps the source and
 * target cells and then waits 1.2 s, so the next assertion sees the finished move.
 */
package com.obvorio.frame.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.obvorio.frame.Record;
import com.obvorio.game.element.chess.ElementManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** Star mode, playing, losing, pause and back, progress, guide and lesson end. */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {

	/** Taps board cell (column x, row y; row 0 at the top) of a level. */
	static Device cell(Device d, int x, int y) { return d.tap(79 * x + 44, 79 * (9 - y) + 220); }

	/** Moves the piece at (x0,y0) to (x1,y1) and lets the move, its checks and a star finish. */
	static Device move(Device d, int x0, int y0, int x1, int y1) { return cell(cell(d, x0, y0), x1, y1).waitSeconds(1.2); }

	/**
	 * Counts the matches of the regex what. The limit -1 keeps a trailing empty piece, so for
	 * "a<x>b<x>" the split gives three pieces and the count is 2, where a plain split would drop
	 * the last piece and give 1.
	 */
	static int count(String screen, String what) { return screen.split(what, -1).length - 1; }

	/** Number of images of the atlas region {@code name} under {@code group}. */
	static int images(Group group, String name) {
		int n = 0;
		// Searches depth first. Only an Image whose drawable wraps a named atlas region is
		// compared, and every Group is searched again, so stars inside nested dialogs are counted
		// too.
		for (Actor a : group.getChildren()) {
			if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() instanceof TextureAtlas.AtlasRegion
					&& ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion()).name.equals(name)) {
				n++;
			} else if (a instanceof Group) {
				n += images((Group) a, name);
			}
		}
		return n;
	}

	/** Menu -> star mode with star map 1 opened up to level {@code max}, then map 1 and level {@code level}. */
	static Device enterLevel(int max, int level) {
		Device d = Device.start().waitSeconds(2);
		// Progress is written after the start, so the grid built by the next taps shows levels up
		// to max as open.
		Record.getInstance().saveMaxLevelOpened(1, max, 1);
		return d.tap("10").tap("1").tap(String.valueOf(level)).waitSeconds(3.5);
	}

	@Test
	public void starModeGoesThroughWorldMapPagesAndRankGridIntoALevel() {
		Device d = Device.start().waitSeconds(2);
		Record.getInstance().saveLevelPassed(1, 1, 1);
		Record.getInstance().saveMaxLevelOpened(1, 2, 1);
		String map = d.tap("10").screen();
		assertTrue(map, d.state() instanceof WorldMap && map.contains("\"初入迷场\"") && map.contains("\"3/40\"")
				&& map.contains("\"3/75\"") && map.contains("<worldLock>"));
		d.tap("101").waitSeconds(1);
		assertTrue(d.screen(), d.find("2").localToStageCoordinates(new Vector2()).x < 300);
		d.tap("2");
		assertTrue(d.screen(), d.screen().contains("地图未开启"));
		d.tap("1003").swipe(150, 600, 650, 600).waitSeconds(1);
		assertFalse(d.screen(), d.screen().contains("地图未开启"));
		assertTrue(d.screen(), d.find("1").localToStageCoordinates(new Vector2()).x > 150);
		d.tap("1001");
		assertTrue(d.screen(), d.state() instanceof Menu);
		String grid = d.tap("10").tap("1").screen();
		// Grid cells are 207 units apart across and 157 down: level 3 sits two columns right of
		// level 1, and level 4 starts the second row.
		assertTrue(grid, d.state() instanceof RankScene && grid.contains("#1 @100,901") && grid.contains("#3 @514,901")
				&& grid.contains("#4 @100,744"));
		// With level 1 passed and level 2 open, 1 passed cell, 1 open button and 13 locks make up
		// the map's 15 levels.
		assertTrue(grid, grid.contains("<rankPass>") && count(grid, "<selectlevel_signstar_light>") == 1
				&& count(grid, "<rankBtn>") == 1 && count(grid, "<rankLock>") == 13);
		d.tap("3");
		assertTrue(d.screen(), d.state() instanceof RankScene && d.screen().contains("开启全部关卡"));
		d.tap("2005").tap("2");
		assertTrue(d.screen(), d.state() instanceof GameScene && ElementManager.getLevelIndex() == 2);
	}

	@Test
	public void aLevelIsPlayedWithTipsToastsCaptureStarsAndTheWinDialog() {
		Device d = enterLevel(15, 15);
		cell(d, 3, 8);
		assertTrue(d.screen(), d.screen().contains("这个棋子没有步数了"));
		cell(d, 3, 3);
		assertTrue(d.screen(), d.screen().contains("<tip_move>"));
		cell(d, 1, 4).waitSeconds(1.2);
		// This move takes the green pawn and one of the three stars, so two block stars remain and
		// one star lights in the bar.
		move(d, 1, 4, 3, 5);
		String s = d.screen();
		assertTrue(s, !s.contains("chess_green_bing") && count(s, "<block_star>") == 2);
		assertTrue(s, s.contains("<gane_ui_star_light>"));
		move(d, 3, 5, 4, 7).waitSeconds(5);
		s = d.screen();
		// The trailing space in "#1 " keeps it from matching #16 or #19.
		assertTrue(s, s.contains("\"恭喜过关\"") && s.contains("#19") && s.contains("#1 ") && s.contains("#16"));
		assertEquals(s, 2, images(d.stage().getRoot(), "StarA"));
		assertTrue(Record.getInstance().hasLevelPassed(1, 15, 1));
		assertEquals(2, Record.getInstance().getStarModeResult(1, 15));
		// Button 19 replays the level: the dialog goes, and the pawn and all three block stars
		// come back.
		d.tap("19").waitSeconds(3.5);
		s = d.screen();
		assertTrue(s, !s.contains("恭喜过关") && s.contains("chess_green_bing") && count(s, "<block_star>") == 3);
	}

	@Test
	public void noStepLeftShowsTheFailedDialogWhoseReplayAndCancelWork() {
		Device d = enterLevel(3, 3);
		move(move(move(d, 4, 3, 4, 2), 5, 8, 5, 7), 6, 3, 6, 4);
		assertTrue(d.screen(), d.screen().contains("没有棋子可以走了") && d.screen().contains("#2 "));
		d.tap("2").waitSeconds(3.5);
		String s = d.screen();
		// The piece at 4,3 is back with one step, so the board was reloaded from the level data.
		assertTrue(s, !s.contains("没有棋子可以走了") && ElementManager.getElement(4, 3) != null
				&& ElementManager.getElement(4, 3).getMoveStep() == 1);
		move(move(d, 4, 3, 4, 2), 5, 8, 5, 7);
		assertFalse(d.screen(), d.screen().contains("没有棋子可以走了"));
		move(d, 6, 3, 6, 4).tap("15");
		assertTrue(d.screen(), d.state() instanceof RankScene);
	}

	@Test
	public void pauseContinueResetAndBackWithConfirmInALevel() {
		Device d = enterLevel(2, 2);
		move(d, 5, 7, 5, 5);
		assertNull(ElementManager.getElement(5, 7));
		d.tap("0").waitSeconds(3.5);
		assertEquals(d.screen(), 3, ElementManager.getElement(5, 7).getMoveStep());
		d.tap("18");
		assertTrue(d.screen(), d.screen().contains("\"游戏暂停\"") && d.screen().contains("#17"));
		d.tap("17");
		assertFalse(d.screen(), d.screen().contains("游戏暂停"));
		// Back asks the same question as button 4. Id 0, tapped while the dialog is open, closes
		// it, and 14 confirms the exit.
		d.back();
		assertTrue(d.screen(), d.screen().contains("确定退出本关吗?"));
		d.tap("0");
		assertFalse(d.screen(), d.screen().contains("确定退出本关吗?"));
		d.tap("4");
		assertTrue(d.screen(), d.screen().contains("确定退出本关吗?"));
		d.tap("14");
		assertTrue(d.screen(), d.state() instanceof RankScene);
	}

	@Test
	public void passingTheLastLevelWithEnoughStarsOpensTheNextMapWithItsAnimation() {
		Device d = Device.start().waitSeconds(2);
		for (int i = 1; i <= 14; i++) {
			Record.getInstance().saveLevelPassed(1, i, 1);
		}
		Record.getInstance().saveMaxLevelOpened(1, 15, 1);
		d.tap("10").tap("1").tap("15").waitSeconds(3.5);
		// This is the same winning line as in the level-15 test, starting with the selection at
		// 3,3.
		move(move(move(d, 3, 3, 1, 4), 1, 4, 3, 5), 3, 5, 4, 7).waitSeconds(5);
		assertEquals(2, Record.getInstance().getMaxMapOpened(1));
		assertEquals(1, Record.getInstance().getMaxLevelOpened(2, 1));
		d.tap("1").waitSeconds(0.5);
		String s = d.screen();
		// Just after returning, lock2 is still shown while the unlock runs. Two seconds later the
		// lock and the 0/40 counter are gone and the new-rank flag is cleared.
		assertTrue(s, d.state() instanceof WorldMap && s.contains("\"小试身手\"") && s.contains("#lock2"));
		d.waitSeconds(2);
		s = d.screen();
		assertFalse(s, s.contains("#lock2") || s.contains("0/40"));
		assertFalse(Record.getInstance().isNewRank(2, 1));
		d.tap("2");
		assertTrue(d.screen(), d.state() instanceof RankScene && d.screen().contains("\"2.小试身手\""));
	}

	@Test
	public void theGuideLeadsTheFirstLevelAndTheLessonEndGoesOnByItself() {
		Device d = Device.start().waitSeconds(2).tap("10").tap("1").tap("1").waitSeconds(3.5);
		GameScene game = (GameScene) d.state();
		assertTrue(d.screen(), d.screen().contains("TeachEvent") && game.guideEvent.getCurTeachElement().isInRect(1, 5)
				&& !game.guideEvent.getCurTeachElement().isInRect(4, 5));
		cell(d, 4, 5);
		assertNull(ElementManager.getSelectElement());
		cell(d, 1, 5);
		assertTrue(d.screen(), d.screen().contains("<tip_move>"));
		cell(d, 1, 2).waitSeconds(1.2);
		assertTrue(d.screen(), game.guideEvent.getCurTeachElement().isInRect(1, 2) && ElementManager.getElement(1, 5) == null);
		move(move(d, 1, 2, 6, 2), 4, 5, 7, 5).waitSeconds(1.5);
		String s = d.screen();
		// The guide's win dialog has no next button 19. Two seconds later level 1-2 starts without
		// a tap.
		assertTrue(s, s.contains("\"恭喜过关\"") && !s.contains("#19") && !s.contains("TeachEvent"));
		d.waitSeconds(2);
		assertTrue(d.screen(), d.state() instanceof GameScene && ElementManager.getLevelIndex() == 2
				&& d.screen().contains("Label \"1-2\""));
		assertTrue(Record.getInstance().hasLevelPassed(1, 1, 1));
		assertEquals(2, Record.getInstance().getMaxLevelOpened(1, 1));
	}
}
