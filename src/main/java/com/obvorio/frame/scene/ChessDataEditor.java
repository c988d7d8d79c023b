/*
 * Runs a board editor where the player picks a piece or block from a scrolling palette and taps
 * cells of a 9×10 board to place, replace or erase it. init builds the palette model first
 * (initSelectChessData), then the board model (initChessBoardData), then the widgets, and finally
 * adds the loaded elements to the board group, so each later step relies on the earlier ones. The
 * palette and board share curSelectUnitIndex: the palette sets it and the board's tap handler
 * reads it to decide what a tap does. The static elementList grid is the single board model;
 * onClick hands it to ChessBoardCheckManager and ChessFileManager to check and start a DIY game.
 */
package com.obvorio.frame.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.obvorio.frame.BaseClickListener;
import com.obvorio.frame.Frame;
import com.obvorio.frame.GameAssetManager;
import com.obvorio.frame.LanguagesManager;
import com.obvorio.frame.Record;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.element.Position;
import com.obvorio.frame.ui.DialogFactory;
import com.obvorio.frame.ui.GameAnimationImageButton;
import com.obvorio.frame.ui.GameAnimationTextButton;
import com.obvorio.frame.util.Logger;
import com.obvorio.frame.util.Utilize;
import org.json.JSONArray;
import com.obvorio.game.dialog.ToastDialog;
import com.obvorio.game.element.block.LyBlock;
import com.obvorio.game.element.chess.Chess;
import com.obvorio.game.element.chess.ChessType;
import com.obvorio.game.element.chess.ElementFactory;
import com.obvorio.game.element.chess.LyElement;
import com.obvorio.game.manager.ChessBoardCheckManager;
import com.obvorio.game.manager.ChessFileManager;
import com.obvorio.game.manager.ChessboardManager;
import com.obvorio.game.manager.TextureAtlasManager;

import java.util.ArrayList;
import java.util.Arrays;

public class ChessDataEditor extends State {

	/**
	 * Board model indexed as [x][y], 9 columns by 10 rows when built fresh; a null cell is empty,
	 * and each non-null element is also an actor inside chessBoard.
	 */
	public static LyElement[][] elementList;

	Label.LabelStyle style;
	/**
	 * One button per listEntries entry, in the same order, so a button's position here, its name
	 * and its listEntries index are the same number.
	 */
	ArrayList<CheckAnimationButton> selectElements = new ArrayList<>();

	private Group chessBoard;

	/**
	 * Not read or written by the code in this class.
	 */
	TextureAtlas editorAltas;

	/**
	 * Palette model: 7 chess types with isRed false, the same 7 with isRed true, then 7 block
	 * types, 21 entries in all.
	 */
	ArrayList<LyElement> listEntries;
	/**
	 * A single highlight image shared by every palette button; scene2d's addActor moves it to the
	 * new parent, so at most one button shows it at a time.
	 */
	Image checkedImg;

	/**
	 * Index into listEntries of the selected palette entry; while it is -1, a board tap erases the
	 * tapped cell.
	 */
	private int curSelectUnitIndex = -1;// -1未选中

	/**
	 * These ids become the buttons' names, which onClick parses back with Integer.valueOf.
	 */
	private final int BTN_SAVE = 0;
	private final int BTN_PLAY = 1;
	private final int BTN_CLEAR = 2;
	private final int BTN_BACK = 3;

	/**
	 * Passed to the confirm dialog as its id; onClick handles it with the same switch to the Menu
	 * scene.
	 */
	private final int BTN_BACK_DIALOG_CONFIRM = 4;

	/**
	 * Saved board data to start from; initChessBoardData clears it once it has been read.
	 */
	private JSONArray document;

	public ChessDataEditor(Frame game) {
		super(game);
	}

	public ChessDataEditor(Frame game, JSONArray doc) {
		super(game);
		this.document = doc;
	}

