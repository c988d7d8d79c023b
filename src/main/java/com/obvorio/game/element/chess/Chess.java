/*
 * Base for xiangqi pieces on the shared board, holding colour (true means red) and selection
 * state. Each subclass's canMove first calls this canMove, which applies the landing rule common
 * to all pieces, and then adds its own geometry. Subclass getMovable methods probe cells through
 * canMove. move is delegated to ElementManager.moveTo, and selecting a piece draws a highlight
 * image centred on it.
 */
package com.obvorio.game.element.chess;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.obvorio.frame.util.Utilize;
import com.obvorio.game.element.block.LyBlock;
import com.obvorio.game.manager.TextureAtlasManager;

import java.util.Vector;

public abstract class Chess extends LyElement {

	/** 是否选中当前棋子 */
	private boolean isSelect;
	/** 红棋/黑棋 */
	private boolean chessColor; // true for red
	private Image selectImage;
	@Override
	public void init() {
		super.init();
	}

	/**
	 * Passes only while moves remain, the target is another cell, and the occupant is empty, a
	 * non-chess element or an opposite-colour piece. A king target is always refused, and a block
	 * target only when it is IRON. E.g. a red piece moving onto a green king fails, while moving
	 * onto a STONE block passes.
	 */
	public boolean canMove(int x, int y) {
		boolean result = false;
		if (getMoveStep() > 0) {
			if (x != getIndexX() || y != getIndexY()) {
				LyElement desElement = ElementManager.getElement(x, y);
				if (desElement == null || !(desElement instanceof Chess) || ((Chess) desElement).isRed() != isRed()) {
					LyElement element = ElementManager.getElement(x, y);
					if (element != null && element instanceof Chess) {
						Chess chess = (Chess) element;
						if (chess.getChessType() != ChessType.CHESS_TYPE_SHUAI) {
							result = true;
						}
					} else if (element != null && element instanceof LyBlock) {
						LyBlock block = (LyBlock) element;
						if (block.getBlockType() != LyBlock.BlockType.IRON) {
							result = true;
						}
					} else {
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Does nothing by default; ChessMa overrides it to show a toast.
	 */
	public void cannotMoveTip(int x, int y) {
	}

	public abstract boolean isValid();

	public abstract String getChessName();

	public Chess(boolean chessColor, int x, int y, int moveStep) {
		super(x, y);
		this.chessColor = chessColor;
		init();
		setMoveStep(moveStep);
	}

	public abstract ChessType getChessType();

	public abstract Vector<Vector2> getMovable();

	public boolean isRed() {
		return chessColor;
	}

	public boolean isSame(Chess chess) {
		return chess != null && getChessType() == chess.getChessType() && isRed() == chess.isRed();
	}

	public boolean isSelect() {
	      return isSelect;
	}

	/**
	 * Acts only on a change of state, so repeated calls never add the highlight twice. The image
	 * is built on first selection and kept for reuse after removal.
	 */
	public void setSelect(boolean isSelect) {
		if (this.isSelect != isSelect) {
			this.isSelect = isSelect;
			if (isSelect) {
				if (selectImage == null) {
					selectImage = new Image(Utilize.findRegion(TextureAtlasManager.getGameAtlas(), "select_bg"));
				}
				// Centres the highlight: a 100-wide piece with an 80-wide image puts the image at
				// x = 10.
				selectImage.setPosition((getWidth() - selectImage.getWidth()) / 2, (getHeight() - selectImage.getHeight()) / 2);
				addActor(selectImage);
			} else {
				if (selectImage != null) {
			    	   selectImage.remove();
				}
			}
		}
	}

	public void move(int x, int y, Action finishAction) {
		ElementManager.moveTo(this, x, y, finishAction);
	}

	@Override
	public String getElementBgName() {
		return isRed() ? "elementBg_red" : "elementBg_green";
	}
	
}
