/*
 * The base board piece: a 79×79 scene2d group that draws a background image and a piece image,
 * placed from its grid column and row through ChessboardManager. It is not drawn until init() has
 * built the images and set the position, so init() must run after the constructor. moveTo updates
 * the grid indices at once and animates the pixel move afterwards, while the move-step counter and
 * its label are kept in step by setMoveStep and onMoveEndAction. The static getLineSpaceNum counts
 * the pieces that lie strictly between two points on one row or column of an [x][y] grid.
 */
package com.obvorio.game.element.chess;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.obvorio.frame.Frame;
import com.obvorio.frame.util.Utilize;
import com.obvorio.game.manager.ChessboardManager;
import com.obvorio.game.manager.TextureAtlasManager;

public abstract class LyElement extends Group {
	Image element;
	private int moveStep;
	private int indexX;
	private int indexY;

	Label moveStepNum;
	Group moveStepNumGroup;

	private ChessConst.ACTION_STATE state;// 标记该牌操作状态

	public LyElement(int indexX, int indexY) {
		this.indexX = indexX;
		this.indexY = indexY;
	}

	public abstract String getTextureName();

	public String getElementBgName() {
		return "elementBg";
	}

	/**
	 * Centres both images in the 79×79 box and then places the group at the pixel spot for its
	 * current indices, so the size must be set before getCoorX/getCoorY, which subtract half of
	 * it.
	 */
	public void init() {
		setWidth(79);
		setHeight(79);

		Image bg = new Image(Utilize.findRegion(
				TextureAtlasManager.getGameAtlas(), getElementBgName()));
		bg.setPosition((getWidth() - bg.getWidth()) / 2,
				(getHeight() - bg.getHeight()) / 2);

		element = new Image(Utilize.findRegion(
				TextureAtlasManager.getGameAtlas(), getTextureName()));
		element.setPosition((getWidth() - element.getWidth()) / 2,
				(getHeight() - element.getHeight()) / 2);

		addActor(bg);
		addActor(element);

		setPosition(getCoorX(), getCoorY());

		// The origin is moved to the centre so that scaling and rotation happen around the middle
		// of the piece, not its bottom-left corner.
		setOrigin(getWidth() / 2, getHeight() / 2);
	}

	private float getCoorY() {
		return ChessboardManager.getCoorYFromIndexY(indexY, getHeight());
	}

	public void setSpriteColor(Color c) {
		element.setColor(c);
	}

	private float getCoorX() {
		return ChessboardManager.getCoorXFromIndexX(indexX, getWidth());
	}

	/**
	 * The animation time grows with the pixel distance at 0.002 s per pixel, so a 200-pixel move
	 * takes 0.4 s. The indices are set before the animation starts, so getKey and the index
	 * getters already report the target cell while the piece is still sliding.
	 */
	public void moveTo(int indexX, int indexY) {
		float x = ChessboardManager.getCoorXFromIndexX(indexX, getWidth());
		float y = ChessboardManager.getCoorYFromIndexY(indexY, getHeight());
		float dis = (float) Math.hypot(x - getX(), y - getY());
		setIndexX(indexX);
		setIndexY(indexY);
		addAction(Actions.moveTo(x, y, 0.002f * dis));
	}

	public int getIndexX() {
		return indexX;
	}

	public void setIndexX(int indexX) {
		this.indexX = indexX;
	}

	public int getIndexY() {
		return indexY;
	}

	public void setIndexY(int indexY) {
		this.indexY = indexY;
	}

	/**
	 * Gives a "x,y" string key for the current cell, for example "4,9".
	 */
	public String getKey() {
		return indexX + "," + indexY;
	}

	public enum ElementType {
		CHESS, BLOCK
	}

	public int getMoveStep() {
		return moveStep;
	}

