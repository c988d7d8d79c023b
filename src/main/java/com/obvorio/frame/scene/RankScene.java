/*
 * Builds the level-selection screen for the current map and handles every click on it. init lays
 * out one numbered button per level in a three-column grid, plus a back button. Each level button
 * gets a lock, normal or passed texture, chosen from isRankOpen and the saved record. onClick
 * reads the clicked actor's name as an integer. Ids 1 to 1000 select a level, which then starts a
 * GameScene, spends a stored play count, or opens a purchase dialog; larger ids belong to the back
 * button and the dialog buttons. selectRankIndex carries the chosen level from the level click to
 * those later dialog clicks.
 */
package com.obvorio.frame.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;
import com.obvorio.frame.BaseClickListener;
import com.obvorio.frame.Frame;
import com.obvorio.frame.LanguagesManager;
import com.obvorio.frame.Record;
import com.obvorio.frame.billing.BillingCenter.BillingResultListener;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.element.Position;
import com.obvorio.frame.scene.GameScene.FROM_MODE;
import com.obvorio.frame.ui.DialogFactory;
import com.obvorio.frame.ui.GameAnimationButton;
import com.obvorio.frame.ui.GameAnimationImageButton;
import com.obvorio.frame.util.Utilize;
import com.obvorio.game.element.chess.ElementManager;
import com.obvorio.game.manager.EnergyManager;
import com.obvorio.game.manager.TextureAtlasManager;

public class RankScene extends State {

	/**
	 * Level chosen by the last level click; the buy, in-game and purchase handlers reuse it, so it
	 * must stay unchanged while their dialog is open.
	 */
	private int selectRankIndex = 0;
	/**
	 * Offset added to each level number to form its button id; at 0, button i has id i, which
	 * falls in the 1..1000 range that onClick checks.
	 */
	private final int BTN_RANK_INDEX = 0;

	/**
	 * Control ids sit above 1000, so they never collide with level ids.
	 */
	private final int BTN_BACK = 1001;
	private final int BTN_BUY_ONE_RANK_RELAY = 2000;
	private final int BTN_BUY_ALL_RANK_RELAY = 2001;
	private final int BTN_IN_GAME = 2002;
	private final int BTN_BUY_OPEN_RANK = 2003;
	private final int BTN_DIALOG_CANCEL = 2005;

	/**
	 * Grid origin for the first cell, assigned in init before the layout loop.
	 */
	private float start_x, start_y;

	/**
	 * Gaps between cells; with 107-unit cells the horizontal pitch is 207 and the vertical pitch
	 * is 157.
	 */
	private final int space_x = 100;
	private final int space_y = 50;

	private final float unit_w = 107;
	private final float unit_h = 107;
	/**
	 * Buttons per row: level i goes to column (i-1)%3 and row (i-1)/3.
	 */
	private final int row_num = 3;

	int disStar = 15;
	/**
	 * Horizontal offsets of the three stars from the button's centre, indexed by star number minus
	 * one.
	 */
	int[] signStarX = new int[] { -disStar, 0, disStar };
	LabelStyle style;

	public RankScene(Frame game) {
		super(game);
		// Shared style for the level-number labels; each label overrides the white colour with its
		// own setColor.
		style = new LabelStyle(Frame.rankFont, Color.WHITE);
	}

	public void pause() {

	}

	public void resume() {

	}

