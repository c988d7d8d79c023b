/*
 * Opens a hand-built DIY board from Boards.doc directly in a new GameScene and taps its cells.
 * After each step it checks which blocks are left and where the crawler stands. The crawler moves
 * one row toward the green king after every tap that changes the board, and stays put after taps
 * on a pair or a stone.
 */
package com.obvorio.game.element.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvorio.frame.scene.GameScene;
import com.obvorio.frame.scene.SceneManager;
import com.obvorio.game.element.chess.Boards;
import com.obvorio.game.element.chess.ElementManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** Blocks on a played board: which crash on a tap or a landing, what a capture does, the crawler's steps. */
@RunWith(RobolectricTestRunner.class)
public class BlockRulesTest {

	/**
	 * Waits 1.2 s after the tap so crashes and the crawler's step finish before the next check.
	 */
	static Device cell(Device d, int x, int y) { return d.tap(79 * x + 44, 79 * (9 - y) + 220).waitSeconds(1.2); }

	static String crawler() {
		// Scans 9 columns by 10 rows and returns the first crawler as "x,y", or null when there is
		// none.
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 10; y++) {
				if (ElementManager.getElement(x, y) instanceof BlockCrawler) {
					return x + "," + y;
				}
			}
		}
		return null;
	}

	@Test
	public void tapsCrashGroupsOfThreeLandingCrashesTheGroupCaptureCrashesNothingAndTheCrawlerClimbs() {
		Device d = Device.start().waitSeconds(2);
		SceneManager.getInstance().skipToScreen(d.state().getParent(), new GameScene(d.state().getParent(),
				GameScene.FROM_MODE.DIY, Boards.doc("k40 K39 #400 #410 #420 #502 #512 #044 R051 #607 #617 "
						+ "R551 p75 #484 #485 #486 #268")));
		d.waitSeconds(1.5);
		cell(d, 1, 0); // a group of three red: all go, and the crawler takes a step toward the green king
		assertTrue(ElementManager.getElement(0, 0) == null && ElementManager.getElement(1, 0) == null
				&& ElementManager.getElement(2, 0) == null);
		assertEquals("6,7", crawler());
		cell(d, 0, 2); // two green: nothing
		cell(d, 4, 4); // stone: nothing
		assertTrue(ElementManager.getElement(0, 2) instanceof BlockGreen && ElementManager.getElement(1, 2) != null
				&& ElementManager.getElement(4, 4) instanceof BlockStone);
		assertEquals("6,7", crawler());
		// Rook R051 (one step) lands on the blue block at 0,7, takes it, and crashes the blue at
		// 1,7.
		cell(cell(d, 0, 5), 0, 7); // landing on blue takes it and crashes its blue neighbour
		assertEquals("ChessChe", ElementManager.getElement(0, 7).getClass().getSimpleName());
		assertNull(ElementManager.getElement(1, 7));
		assertEquals("6,6", crawler());
		// Rook R551 takes pawn p75 at 7,5; the red column #484 #485 #486 next to it stays.
		cell(cell(d, 5, 5), 7, 5); // capturing a piece leaves the red group beside it
		assertEquals("ChessChe", ElementManager.getElement(7, 5).getClass().getSimpleName());
		assertNotNull(ElementManager.getElement(8, 4));
		assertTrue(ElementManager.getElement(8, 5) instanceof BlockRed && ElementManager.getElement(8, 6) != null);
		assertEquals("6,5", crawler());
	}
}
