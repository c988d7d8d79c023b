/*
 * Advisor piece: it moves one cell diagonally within its palace, x 3 to 5 with y 7 to 9 for red
 * and y 0 to 2 for green. getMovable tries the four diagonal offsets through canMove, and isValid
 * accepts only the five diagonal palace points.
 */
package com.obvorio.game.element.chess;

import com.badlogic.gdx.math.Vector2;

import java.util.Vector;

public class ChessShi extends Chess {

	private int[][] moveStepXY = { { 1, 1 }, { -1, -1 }, { 1, -1 }, { -1, 1 } };

	public ChessShi(boolean chessColor, int x, int y, int moveStep) {
		super(chessColor, x, y, moveStep);
	}

	@Override
	public boolean canMove(int x, int y) {
		boolean result = false;
		if (super.canMove(x, y)) {
			int chessY = getIndexY();
			int chessX = getIndexX();
			if (Math.abs(chessY - y) == 1 && Math.abs(chessX - x) == 1) {
				// These literals match the palace that isValid derives from CHESS_MAX_W and
				// CHESS_MAX_H on a 9x10 board.
				if (isRed() && x >= 3 && x <= 5 && y >= 7 && y <= 9) { // 活动范围
																		// in
																		// (3,7)
																		// ->(5,9)
					result = true;
				} else if (!isRed() && x >= 3 && x <= 5 && y >= 0 && y <= 2) {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public ChessType getChessType() {
		return ChessType.CHESS_TYPE_SHI;
	}

	@Override
	public String getTextureName() {
		return isRed()? "chess_red_shi":"chess_green_shi";
	}

	@Override
	public boolean isValid() {
		// With CHESS_MAX_W = 9 the centre column is (9 - 1) / 2 = 4. So red's valid cells are
		// (3,9), (5,9), (4,8), (3,7) and (5,7), and green's are (3,0), (5,0), (4,1), (3,2) and
		// (5,2).
		if (isRed()) {
			return (getIndexY() == ChessConst.CHESS_MAX_H - 1
					&& (getIndexX() == (ChessConst.CHESS_MAX_W - 1) / 2 - 1 || getIndexX() == (ChessConst.CHESS_MAX_W - 1) / 2 + 1))
					|| (getIndexY() == ChessConst.CHESS_MAX_H - 2 && getIndexX() == (ChessConst.CHESS_MAX_W - 1) / 2)
					|| (getIndexY() == ChessConst.CHESS_MAX_H - 3 && (getIndexX() == (ChessConst.CHESS_MAX_W - 1) / 2 - 1 || getIndexX() == (ChessConst.CHESS_MAX_W - 1) / 2 + 1));
		} else {
			return (getIndexY() == 0 && (getIndexX() == (ChessConst.CHESS_MAX_W - 1) / 2 - 1 || getIndexX() == (ChessConst.CHESS_MAX_W - 1) / 2 + 1))
					|| (getIndexY() == 1 && getIndexX() == (ChessConst.CHESS_MAX_W - 1) / 2)
					|| (getIndexY() == 2 && (getIndexX() == (ChessConst.CHESS_MAX_W - 1) / 2 - 1 || getIndexX() == (ChessConst.CHESS_MAX_W - 1) / 2 + 1));
		}
	}

	@Override
	public String getChessName() {
		return "士";
	}

	@Override
	public Vector<Vector2> getMovable() {
		// Null when no diagonal is playable.
		Vector<Vector2> vector = null;
		int x = getIndexX();
		int y = getIndexY();
		for (int i = 0; i < moveStepXY.length; i++) {
			int _x = x + moveStepXY[i][0];
			int _y = y + moveStepXY[i][1];
			if (!ElementManager.isOut(_x, _y) && canMove(_x, _y)) {
				if (vector == null) {
					vector = new Vector<Vector2>();
				}
				vector.add(new Vector2(_x, _y));
			}
		}
		return vector;
	}

}