	public boolean onClick(Actor clickActor) {
		// Integer.valueOf throws NumberFormatException on a non-numeric name, so every actor wired
		// to this listener needs a numeric name.
		final int id = Integer.valueOf(clickActor.getName());
		switch (id) {
		case BTN_BACK:
			backEvent();
			break;
		// Id 0 falls through to the range check and is rejected; any id outside 1..1000 that
		// matches no case returns false here.
		case BTN_RANK_INDEX:
		default:
			if (id >= 1 && id <= 1000) {
				selectRankIndex = id;
			} else {
				return false;
			}

			// The level index is set before the open check, so a GameScene built below or in a
			// later dialog handler starts this level.
			ElementManager.setLevelIndex(selectRankIndex);
			if (isRankOpen(ElementManager.getMapIndex(), selectRankIndex)) {
				int rankTime = Record.getInstance().getRankTime(
						ElementManager.getMapIndex(), selectRankIndex);
				// When timesLimit holds, each start costs one stored play count. With 2 left, the
				// count is saved as 1 and the game starts. With 0 or less, the buy dialog offers
				// buy-one, buy-all, play and cancel buttons wired to this scene's ids.
				if (ElementManager.timesLimit(ElementManager.getMapIndex(),
						selectRankIndex, FROM_MODE.NORMAL)) {
					if (rankTime <= 0) {
						DialogFactory.getInstance().addBuyTimesDialog(
								getParent(), this, selectRankIndex,
								LanguagesManager.getInstance().getString(
										"start"), BTN_BUY_ONE_RANK_RELAY,
								BTN_BUY_ALL_RANK_RELAY, BTN_IN_GAME,
								BTN_DIALOG_CANCEL);

					} else {
						Record.getInstance().saveRankTime(
								ElementManager.getMapIndex(), selectRankIndex,
								rankTime - 1);
						SceneManager.getInstance().skipToScreen(getParent(),
								new GameScene(getParent(), FROM_MODE.NORMAL, null));
					}

				} else {
					// No play limit applies, so the game starts without touching the stored count.
					SceneManager.getInstance().skipToScreen(getParent(),
							new GameScene(getParent(), FROM_MODE.NORMAL, null));
				}

			} else {

				// Locked level: the dialog's buy and cancel buttons report back through
				// BTN_BUY_OPEN_RANK and BTN_DIALOG_CANCEL.
				DialogFactory.getInstance().addOpenAllRankDialog(getParent(),
						this, BTN_BUY_OPEN_RANK, BTN_DIALOG_CANCEL, false,
						false);

			}
			break;
		case BTN_BUY_ONE_RANK_RELAY:

			// On success, selectRankIndex is applied again and the game starts; the failure and
			// cancel callbacks do nothing here.
			getParent().getBillingCenter().pay(3,
					new BillingResultListener() {

						@Override
						public void paySuccess(int sort) {
							ElementManager.setLevelIndex(selectRankIndex);
							SceneManager.getInstance().skipToScreen(
									getParent(),
									new GameScene(getParent(), FROM_MODE.NORMAL, null));
						}

						@Override
						public void payFailed(int sort) {
						}

						@Override
						public void payCancel(int sort) {
						}
					});
			break;
		case BTN_BUY_ALL_RANK_RELAY:
			// Same flow as the single purchase, with a different billing code.
			getParent().getBillingCenter().pay(4,
					new BillingResultListener() {

						@Override
						public void paySuccess(int sort) {
							ElementManager.setLevelIndex(selectRankIndex);
							SceneManager.getInstance().skipToScreen(
									getParent(),
									new GameScene(getParent(), FROM_MODE.NORMAL, null));
						}

						@Override
						public void payFailed(int sort) {
						}

						@Override
						public void payCancel(int sort) {
						}
					});
			break;
		case BTN_IN_GAME:
			// Play button of the buy dialog: a non-zero count is reduced by one and the game
			// starts; with a count of 0 the click has no effect.
			int rank = Record.getInstance().getRankTime(
					ElementManager.getMapIndex(), selectRankIndex);
			if (rank != 0) {
				Record.getInstance().saveRankTime(
						ElementManager.getMapIndex(), selectRankIndex,
						rank - 1);
				ElementManager.setLevelIndex(selectRankIndex);
				SceneManager.getInstance().skipToScreen(getParent(),
						new GameScene(getParent(), FROM_MODE.NORMAL, null));
			}
			break;
		case BTN_BUY_OPEN_RANK:
			// Unlock purchase; on success the previously selected level starts directly.
			getParent().getBillingCenter()
					.pay(0, new BillingResultListener() {

						@Override
						public void paySuccess(int sort) {
							ElementManager.setLevelIndex(selectRankIndex);
							SceneManager.getInstance().skipToScreen(
									getParent(),
									new GameScene(getParent(), FROM_MODE.NORMAL, null));
						}

						@Override
						public void payFailed(int sort) {
						}

						@Override
						public void payCancel(int sort) {
						}
					});
			break;
		case BTN_DIALOG_CANCEL:
			// Removes the group holding the cancel button, which closes the dialog it belongs to.
			clickActor.getParent().remove();
			break;
		}

		// Every path reports the click as unhandled.
		return false;
	}

	@Override
	public void excute(int index) {

	}