	@Override
	public void init() {
		initSelectChessData();
		initChessBoardData();

		Group selectBoard = generateSelectBoard();
		addActor(selectBoard);

		// 返回按钮
		GameAnimationImageButton backBtn = new GameAnimationImageButton(BTN_BACK, new Position(-18, -Utilize.getScreenY() + 20),
				Utilize.findRegion(TextureAtlasManager.getGameAtlas(), "btnBg"),
				Utilize.findRegion(TextureAtlasManager.getGameAtlas(), "backBtn"));
		// Every button here shares BaseClickListener bound to this scene, and onClick tells them
		// apart by the id parsed from the actor's name.
		backBtn.addListener(new BaseClickListener(getParent(), this));
		addActor(backBtn);

		Label.LabelStyle playStyle = new Label.LabelStyle(Frame.uiFont, new Color(0x5A2D1AFF));
		GameAnimationTextButton play = new GameAnimationTextButton(BTN_PLAY, new Position(360, -Utilize.getScreenY() + 20, 24),
				LanguagesManager.getInstance().getString("editPlay"), playStyle, TextureAtlasManager.getRegion("btnBg"), 1.2f);
		play.addListener(new BaseClickListener(getParent(), this));
		addActor(play);

		GameAnimationImageButton clear = new GameAnimationImageButton(BTN_CLEAR, new Position(600, -Utilize.getScreenY() + 20),
				TextureAtlasManager.getRegion("btnBg"), TextureAtlasManager.getRegion("eraser"));
		clear.pad(-10, 3);
		clear.addListener(new BaseClickListener(getParent(), this));
		addActor(clear);

		chessBoard = generateChessBoardUI();
		chessBoard.setPosition(0, 180);
		addActor(chessBoard);

		// Must run after chessBoard is assigned on the line above, or the loaded elements would
		// have no group to go into.
		addChessToBoard();
		setBackBtnListener(new BackBtnListener() {

			@Override
			public void backEvent() {
				// Any non-null cell counts as an edit, even for a board loaded unchanged from
				// document, so leaving asks for confirmation first.
				if (hasEdit()) {
					DialogFactory.getInstance().addConfirmRankDialog(getParent(), ChessDataEditor.this, BTN_BACK_DIALOG_CONFIRM,
							LanguagesManager.getInstance().getString("back_dialog_confirm"));
				} else {
					SceneManager.getInstance().skipToScreen(getParent(), new Menu(getParent()));
				}
			}
		});
	}

