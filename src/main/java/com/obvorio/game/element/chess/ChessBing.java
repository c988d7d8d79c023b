/*
 * Pawn piece: red moves toward smaller y and green toward larger y. canMove adds the pawn rule on
 * top of Chess.canMove. getMovable tries the three offsets for the piece's colour through canMove,
 * and isValid checks whether the current cell is a legal pawn square.
 */
package com.obvorio.game.element.chess;

import com.badlogic.gdx.math.Vector2;

import java.util.Vector;

public class ChessBing extends Chess {

	/**
	 * Offsets are left, forward and right; forward is -y for red and +y for green.
	 */
	private int[][] moveStepXY_red = { { -1, 0 }, { 0, -1 }, { 1, 0 } };
	private int[][] moveStepXY_green = { { -1, 0 }, { 0, 1 }, { 1, 0 } };

	public ChessBing(boolean chessColor, int x, int y, int moveStep) {
		super(chessColor, x, y, moveStep);
	}

	 /**
     * 兵的移动规律 只能向前直进一步,不能后退,过河后可增加一左或一右的走法.
     */
	@Override
	public boolean canMove(int x, int y) {
		boolean result = false;
		if (super.canMove(x, y)) {
			float chessY = getIndexY();
			if (isRed()) {
				// The half line is tested on the target y, with CHESS_MAX_H / 2 = 5. A red pawn
				// may step one cell sideways or forward onto y < 5, but onto y >= 5 only straight
				// forward. E.g. red (4,5) to (3,5) fails, while (4,5) to (4,4) passes.
				if (y < ChessConst.CHESS_MAX_H / 2) {
					int sx = Math.abs(getIndexX() - x);
					int sy = Math.abs(getIndexY() - y);
					if ((sx + sy) == 1 && sx * sy == 0) {
						if (getIndexY() - y >= 0) {
							result = true;
						}
					}
				} else if (getIndexX() == x && y - chessY == -1) {
					result = true;
				}
			} else {
				// Green mirrors red: sideways or forward onto y >= 5, only straight forward onto y
				// < 5.
				if (y >= ChessConst.CHESS_MAX_H / 2) {
					int sx = Math.abs(getIndexX() - x);
					int sy = Math.abs(getIndexY() - y);
					if ((sx + sy) == 1 && sx * sy == 0) {
						if (getIndexY() - y <= 0) { 
							result = true;
						}
					}
				} else if (getIndexX() == x && y - chessY == 1) {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public ChessType getChessType() {
		return ChessType.CHESS_TYPE_BING;
	}

	@Override
	public String getTextureName() {
		return isRed() ? "chess_red_bing" : "chess_green_bing";
	}

	@Override
	public boolean isValid() {
		// Red pawn squares need y <= 6, and on y 5 or 6 only x 0, 2, 4, 6 or 8 are allowed; e.g.
		// (1,6) is invalid and (2,6) valid. Green needs y >= 3 with the same column rule on y 3 or
		// 4.
		if (isRed()) {
			return (getIndexY() <= ChessConst.CHESS_MAX_H / 2 + 1
					&& (getIndexY() < ChessConst.CHESS_MAX_H / 2 || (getIndexX() != 1 && getIndexX() != 3 && getIndexX() != 5
							&& getIndexX() != 7)));
		} else {
			return (getIndexY() >= ChessConst.CHESS_MAX_H / 2 - 2
					&& (getIndexY() >= ChessConst.CHESS_MAX_H / 2 || (getIndexX() != 1 && getIndexX() != 3 && getIndexX() != 5
							&& getIndexX() != 7)));
		}
	}

	@Override
	public String getChessName() {
		return isRed() ? "兵" : "卒";
	}

	@Override
	public Vector<Vector2> getMovable() {
		int[][] moveStepXY;
		if (isRed()) {
			moveStepXY = moveStepXY_red;
		} else {
			moveStepXY = moveStepXY_green;
		}
		// Stays null when no offset is playable, so callers get null rather than an empty Vector.
		Vector<Vector2> vector = null;
		int x = getIndexX();
		int y = getIndexY();
		for (int i = 0; i < moveStepXY.length; i++) {
			int _x = x+moveStepXY[i][0];
			int _y = y+moveStepXY[i][1];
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
