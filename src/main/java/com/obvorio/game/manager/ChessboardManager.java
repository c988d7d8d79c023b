package com.obvorio.game.manager;

/**
 * Cells are 79 px. Column centres start at x 44 and row centres at y 50. Rows are flipped, so
 * index 9 is at the bottom.
 */
public class ChessboardManager {
	public static int getIndexXFromCoorX(float coorX) {
		return (int) ((coorX - (44 - 39)) / 79);
	}

	public static int getIndexYFromCoorY(float coorY) {
		int indexY = (int) ((coorY - (50 - 39)) / (79));
		return 9 - indexY;
	}

	public static float getCoorXFromIndexX(int indexX, float w) {
		// The w / 2 term turns a centre into a left edge: index 0 with width 79 gives 4.5.
		return 79 * indexX + (44) - w / 2;
	}

	public static float getCoorYFromIndexY(int indexY, float h) {
		return 79 * (9 - indexY) + (50) - h / 2;
	}

	public static float getStageCoorXFromIndexX(int indexX) {
		return 0 + (getCoorXFromIndexX(indexX, 79));
	}

	public static float getStageCoorXFromIndexX(int indexX, int w) {
		return 0 + (getCoorXFromIndexX(indexX, w));
	}

	public static float getStageCoorYFromIndexY(int indexY) {
		// Stage coordinates shift the board up by 170 px; x has no offset.
		return 170 + getCoorYFromIndexY(indexY, 79);
	}

	public static float getStageCoorYFromIndexY(int indexY, int h) {
		return 170 + getCoorYFromIndexY(indexY, h);
	}
}