	/* 是否编辑过 */
	private boolean hasEdit() {
		// Stops at the first occupied cell; an empty 9×10 grid checks all 90 cells and returns
		// false.
		for (int i = 0; i < elementList.length; i++) {
			for (int j = 0; j < elementList[i].length; j++) {
				if (elementList[i][j] != null) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void loadRes() {

	}

	@Override
	public void unloadRes() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public boolean onClick(Actor clickActor) {
		// Every actor routed here must have an integer name, or this line throws
		// NumberFormatException.
		int id = Integer.valueOf(clickActor.getName());

		switch (id) {
		case BTN_PLAY:
			// The move to GameScene happens only when the check passes; otherwise the check's
			// message is shown as a toast and the editor stays.
			ChessBoardCheckManager.ValidInfo validInfo = ChessBoardCheckManager.checkValid(elementList);
			if (validInfo.isValid) {
				SceneManager.getInstance().skipToScreen(getParent(),
						new GameScene(getParent(), GameScene.FROM_MODE.DIY, ChessFileManager.elementListToData(elementList)));
			} else {
				ToastDialog.getInstance().show(validInfo.message, ToastDialog.TOAST_Y);
			}
			break;
		case BTN_CLEAR:
			// Each element is taken out of the board group as well as out of the grid, so the view
			// and the model empty together.
			for (int i = 0; i < elementList.length; i++) {
				for (int j = 0; j < elementList[i].length; j++) {
					LyElement element = elementList[i][j];
					if (element != null) {
						element.remove();
					}
					elementList[i][j] = null;
				}
			}
			break;
		case BTN_BACK:
			backEvent();
			break;
		case BTN_BACK_DIALOG_CONFIRM:
			SceneManager.getInstance().skipToScreen(getParent(), new Menu(getParent()));
			break;

		default:
			break;
		}
		// Returns false whichever case ran.
		return false;
	}

	private Group generateSelectBoard() {// 可选棋子panel
		checkedImg = new Image(TextureAtlasManager.getRegion("select_bg"));

		Image diySelectBoardBg = new Image(new NinePatchDrawable(
				new NinePatch(TextureAtlasManager.getRegion("diySelectBoardBg"), 0, 0, 4, 8)));
		diySelectBoardBg.setWidth(Frame.GAME_WIDTH);
		diySelectBoardBg.setHeight(300);
		// Anchors the 300-high background to the top edge of the game area.
		diySelectBoardBg.setPosition(0, Frame.GAME_HEIGHT - diySelectBoardBg.getHeight());
		addActor(diySelectBoardBg);

		Table selectBoard = new Table();

		ClickListener selectListener = new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// Like a click: a release off the button, or a touch the scroll pane took over, does
				// nothing.
				if (!isOver(event.getListenerActor(), x, y)) {
					return;
				}

				CheckAnimationButton btn = (CheckAnimationButton) event.getListenerActor();
				if (!btn.isTouchable()) {
					ToastDialog.getInstance().show(btn.getLockInfo(), ToastDialog.TOAST_Y);
					return;
				}

				// Others are unchecked before this one is checked; because checkedImg is shared,
				// unchecking afterwards would remove it from the button just checked.
				if (!btn.isChecked()) {
					for (CheckAnimationButton tempBtn : selectElements) {
						if (!tempBtn.equals(btn)) {
							tempBtn.setChecked(false);
						}
					}

					btn.setChecked(true);
					curSelectUnitIndex = Integer.valueOf(btn.getName());
				} else {
					btn.setChecked(false);
					curSelectUnitIndex = -1;
				}

			}
		};
		int itemIndex = 0;

		// Lock rules below: STONE needs openMapIndex of at least 3, IRON at least 4 and CRAWLER at
		// least 5, unless allRankOpen is set; e.g. with index 4 and no flag, only CRAWLER is
		// locked.
		int openMapIndex = Record.getInstance().getMaxMapOpened(ConstParam.gameMode);
		boolean openAll = Record.getInstance().readBoolean("allRankOpen", false);

		for (LyElement unit : listEntries) {
			String elementBgName = "elementBg";
			if (unit instanceof Chess) {
				if (((Chess) unit).isRed()) {
					elementBgName = "elementBg_red";
				} else {
					elementBgName = "elementBg_green";
				}
			}

			// 锁定状态
			boolean open = true;
			String lockInfo = null;
			if (unit instanceof LyBlock) {
				LyBlock.BlockType type = ((LyBlock) unit).getBlockType();
				if (type == LyBlock.BlockType.STONE) {
					if (!openAll && openMapIndex < 3) {
						open = false;
						lockInfo = "解锁(" + ConstParam.getMapName(3, 1) + ")后开启";
					}
				} else if (type == LyBlock.BlockType.IRON) {
					if (!openAll && openMapIndex < 4) {
						open = false;
						lockInfo = "解锁(" + ConstParam.getMapName(4, 1) + ")后开启";
					}
				} else if (type == LyBlock.BlockType.CRAWLER) {
					if (!openAll && openMapIndex < 5) {
						open = false;
						lockInfo = "解锁(" + ConstParam.getMapName(5, 1) + ")后开启";
					}
				} else if (type == LyBlock.BlockType.STAR) {
					open = true;
					lockInfo = "未解锁";
				}
			}

			TextureRegion elementRegion = Utilize.findRegion(TextureAtlasManager.getGameAtlas(), unit.getTextureName());
			TextureRegion elementBgRegion = Utilize.findRegion(TextureAtlasManager.getGameAtlas(), elementBgName);
			// selectElements.size() is read before the add below, so it equals this entry's index
			// in listEntries.
			CheckAnimationButton elementImage = new CheckAnimationButton(selectElements.size(), new Position(0, 0),
					elementBgRegion, elementRegion);

			// lockInfo is kept only when open is false, so a message given for an open entry is
			// not stored.
			elementImage.setTouchable(open, lockInfo);
			elementImage.setName(String.valueOf(selectElements.size()));
			elementImage.addListener(selectListener);
			selectElements.add(elementImage);
			selectBoard.add(elementImage).padLeft(5).padRight(5).padTop(5).padBottom(5);
			// Starts a new row after every 7th button (itemIndex 6, 13, 20), which puts green
			// pieces, red pieces and blocks on one row each.
			if ((itemIndex + 1) % 7 == 0) {
				selectBoard.row();
			}
			itemIndex++;
		}

		ScrollPane pane = new ScrollPane(selectBoard);
		pane.setWidth(700);
		pane.setHeight(300);
		// Lays out the table before the pane is placed, so the scroll pane measures its content
		// from the laid-out size.
		selectBoard.layout();
		// Centres the 700-wide pane across the game width at y 960, inside the 300-high background
		// drawn at the top.
		pane.setPosition((Frame.GAME_WIDTH - pane.getWidth()) / 2, 960);
		return pane;
	}

	private Group generateChessBoardUI() {
		Group chessBoard = new Group();

		Image chessboardBg = new Image(GameAssetManager.getInstance().getImg("chess_bg"));
		// Centres the background horizontally in the group; the group itself is placed at y 180 by
		// init.
		chessboardBg.setPosition((Frame.GAME_WIDTH - chessboardBg.getWidth()) / 2, 0);
		chessBoard.addActor(chessboardBg);

		chessBoard.addListener(new InputListener() {
			float touchDownX = 0, touchDownY = 0;

			@Override

			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Logger.i("touchDown");
				touchDownX = x;
				touchDownY = y;
				return true;// 必须为true才能收到touchUp
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				Logger.i("touchUp,x:" + x + ",y:" + y);

				// 点击
				if (Math.hypot(touchDownX - x, touchDownY - y) < 30) {
					int indexX = ChessboardManager.getIndexXFromCoorX(x);
					int indexY = ChessboardManager.getIndexYFromCoorY(y);
					// Coordinates outside the board map to indices outside 0–8 or 0–9, so such
					// taps change nothing.
					if (indexX >= 0 && indexX < 9 && indexY >= 0 && indexY < 10) {

						LyElement clickElement = elementList[indexX][indexY];
						if (curSelectUnitIndex >= 0) {
							LyElement element = listEntries.get(curSelectUnitIndex);
							if (element instanceof Chess) {

								Chess selectChess = (Chess) element;
								// Tapping a cell that already holds the same chess as the
								// selection toggles it off and leaves the cell empty.
								if (clickElement != null && clickElement instanceof Chess
										&& selectChess.isSame((Chess) clickElement)) {// 相同则删除
									clickElement.remove();
									elementList[indexX][indexY] = null;// 删除元素
								} else {
									// The new chess copies type, colour and move step from the
									// palette sample but takes the tapped cell as its position;
									// isValid then decides whether that cell is allowed.
									Chess newChess = ElementFactory.createElement(selectChess.getChessType(),
											selectChess.isRed(), indexX, indexY, selectChess.getMoveStep());
									if (newChess.isValid()) {// 符合放置规则

										// The old occupant is removed only once the new chess is
										// valid; a rejected placement keeps the cell as it was and
										// shows a toast.
										if (clickElement != null) {
											clickElement.remove();
										}

										elementList[indexX][indexY] = newChess;// 增加新元素
										chessBoard.addActor(elementList[indexX][indexY]);
									} else {
										ToastDialog.getInstance().show(newChess.getChessName() + "不能放在这个位置", ToastDialog.TOAST_Y);
									}
								}

							} else if (element instanceof LyBlock) {
								LyBlock selectBlock = (LyBlock) element;
								if (clickElement != null && clickElement instanceof LyBlock
										&& selectBlock.isSame((LyBlock) clickElement)) {
									clickElement.remove();
									elementList[indexX][indexY] = null;
								} else {

									if (clickElement != null) {
										clickElement.remove();
									}

									// Blocks pass no position check, so any tapped cell takes the
									// selected block and replaces whatever was there.
									elementList[indexX][indexY] = ElementFactory.createBlock(selectBlock.getBlockType(),
											indexX, indexY);
									chessBoard.addActor(elementList[indexX][indexY]);
								}
							}
						} else {
							// With nothing selected, a tap works as an eraser.
							if (clickElement != null) {
								clickElement.remove();
							}
							elementList[indexX][indexY] = null;
						}

						Logger.i("curSelectUnitIndex:" + curSelectUnitIndex + ",data:"
								+ Arrays.deepToString(elementList));
					}
				}
			}
		});
		return chessBoard;
	}

