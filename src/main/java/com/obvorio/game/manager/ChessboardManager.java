/*
 * Converts between board grid indices and pixel coordinates, in both directions. The y axis is
 * flipped so that row 0 is at the top of a 10-row board.
 */
package com.obvorio.game.manager;

import com.obvorio.game.element.chess.ChessConst;

public class ChessboardManager {
	public static int getIndexXFromCoorX(float coorX) {
		// Moves the origin back by 39, half of the 79-pixel piece, then truncates. A point
		// anywhere within a cell's span maps to that cell's index.
		return (int) ((coorX - (ChessConst.ORIGIN_X - 39)) / ChessConst.CHESS_SPACE_W);
	}

	public static int getIndexYFromCoorY(float coorY) {
		int indexY = (int) ((coorY - (ChessConst.ORIGIN_Y - 39)) / ChessConst.CHESS_SPACE_H);
		// Flips the row, so a raw row of 9 from the bottom becomes index 0.
		return 9 - indexY;
	}

	public static float getCoorXFromIndexX(int indexX, float w) {
		// Gives the left edge for a box of width w centred on the grid line.
		return ChessConst.CHESS_SPACE_W * indexX + ChessConst.ORIGIN_X - w / 2;
	}

	public static float getCoorYFromIndexY(int indexY, float h) {
		return ChessConst.CHESS_SPACE_H * (9 - indexY) + ChessConst.ORIGIN_Y - h / 2;
	}

	/**
	 * The stage variants add the board offset. The one-argument forms assume the 79-pixel piece
	 * size set in LyElement.init.
	 */
	public static float getStageCoorXFromIndexX(int indexX) {
		return ChessConst.CHESS_BOARD_OFFX + getCoorXFromIndexX(indexX, 79);
	}

	public static float getStageCoorXFromIndexX(int indexX, int w) {
		return ChessConst.CHESS_BOARD_OFFX + getCoorXFromIndexX(indexX, w);
	}

	public static float getStageCoorYFromIndexY(int indexY) {
		return ChessConst.CHESS_BOARD_OFFY + getCoorYFromIndexY(indexY, 79);
	}

	public static float getStageCoorYFromIndexY(int indexY, int h) {
		return ChessConst.CHESS_BOARD_OFFY + getCoorYFromIndexY(indexY, h);
	}
}
