/*
 * Cannon piece: when getLineSpaceNum between target and piece is 0 it may only move to an empty
 * cell, and when it is 1 only onto an occupied one. Chess.canMove has already applied the landing
 * rule to that occupant. getMovable tests every cell of the piece's row and column without
 * stopping early, because a capture can lie beyond an occupied cell.
 */
package com.obvorio.game.element.chess;

import com.badlogic.gdx.math.Vector2;

import java.util.Vector;

public class ChessPao extends Chess {

	public ChessPao(boolean chessColor, int x, int y, int moveStep) {
		super(chessColor, x, y, moveStep);
	}

	@Override
	public ChessType getChessType() {
		return ChessType.CHESS_TYPE_PAO;
	}

	@Override
	public String getTextureName() {
		return isRed()? "chess_red_pao":"chess_green_pao";
	}
	
	/**
	 * 炮：同车的走法一样，但隔一子后还可以吃掉线上的棋子。
	 */
	@Override
	public boolean canMove(int x, int y) {
		boolean result = false;
		if (super.canMove(x, y)) {
			int chessY = getIndexY();
			int chessX = getIndexX();
			int spaceNum = getLineSpaceNum(ElementManager.getElements(), new Point(x, y), new Point(chessX, chessY));
			if (spaceNum == 0) {
				if (ElementManager.getElement(x, y) == null) {
					result = true;
				}
			} else {
				if (spaceNum == 1) {
					if (ElementManager.getElement(x, y) != null) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public String getChessName() {
		return "炮";
	}

	@Override
	public Vector<Vector2> getMovable() {
		Vector<Vector2> vector = null;
		int x = getIndexX();
		int y = getIndexY();
		// The piece's own cell is rejected by Chess.canMove, so it never appears in the result;
		// null means no move.
		for (int i = 0; i < ChessConst.CHESS_MAX_W; i++) {
			if (canMove(i, y)) {
				if (vector == null) {
					vector = new Vector<Vector2>();
				}
				vector.add(new Vector2(i, y));
			}
		}
		for (int i = 0; i < ChessConst.CHESS_MAX_H; i++) {
			if (canMove(x, i)) {
				if (vector == null) {
					vector = new Vector<Vector2>();
				}
				vector.add(new Vector2(x, i));
			}
		}
		return vector;
	}

}