	private void initChessBoardData() {
		if (document != null) {
			// Each call replaces the static grid, so elements from an earlier editor do not carry
			// over.
			elementList = ChessFileManager.dataToElementList(document);
		} else {// 设置新的
			elementList = new LyElement[9][10];
		}
		// Because document is cleared here, a second init on this instance starts from an empty
		// board.
		document = null;
	}

	private void addChessToBoard() {
		for (int i = 0; i < elementList.length; i++) {
			for (int j = 0; j < elementList[i].length; j++) {
				if (elementList[i][j] != null) {
					chessBoard.addActor(elementList[i][j]);
				}
			}
		}
	}

	/* 提供可选的棋子类型 */
	private void initSelectChessData() {
		listEntries = new ArrayList<LyElement>();

		ChessType[] ChessTypeList = new ChessType[] { ChessType.CHESS_TYPE_CHE, ChessType.CHESS_TYPE_MA,
				ChessType.CHESS_TYPE_XIANG, ChessType.CHESS_TYPE_SHI, ChessType.CHESS_TYPE_SHUAI,
				ChessType.CHESS_TYPE_PAO, ChessType.CHESS_TYPE_BING };
		int chessLen = ChessTypeList.length;

		for (int i = 0; i < chessLen; i++) {
			// The palette samples sit at position 0,0 with move step 3; only their type, colour
			// and step are used when a piece is placed.
			LyElement unit = ElementFactory.createElement(ChessTypeList[i], false, 0, 0, 3);
			listEntries.add(unit);
			Logger.i("unit:" + unit);
		}
		for (int i = 0; i < chessLen; i++) {
			LyElement unit = ElementFactory.createElement(ChessTypeList[i], true, 0, 0, 3);
			listEntries.add(unit);
		}

		LyBlock.BlockType[] BlockTypeList = new LyBlock.BlockType[] { LyBlock.BlockType.RED, LyBlock.BlockType.GREEN,
				LyBlock.BlockType.BLUE, LyBlock.BlockType.STAR, LyBlock.BlockType.STONE, LyBlock.BlockType.IRON,
				LyBlock.BlockType.CRAWLER };
		int blockLen = BlockTypeList.length;
		for (int i = 0; i < blockLen; i++) {
			LyElement unit = ElementFactory.createBlock(BlockTypeList[i], 0, 0);
			listEntries.add(unit);
			Logger.i("unit:" + unit);
		}

	}

