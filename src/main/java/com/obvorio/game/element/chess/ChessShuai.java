/*
 * King piece: it moves one cell orthogonally inside its palace and registers itself with
 * ElementManager when built. The palace is columns 3 to 5, with rows 7 to 9 for red and 0 to 2 for
 * green. Chess.canMove already refuses any move onto a king, and getMovable tries the four
 * orthogonal offsets through canMove.
 */
package com.obvorio.game.element.chess;

import com.badlogic.gdx.math.Vector2;

import java.util.Vector;

public class ChessShuai extends Chess {

	private int[][] moveStepXY = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

	public ChessShuai(boolean chessColor, int x, int y, int moveStep) {
		super(chessColor, x, y, moveStep);
		// A red (true) king is stored through setRedChessKing, a green one through
		// setGreenChessKing.
		if (chessColor) {
			ElementManager.setRedChessKing(this);
		} else {
			ElementManager.setGreenChessKing(this);
		}
	}

	@Override
	public boolean canMove(int x, int y) {
		boolean result = false;
		if (super.canMove(x, y)) {
			int chessY = getIndexY();
			int chessX = getIndexX();
			// Accepts exactly one step along a row or column; diagonal or longer steps fail.
			if ((x == chessX && Math.abs(chessY - y) == 1) || (y == chessY && Math.abs(chessX - x) == 1)) {
				// Bounds come from (CHESS_MAX_W - 1) / 2 = 4 and CHESS_MAX_H = 10; e.g. a red king
				// at (4,7) cannot step to (4,6).
				if (isRed() && x >= (ChessConst.CHESS_MAX_W - 1) / 2 - 1 && x <= (ChessConst.CHESS_MAX_W - 1) / 2 + 1
						&& x <= (ChessConst.CHESS_MAX_W - 1) / 2 + 1 && y >= ChessConst.CHESS_MAX_H - 3
						&& y <= ChessConst.CHESS_MAX_H - 1) { // 活动范围 in (3,7) ->(5,9)
					result = true;
				} else if (!isRed() && x >= (ChessConst.CHESS_MAX_W - 1) / 2 - 1
						&& x <= (ChessConst.CHESS_MAX_W - 1) / 2 + 1 && y >= 0 && y <= 2) {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public ChessType getChessType() {
		return ChessType.CHESS_TYPE_SHUAI;
	}

	@Override
	public String getTextureName() {
		return isRed() ? "chess_red_shuai" : "chess_green_shuai";
	}

	@Override
	public boolean isValid() {
		if (isRed()) {
			return getIndexX() >= (ChessConst.CHESS_MAX_W - 1) / 2 - 1 && getIndexX() <= (ChessConst.CHESS_MAX_W - 1) / 2 + 1
					&& getIndexY() >= ChessConst.CHESS_MAX_H - 3 && getIndexY() <= ChessConst.CHESS_MAX_H - 1;
		} else {
			return getIndexX() >= (ChessConst.CHESS_MAX_W - 1) / 2 - 1 && getIndexX() <= (ChessConst.CHESS_MAX_W - 1) / 2 + 1
					&& getIndexY() >= 0 && getIndexY() <= 2;
		}
	}

	@Override
	public String getChessName() {
		return isRed() ? "帅" : "将";
	}

	@Override
	public Vector<Vector2> getMovable() {
		// Null when no step is playable.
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