	/**
	 * Builds the number label only the first time it is needed, with the default font scaled 1.3
	 * and centred in a small group near the bottom of the piece. A step count of 0 makes the label
	 * fade out and then leaves the group.
	 */
	public void setMoveStep(int moveStep) {
		this.moveStep = moveStep;
		if (moveStepNum == null || moveStepNumGroup == null) {
			moveStepNumGroup = new Group();

			Utilize.setTextureFilter(Frame.defaultFont.getRegion().getTexture());
			Label.LabelStyle style = new Label.LabelStyle(Frame.defaultFont, Color.WHITE);
			moveStepNum = new Label("", style);

			setStepLabelPosition();
			moveStepNum.setAlignment(1);// 居中
			moveStepNum.setFontScale(1.3f);
			moveStepNumGroup.addActor(moveStepNum);
			addActor(moveStepNumGroup);
		}
		moveStepNum.setText(String.valueOf(moveStep));
		if (moveStep == 0) {
			removeStepNumGroup();
		}
	}

	/**
	 * Fades the group to alpha 0 over 0.2 s and then removes it from its parent. The removal is
	 * put in the sequence so that it waits for the fade to finish.
	 */
	private void removeStepNumGroup() {
		if (moveStepNumGroup != null) {
			Action action = Actions.sequence(Actions.alpha(0, 0.2f),
					new Action() {
						@Override
						public boolean act(float delta) {
							moveStepNumGroup.remove();
							return true;
						}
					});
			moveStepNumGroup.addAction(action);
		}
	}

	/**
	 * Called after a move ends. It uses up one step, and at zero or below it hides the label.
	 * Otherwise it animates the label change, and the text is only changed after the fade-out, so
	 * the new number never shows at double size.
	 */
	public void onMoveEndAction() {
		moveStep--;

		if (moveStep <= 0) {
			removeStepNumGroup();
		} else {
			// 动画结束时改变步数的动画
			ParallelAction parallel_start = new ParallelAction();
			parallel_start.addAction(Actions.scaleTo(2f, 2f, 0.2f));
			parallel_start.addAction(Actions.alpha(0, 0.2f));

			ParallelAction parallel_end = new ParallelAction();
			parallel_end.addAction(Actions.scaleTo(1f, 1f, 0.2f));
			parallel_end.addAction(Actions.alpha(1, 0.2f));

			// The old number grows to 2x while fading out, then the new one comes back, 0.2 s in.
			moveStepNumGroup.addAction(Actions.sequence(parallel_start,
					Actions.delay(0, new Action() {
						@Override
						public boolean act(float delta) {
							moveStepNum.setText(String.valueOf(moveStep));
							return true;
						}
					}), parallel_end));
		}
	}

	private void setStepLabelPosition() {
		if (moveStepNumGroup != null) {
			moveStepNumGroup.setPosition(getWidth() / 2 - 1, 13);
		}
	}

	public ChessConst.ACTION_STATE getState() {
		return state;
	}

	public void setState(ChessConst.ACTION_STATE state) {
		this.state = state;
	}

	/**
	 * Returns -1 when the points share neither x nor y. Otherwise it returns the number of
	 * non-null cells strictly between them, whichever order the points come in. For (4,0) and
	 * (4,9) with one piece at (4,5), it scans y from 1 to 8 in column 4 and returns 1. Two
	 * adjacent points give 0.
	 */
	public static int getLineSpaceNum(LyElement[][] elements, Point p1, Point p2) {
		int num = -1;
		if (p1.x == p2.x || p1.y == p2.y) {
			boolean isXSame = false;
			if (p1.x == p2.x) {
				isXSame = true;
			}

			int lineIndex = -1;
			int start = -1;
			int end = -1;
			if (isXSame) {
				lineIndex = p1.x;
				start = p1.y;
				end = p2.y;
			} else {
				lineIndex = p1.y;
				start = p1.x;
				end = p2.x;
			}

			// The ends are swapped so that the loop always counts upward, even when p2 lies before
			// p1.
			if (start > end) {
				int temp;
				temp = start;
				start = end;
				end = temp;
			}
			num = 0;
			for (int i = start + 1; i < end; i++) {
				LyElement element;
				if (isXSame) {
					element = elements[lineIndex][i];
				} else {
					element = elements[i][lineIndex];
				}
				if (element != null) {
					num++;
				}
			}

		}
		return num;
	}

}
