/*
 * Loads every built-in level of both game modes through ChessFileManager. Each board is checked
 * with ChessBoardCheckManager, counted for stars and looked up in TeachFactory. gameMode is static
 * and read by the loaders, so the loop sets it per mode and the finally block restores the old
 * value even when an assertion fails.
 */
package com.obvorio.game.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.game.element.chess.ElementManager;
import com.obvorio.game.element.chess.LyElement;
import com.obvorio.game.teach.TeachFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** Every built-in level read through the game's loader parses, passes ChessBoardCheckManager and has its lesson. */
@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {

	@Test
	public void everyLevelParsesAndPassesTheBoardCheck() {
		Device.start().waitSeconds(2);
		int mode = ConstParam.gameMode;
		try {
			for (int gameMode = 0; gameMode <= 1; gameMode++) {
				ConstParam.gameMode = gameMode;
				for (int map = 1; map <= ElementManager.getMapNum(gameMode); map++) {
					// Every map holds exactly 15 levels.
					assertEquals(15, ChessFileManager.readLevelNum(map));
					for (int level = 1; level <= 15; level++) {
						String id = "mode " + gameMode + " level " + map + "-" + level;
						LyElement[][] board = ChessFileManager.readBoardData(map, level);
						assertNotNull(id, board);
						ChessBoardCheckManager.ValidInfo info = ChessBoardCheckManager.checkValid(board);
						assertTrue(id + ": " + info.message, info.isValid);
						// Mode-1 boards hold three stars, mode-0 boards none.
						assertEquals(id, gameMode == 1 ? 3 : 0, ElementManager.getSurplusStar(board));
						assertTrue(id, TeachFactory.getInstance().hasTeach(map, level));
					}
				}
			}
			// Only level 1-1 is required to have the guide.
			assertTrue(TeachFactory.getInstance().hasGuide(1, 1));
		} finally {
			ConstParam.gameMode = mode;
		}
	}
}
