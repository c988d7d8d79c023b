/*
 * Chariot piece: canMove adds to Chess.canMove the requirement that getLineSpaceNum between target
 * and current cell is 0. getMovable walks outward from the piece toward smaller x, larger x,
 * larger y and smaller y. Each walk stops at the first cell canMove refuses.
 */
package com.obvorio.game.element.chess;

import com.badlogic.gdx.math.Vector2;

import java.util.Vector;

public class ChessChe extends Chess {

	public ChessChe(boolean chessColor, int x, int y, int moveStep) {
		super(chessColor, x, y, moveStep);
	}

	@Override
	public boolean canMove(int x, int y) {
		boolean result = false;
		if (super.canMove(x, y)) {
			int chessY = getIndexY();
			int chessX = getIndexX();
			if (getLineSpaceNum(ElementManager.getElements(), new Point(x, y), new Point(chessX, chessY)) == 0) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public ChessType getChessType() {
		return ChessType.CHESS_TYPE_CHE;
	}

	@Override
	public String getTextureName() {
		return isRed()? "chess_red_che":"chess_green_che";
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public String getChessName() {
		return "車";
	}

	@Override
	public Vector<Vector2> getMovable() {
		// Remains null when no cell is accepted; cells are added in scan order, starting with the
		// run toward smaller x.
		Vector<Vector2> vector = null;
		int x = getIndexX();
		int y = getIndexY();
		for (int i = x - 1; i >= 0; i--) {
			if (canMove(i, y)) {
				if (vector == null) {
					vector = new Vector<Vector2>();
				}
				vector.add(new Vector2(i, y));
			} else {
				// A refused cell ends this direction even if farther cells would pass canMove.
				break;
			}
		}
		for (int i = x + 1; i < ChessConst.CHESS_MAX_W; i++) {
			if (canMove(i, y)) {
				if (vector == null) {
					vector = new Vector<Vector2>();
				}
				vector.add(new Vector2(i, y));
			} else {
				break;
			}
		}
		for (int i = y + 1; i < ChessConst.CHESS_MAX_H; i++) {
			if (canMove(x, i)) {
				if (vector == null) {
					vector = new Vector<Vector2>();
				}
				vector.add(new Vector2(x, i));
			} else {
				break;
			}
		}
		for (int i = y - 1; i >= 0; i--) {
			if (canMove(x, i)) {
				if (vector == null) {
					vector = new Vector<Vector2>();
				}
				vector.add(new Vector2(x, i));
			} else {
				break;
			}
		}
		return vector;
	}

}
