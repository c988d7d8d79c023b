/*
 * Implements the elephant's movement rules. canMove first applies the parent Chess check, then
 * accepts only a two-by-two diagonal step whose midpoint square is empty and whose target stays on
 * the piece's own half: rows 5 to 9 for red, rows 0 to 4 otherwise. getMovable tries the four
 * offsets in moveStepXY against canMove. isRuleRoad repeats the shape and half checks without the
 * midpoint test, so cannotMoveTip toasts only for targets of the right shape.
 */
package com.obvorio.game.element.chess;

import com.badlogic.gdx.math.Vector2;
import com.obvorio.frame.LanguagesManager;
import com.obvorio.game.dialog.ToastDialog;

import java.util.Vector;

public class ChessXiang extends Chess {
	
	 /** 
	    * 各方向上的坐标变化[x,y]
	    */	
	    private int[][] moveStepXY = {
	        {-2, -2},
	        {2, -2},
	        {-2,  2},
	        { 2,  2}
	    };

	public ChessXiang(boolean isPlayer, int indexX, int indexY, int moveStep) {
		super(isPlayer, indexX, indexY, moveStep);
	}

	/**
	 * 返回是否符合相的走法规则（不判断相眼）
	 * @param targetX
	 * @param targetY
	 * @return
	 */
	private boolean isRuleRoad(int targetX, int targetY) {
		boolean canMove = true;
		int fromY = getIndexY();
		int fromX = getIndexX();
		int offX = Math.abs(fromX - targetX);
		int offY = Math.abs(fromY - targetY);
		// The product alone would also accept offsets 1 and 4; equal offsets leave only 2 and 2.
		// Example: from (2,9) to (4,7) both offsets are 2 and the product is 4.
		if (offX * offY == 4 && offY == offX) {
			if (isRed()) {
				if (targetY < 5 || targetY > 9) {
					// 不能过河
					canMove = false;
				}
			} else {
				if (targetY < 0 || targetY > 4) {
					// 不能过河
					canMove = false;
				}
			}
		} else {
			// 按规则不能走到目标位置
			canMove = false;
		}
		return canMove;
	}

	@Override
	public void cannotMoveTip(int x, int y) {
		// Targets of the wrong shape or on the other half get no message at all.
		if (isRuleRoad(x, y)) {
			/**
			 * 符合“象的走法”却无法移动时，提示移动失败
			 */
			ToastDialog.getInstance().show(LanguagesManager.getInstance().getString("chessMoveFailed"),
					ToastDialog.TOAST_Y);
		}
	}

	@Override
	public boolean canMove(int targetX, int targetY) {
		if (!super.canMove(targetX, targetY)) {
			return false;
		}
		int fromY = getIndexY();
		int fromX = getIndexX();
		if (Math.abs(fromY - targetY) == 2 && Math.abs(fromX - targetX) == 2) {
			// 象眼上不能有元素
			int eyeX = (fromX + targetX) / 2;
			int eyeY = (fromY + targetY) / 2;
			LyElement e = ElementManager.getElement(eyeX, eyeY);
			if (e == null) {
				if (isRed()) {
					if (targetY >= 5 && targetY <= 9) {
						return true;
					}
				} else {
					if (targetY >= 0 && targetY <= 4) {
						return true;
					}
				}
			}
		}

		return false;
	}

	@Override
	public ChessType getChessType() {
		return ChessType.CHESS_TYPE_XIANG;
	}

	@Override
	public String getTextureName() {
		return (isRed()) ? "chess_red_xiang" : "chess_green_xiang";
	}

	@Override
	public boolean isValid() {
		// 象只能放在本方的七个象位上
		if (isRed()) {
			// && binds tighter than ||, so each row pairs only with its own columns. Red allows
			// (2,9), (6,9), (0,7), (4,7), (8,7), (2,5) and (6,5).
			if (getIndexY() == 9 && (getIndexX() == 2 || getIndexX() == 6) || getIndexY() == 7
					&& (getIndexX() == 0 || getIndexX() == 4 || getIndexX() == 8) || getIndexY() == 5
					&& (getIndexX() == 2 || getIndexX() == 6)) {
				return true;
			}

		} else {
			if (getIndexY() == 0 && (getIndexX() == 2 || getIndexX() == 6) || getIndexY() == 2
					&& (getIndexX() == 0 || getIndexX() == 4 || getIndexX() == 8) || getIndexY() == 4
					&& (getIndexX() == 2 || getIndexX() == 6)) {
				return true;
			}

		}
		return false;
	}

	@Override
	public String getChessName() {
		return isRed() ? "相" : " 象";
	}

	@Override
	public Vector<Vector2> getMovable() {
		// Stays null rather than empty when no target passes, so callers must check for null.
		Vector<Vector2> movables = null;
		int fromX = getIndexX();
		int fromY = getIndexY();
		for(int i = 0;i < moveStepXY.length;i++) {
			int targetXX = fromX + moveStepXY[i][0];
			int targetYY = fromY + moveStepXY[i][1];
			// Off-board targets are skipped before canMove is asked.
			if(ElementManager.isOut(targetXX, targetYY)) {
				//保证目标落子不会产生越界
				continue;
			}
			if(canMove(targetXX, targetYY)) {
				if(movables == null) {
					movables =new Vector<Vector2>();
				}
				movables.add(new Vector2(targetXX, targetYY));
			}
		}
		return movables;
	}
}