	/**
	 * Adds a checked state and a lock state to the animated image button; the palette listener
	 * reads both.
	 */
	class CheckAnimationButton extends GameAnimationImageButton {

		boolean check;
		boolean touchable;
		String lockInfo;

		/* 可选中、可锁定的动画按钮 */
		public CheckAnimationButton(int id, Position position, TextureRegion background, TextureRegion contentImg) {
			super(id, position, background, contentImg);
		}

		public boolean isChecked() {
			return check;
		}

		public void setChecked(boolean check) {
			this.check = check;
			// Centres the shared highlight on this button; unchecking removes it from whichever
			// button holds it at the time.
			if (this.check) {
				checkedImg.setPosition((getWidth() - checkedImg.getWidth()) / 2,
						(getHeight() - checkedImg.getHeight()) / 2);
				addActor(checkedImg);
			} else {
				checkedImg.remove();
			}
		}

		@Override
		public boolean isTouchable() {
			// Reports the lock flag stored by setTouchable(boolean, String), which the palette
			// listener checks before selecting.
			return this.touchable;
		}

		public void setTouchable(boolean touchable, String info) {
			this.touchable = touchable;
			// The lock overlays are added only once, when the button is created locked; nothing in
			// this class unlocks a button later.
			if (!this.touchable) {
				Image lockBg = new Image(TextureAtlasManager.getRegion("selectElementLockBg"));
				Image lock = new Image(TextureAtlasManager.getRegion("selectElementLock"));
				lockBg.setPosition((getWidth() - lockBg.getWidth()) / 2, (getHeight() - lockBg.getHeight()) / 2);
				lock.setPosition((getWidth() - lock.getWidth()) / 2, (getHeight() - lock.getHeight()) / 2);
				addActor(lockBg);
				addActor(lock);

				this.lockInfo = info;
			}
		}

		public String getLockInfo() {
			return lockInfo;
		}

	}

	/**
	 * Left empty, so this scene does nothing with the index.
	 */
	@Override
	public void excute(int index) {

	}

}
