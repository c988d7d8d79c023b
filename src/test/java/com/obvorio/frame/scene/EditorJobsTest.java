/*
 * Builds levels in the editor by tapping palette entries and board cells at pixel positions, then
 * plays them. One test covers placing, removing, playing and going back with a confirm. The other
 * feeds boards that each break one play check, in the order the editor reports them.
 */
package com.obvorio.frame.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvorio.game.net.OtherPhone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** The level editor (Menu DIY) and the checks its play button runs. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
	@Rule
	public TestRule server = OtherPhone.serverRule();

	/** Taps palette entry i (7 green pieces, 7 red pieces, 7 blocks; 3 rows of 7). */
	public static Device select(Device d, int i) { return d.tap(102 + 86 * (i % 7), 1196 - 86 * (i / 7)); }

	/** Taps the editor's board cell (column x, row y; row 0 at the top). */
	public static Device cell(Device d, int x, int y) { return d.tap(79 * x + 44, 79 * (9 - y) + 230); }

	/** Places the level of OtherPhone.levelData: kings at (4,0) and (3,9), chariots at (0,5), (8,5), (0,4). */
	public static Device buildLevel(Device d) {
		cell(select(d, 4), 4, 0);
		cell(select(d, 11), 3, 9);
		// The chariot entry stays selected after each placement, so three cells take three
		// chariots.
		return cell(cell(cell(select(d, 0), 0, 5), 8, 5), 0, 4);
	}

	/**
	 * Limit -1 keeps trailing empty parts, so a match at the very end still counts: "a X b X"
	 * split on X gives 3 parts, which means 2 matches.
	 */
	static int count(String screen, String what) { return screen.split(what, -1).length - 1; }

	@Test
	public void editorPlacesPiecesPlaysThemAndGoesBackWithConfirm() {
		Device d = Device.start().waitSeconds(2).tap("2");
		buildLevel(d);
		cell(cell(d, 8, 4), 8, 4); // the same piece again takes it off
		assertEquals(d.screen(), 3, count(d.screen(), "ChessChe @"));
		d.tap("1");
		assertEquals(GameScene.FROM_MODE.DIY, ((GameScene) d.state()).getFromMode());
		assertEquals(d.screen(), 2, count(d.screen(), "ChessShuai @"));
		// Going back from the played level returns to the editor with its pieces kept; 2 then
		// clears the board.
		d.tap("4");
		assertTrue(d.screen(), d.state() instanceof ChessDataEditor && count(d.screen(), "ChessChe @") == 3);
		d.tap("2");
		assertFalse(d.screen(), d.screen().contains("ChessChe @") || d.screen().contains("ChessShuai @"));
		// One placed piece is enough to make back ask before leaving; 4 confirms.
		cell(select(d, 7), 0, 5).tap("3");
		assertTrue(d.screen(), d.state() instanceof ChessDataEditor && d.screen().contains("放弃编辑并返回吗?"));
		d.tap("4");
		assertTrue(d.screen(), d.state() instanceof Menu);
	}

	@Test
	public void playRefusesBoardsInTheCheckOrderAndLockedBlocksSayWhy() {
		Device d = Device.start().waitSeconds(2).tap("2");
		select(d, 18);
		assertTrue(d.screen(), d.screen().contains("\"解锁(") && d.screen().contains(")后开启\""));
		cell(select(d, 11), 0, 0);
		assertTrue(d.screen(), d.screen().contains("帅不能放在这个位置"));
		cell(select(d, 4), 4, 0).tap("1");
		assertTrue(d.screen(), d.screen().contains("需要红帅和绿将各一个"));
		cell(select(d, 11), 4, 8).tap("1");
		assertTrue(d.screen(), d.screen().contains("关卡太简单了"));
		// Tapping the red king again takes it off (4, 8), and the next tap puts it on (3, 8).
		cell(cell(d, 4, 8), 3, 8).tap("1");
		assertTrue(d.screen(), d.screen().contains("棋子不能少于5个"));
		cell(cell(select(d, 0), 0, 5), 8, 5);
		cell(select(d, 17), 0, 4).tap("1");
		// Two kings, two chariots and one entry-17 piece make five, so the piece count passes and
		// the star check gives its message.
		assertTrue(d.screen(), d.screen().contains("星星要么不放要么放3个"));
		// Two more entry-17 pieces make three, and every check passes.
		cell(cell(d, 8, 4), 0, 3).tap("1");
		assertTrue(d.screen(), d.state() instanceof GameScene);
	}
}