	@Override
	public void init() {

		LabelStyle worldNameStyle = new LabelStyle(Frame.worldMapNameFont,
				Frame.worldMapNameFont.getColor());
		// The title joins the map index, a dot and the map name for the current game mode.
		final Label name = new Label(ElementManager.getMapIndex() + "."
				+ ConstParam.getMapName(ElementManager.getMapIndex(), ConstParam.gameMode), worldNameStyle);
		// Centred horizontally from the label's measured width, at a fixed height of 1100.
		name.setPosition((Frame.GAME_WIDTH - name.getWidth()) / 2, 1100);
		name.setAlignment(Align.center);
		addActor(name);

		start_x = 99.5f;
		start_y = 900.5f;
		// Worked layout for level 5: column 1, row 1, so x = 99.5 + 207 = 306.5 and y = 900.5 -
		// 157 = 743.5. Rows move down the screen because stage y grows upward.
		for (int i = 1; i <= ElementManager.getLevelNum(); i++) {
			int x_index = (i - 1) % row_num;
			int y_index = (i - 1) / row_num;
			float x_offset = x_index * (unit_w + space_x);
			float y_offset = y_index * (unit_h + space_y);

			float x = start_x + x_offset;
			float y = start_y - y_offset;
			int mapIndex = ElementManager.getMapIndex();
			int levelIndex = i;
			boolean open = isRankOpen(mapIndex, i);
			boolean hasPass = Record.getInstance().hasLevelPassed(mapIndex,
					levelIndex, ConstParam.gameMode);

			// The texture is rankLock when the level is locked; otherwise it is rankPass if the
			// level was passed in this game mode, else rankBtn.
			GameAnimationButton rank = new GameAnimationButton(i + BTN_RANK_INDEX,
					new Position(x, y), TextureAtlasManager.getRegion(open ? (hasPass ? "rankPass"
					: "rankBtn") : "rankLock"));
			addActor(rank);
			// Sends the button's clicks to this scene's onClick.
			rank.addListener(new BaseClickListener(getParent(), this));
			if (open) {
				//开放的话显示文字
				Label numLabel = new Label("", style);
				numLabel.setText(i + "");
				numLabel.setColor(new Color(0x5E3723FF));
				numLabel.setAlignment(Align.center);
				// The position is relative to the button, because the label is added as its child.
				numLabel.setPosition(55, 57);
				numLabel.setFontScale(1f);
				rank.addActor(numLabel);
				// Stars appear only in game mode 1, and only on levels already passed.
				if (ConstParam.gameMode == 1) {
					if (hasPass) {
						int starNum = Record.getInstance().getStarModeResult(mapIndex,
								levelIndex);
						addSignStar(rank, starNum);
					}
				}
			}
		}

		final GameAnimationImageButton back = new GameAnimationImageButton(BTN_BACK,
				new Position(-18, -Utilize.getScreenY() + 20), Utilize.findRegion(
				TextureAtlasManager.getGameAtlas(), "btnBg"), Utilize
				.findRegion(TextureAtlasManager.getGameAtlas(), "backBtn"));
		back.addListener(new BaseClickListener(getParent(), this));
		addActor(back);

		// State.backEvent calls this listener whenever no unnamed dialog is closed first, so both
		// the back key and the back button return to WorldMap.
		setBackBtnListener(new BackBtnListener() {

			@Override
			public void backEvent() {
				SceneManager.getInstance().skipToScreen(getParent(),
						new WorldMap(getParent()));
			}
		});
		
		EnergyManager.refreshEnergy();
	}

	// 通关星级
	private void addSignStar(Group group, int number) {
		// Draws three dark stars, then number light stars over the leftmost positions; number must
		// be 0 to 3 to stay within signStarX. For number 2, light stars cover offsets -15 and 0
		// around the group's horizontal centre, 5 units above its bottom.
		int bX = (int) (group.getWidth() / 2);
		int bY = 5;
		int maxStar = 3;
		Image star;
		for (int j = maxStar - 1; j >= 0; j--) {
			star = new Image(
					TextureAtlasManager.getRegion("selectlevel_signstar_dark"));
			star.setPosition(signStarX[j] + bX, bY, Align.center);
			group.addActor(star);
		}

		// Light stars are added after the dark ones so they draw on top; a number of 0 or less
		// adds none.
		for (int j = number - 1; j >= 0; j--) {
			star = new Image(
					TextureAtlasManager.getRegion("selectlevel_signstar_light"));
			star.setPosition(signStarX[j] + bX, bY, Align.center);
			group.addActor(star);
		}

	}

	/**
	 * A level is locked only when the allRankOpen flag and debug mode are both off, a limit
	 * applies, and selectLevel is above it. The limit is read only for the newest opened map or in
	 * game mode 1; on any other map rankMax stays -1 and every level is open. With a limit of 4,
	 * level 4 is open and level 5 is locked.
	 */
	private boolean isRankOpen(int mapId, int selectLevel) {
		int mapMax = Record.getInstance().getMaxMapOpened(ConstParam.gameMode);
		int rankMax = -1;
		if (mapMax == mapId || ConstParam.gameMode == 1) {
			rankMax = Record.getInstance().getMaxLevelOpened(mapId, ConstParam.gameMode);
		}
		boolean open = true;
		boolean unlockAllLevel = Record.getInstance().readBoolean("allRankOpen",
				false);
		if (!unlockAllLevel && !getParent().isDebug()) {
			// 测试模式 不需要就解锁
			if (rankMax != -1) {
				// 大于就限制
				if (selectLevel > rankMax) {
					open = false;
				}
			}
		}
		return open;
	}

	@Override
	public void loadRes() {

	}

	@Override
	public void unloadRes() {
	}

}
