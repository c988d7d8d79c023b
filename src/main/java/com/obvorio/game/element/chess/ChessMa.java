/*
 * Horse piece: canMove accepts an L-shaped step of one by two cells when the leg cell next to the
 * piece, on the long axis, is empty. getMovable tries the eight L offsets through canMove.
 * cannotMoveTip shows a toast only for L-shaped targets.
 */
package com.obvorio.game.element.chess;

import com.badlogic.gdx.math.Vector2;
import com.obvorio.frame.LanguagesManager;
import com.obvorio.game.dialog.ToastDialog;

import java.util.Vector;

public class ChessMa extends Chess {

	private int[][] moveStepXY = { { -2, -1 }, { -1, -2 }, { -2, 1 },
			{ -1, 2 }, { 2, -1 }, { 1, -2 }, { 2, 1 }, { 1, 2 } };

	public ChessMa(boolean chessColor, int x, int y, int moveStep) {
		super(chessColor, x, y, moveStep);
	}

	/**
	 * 马走日、蹩马腿：横一竖二斜角走，马腿处有子则不能走。
	 */
	@Override
	public boolean canMove(int x, int y) {
		boolean result = false;
		if (super.canMove(x, y)) {
			int chessY = getIndexY();
			int chessX = getIndexX();
			// The leg cell is halfway along the two-cell axis: from (4,5) to (6,4) it is (5,5).
			if (Math.abs(chessY - y) == 1 && Math.abs(chessX - x) == 2) { // 如果纵向挪1,横向搬2
				if (ElementManager.getElement((x + chessX) / 2, chessY) == null) {
					result = true;
				}
			} else if (Math.abs(chessY - y) == 2
					&& Math.abs(chessX - x) == 1) { // 如果纵向挪2,横向搬1
				// From (4,5) to (5,7) the leg cell is (4,6).
				if (ElementManager.getElement(chessX, (y + chessY) / 2) == null) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * The product of the offsets is 2 only for 1x2 or 2x1 steps, that is, L-shaped targets.
	 */
	private boolean isRuleRoad(int x, int y) {
		int chessY = getIndexY();
		int chessX = getIndexX();
		return Math.abs(chessX - x) * Math.abs(chessY - y) == 2;
	}

	@Override
	public void cannotMoveTip(int x, int y) {
		// Non-L targets get no message. L targets refused by a blocked leg or by the landing rule
		// show chessMoveFailed.
		if (isRuleRoad(x, y)) {
			ToastDialog.getInstance().show(
					LanguagesManager.getInstance().getString("chessMoveFailed"), ToastDialog.TOAST_Y);
		}
	}

	@Override
	public ChessType getChessType() {
		return ChessType.CHESS_TYPE_MA;
	}

	@Override
	public String getTextureName() {
		return isRed()? "chess_red_ma":"chess_green_ma";
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public String getChessName() {
		return "马";
	}

	@Override
	public Vector<Vector2> getMovable() {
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
		// Null when no offset is playable.
		return vector;
	}

}
