/*
 * Shows a horizontally scrolling row of world pages, one per map plus a trailing "?" page, with
 * arrows, a title label and a row of dots beneath. init builds every actor and installs a
 * page-change listener that keeps the arrows, dots and title in step with the scroll group's
 * current page, saves the browsed page and starts unlock animations. onClick dispatches on the
 * clicked actor's name parsed as an integer: 1 to 99 are map pages and larger values are control
 * ids. Scroll-group pages are 0-based while map indices are 1-based, so page p shows map p + 1.
 */
package com.obvorio.frame.scene;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.obvorio.frame.BaseClickListener;
import com.obvorio.frame.Frame;
import com.obvorio.frame.GameAssetManager;
import com.obvorio.frame.Record;
import com.obvorio.frame.billing.BillingCenter;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.element.HorizontalScrollGroup;
import com.obvorio.frame.element.Position;
import com.obvorio.frame.ui.DialogFactory;
import com.obvorio.frame.ui.GameAnimationImageButton;
import com.obvorio.frame.util.Logger;
import com.obvorio.frame.util.Utilize;
import com.obvorio.game.element.chess.ElementManager;
import com.obvorio.game.manager.TextureAtlasManager;

import java.util.HashMap;

public class WorldMap extends State {
	
	/**
	 * Created in init; onClick and the page listener both use it, so init must run before any
	 * click arrives.
	 */
	HorizontalScrollGroup group;
	private int selectWorldIndex = 0;
	
	/** 需要跳转到的地图序号，-1 表示未指定 */
	int newRank = -1;
	
	/** 保存锁头对象以便播放解锁动画 */
	HashMap<String, Actor> lockMap = new HashMap<String, Actor>();

	/**
	 * Page i is named BTN_MAP_INDEX + i, which onClick reads as a map id in the range 1 to 99;
	 * control ids start at 100, so the map count must stay below 100 for the two ranges not to
	 * overlap.
	 */
	private final int BTN_MAP_INDEX = 0;
	private final int BTN_LEFT_ARROW = 100;
	private final int BTN_RIGHT_ARROW = 101;
	private final int BTN_BACK = 1001;
	private final int BTN_BUY_OPEN_RANK = 1002;
	private final int BTN_BUY_OPEN_RANK_CANCEL = 1003;
	
	/**
	 * PER_MAP_W is both the scroll group's page width and the x stride between pages; PER_MAP_H is
	 * the page area height and also anchors the title's y position.
	 */
	private final int PER_MAP_W = 633;
	private final int PER_MAP_H = 548;

	public WorldMap(Frame game) {
		super(game);
	}

	/**
	 * page is the 1-based map to show on entry; the default constructor keeps -1, so the last
	 * browsed page is used instead.
	 */
	public WorldMap(Frame game, int page) {
		super(game);
		newRank = page;
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public boolean onClick(final Actor clickActor) {
		// Every actor given this listener needs a numeric name, because Integer.valueOf throws
		// NumberFormatException on any other text.
		int id = Integer.valueOf(clickActor.getName());
		if (id >= 1 && id <= 99) {
			selectWorldIndex = id;
			ElementManager.setMapIndex(id);
			// A locked map opens the purchase dialog with the buy and cancel ids as its callbacks;
			// an unlocked map opens RankScene only while the group is not scrolling and its lock
			// animation has ended, so a tap mid-swipe or mid-animation is ignored.
			if (isWorldLock(id)) {
				DialogFactory.getInstance().addOpenAllRankDialog(this.getParent(), this, 
						BTN_BUY_OPEN_RANK, BTN_BUY_OPEN_RANK_CANCEL, false, true);
			} else {
				if (!group.isScrolling() && 
						unlockAnimationFinished(selectWorldIndex)) {
						SceneManager.getInstance().skipToScreen(getParent(),
								new RankScene(this.getParent()));
				}
			}
		} else {
			switch (id) {
			case BTN_LEFT_ARROW:
				group.toLastPage();
				break;
			case BTN_RIGHT_ARROW:
				group.toNextPage();
				break;
			case BTN_BUY_OPEN_RANK:
				getParent().getBillingCenter().pay(0, new BillingCenter.BillingResultListener() {

					@Override
					public void paySuccess(int id) {
						// clickActor's parent is the dialog, so it is closed first; curPage + 1
						// converts the shown 0-based page to its map index. Failure and cancel
						// leave the dialog open.
						clickActor.getParent().remove();
						playUnlockAnimation(group.getCurPage() + 1);
					}

					@Override
					public void payFailed(int id) {
					}

					@Override
					public void payCancel(int id) {
					}
					});
				break;
			case BTN_BUY_OPEN_RANK_CANCEL:
				clickActor.getParent().remove();
				break;
			case BTN_BACK:
				backEvent();
				break;
			}
		}
		return false;
	}
	
	/**
	 * 判断该页面的解锁动画是否已播放完毕
	 */
	private boolean unlockAnimationFinished(int index) {
		Logger.i("unlockAnimationFinished lockMask" + !lockMap.containsKey("lockMask" + index));
		Logger.i("unlockAnimationFinished lock" + !lockMap.containsKey("lock" + index));
		// Both keys are removed together by the action in playUnlockAnimation, so the result turns
		// true only after the mask has faded; maps that were never locked have no entries and
		// return true at once.
		return !lockMap.containsKey("lockMask" + index) && !lockMap.containsKey("lock" + index);
	}

	/**
	 * 根据记录的曾经开启过的地图判断页面是否锁定
	 */
	private boolean isWorldLock(int index) {
		// Any index past the map count, such as the "?" page, counts as locked. Example with 5
		// maps, max opened 3, no flag and no debug: map 3 is open, map 4 is locked and map 6 is
		// locked.
		if (index <= ElementManager.getMapNum()) {
			int openMapIndex = Record.getInstance().getMaxMapOpened(ConstParam.gameMode);
			boolean openAllRank = Record.getInstance().readBoolean(
					"allRankOpen", false);
			return !(openAllRank || getParent().isDebug() || index <= openMapIndex);
		}
		return true;
	}	

	@Override
	public void excute(int index) {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void init() {
		// 左右翻页箭头
		Image leftArrow;
		Image rightArrow;
		Label worldMapName;
		TextureRegion lArrow = TextureAtlasManager.getRegion("arrowLeft");
		leftArrow = new Image(lArrow);
		leftArrow.setName(String.valueOf(BTN_LEFT_ARROW));
		leftArrow.addListener(new BaseClickListener(getParent(), this));
		// The flip is applied to a new TextureRegion built from the left arrow's region, so the
		// left arrow itself keeps its unflipped image.
		TextureRegion rArrow = new TextureRegion(lArrow);
		rArrow.flip(true, false);
		rightArrow = new Image(rArrow);
		rightArrow.setName(String.valueOf(BTN_RIGHT_ARROW));
		rightArrow.addListener(new BaseClickListener(getParent(), this));
		// 设置箭头位置
		leftArrow.setPosition(
				144.0f - leftArrow.getWidth(),
				900.0f);
		rightArrow
				.setPosition(
						576.0f,
						900.0f);
		this.addActor(leftArrow);
		this.addActor(rightArrow);
		final int pageNum = ElementManager.getMapNum();
		int openMapIndex = Record.getInstance().getMaxMapOpened(ConstParam.gameMode);
		int curPlayMapIndex = Record.getInstance().getLastPageOnWorldMap(ConstParam.gameMode);
		// With a target map the scroll group starts on the page before it (see initPage below), so
		// the arrows, title and dot start from that page.
		if (newRank != -1)
			curPlayMapIndex = Math.max(newRank - 1, 1);
		// 如果是首页，左键灰色不可点
		if (curPlayMapIndex == 1) {
			// Only the left arrow is set here; the right arrow's state changes only when the page
			// listener fires.
			leftArrow.setColor(Color.GRAY);
			leftArrow.setTouchable(Touchable.disabled);
		}
		// 顶部地图名字
		worldMapName = new Label(ConstParam.getMapName(openMapIndex, ConstParam.gameMode), new Label.LabelStyle(Frame.worldMapNameFont, Color.WHITE));
		worldMapName.setPosition(
				(Frame.GAME_WIDTH - worldMapName.getPrefWidth()) / 2.0f,
				PER_MAP_H + 352.0f);
		this.addActor(worldMapName);
		// The label is created with the max opened map's name and then retitled for the current
		// map, so its x is recomputed from the new preferred width.
		worldMapName.setText(ConstParam.getMapName(curPlayMapIndex, ConstParam.gameMode));
		worldMapName.setPosition(
				(Frame.GAME_WIDTH - worldMapName.getPrefWidth()) / 2.0f,
				PER_MAP_H + 352.0f);
		
		int initPage;
		// initPage is 0-based. Example: newRank 4 gives initPage 2 (map 3), and the loop below
		// then steps once to page 3 (map 4), which fires the listener; newRank 1 gives page 0 and
		// no steps.
		if (newRank != -1)
			initPage = Math.max(newRank - 2, 0);
		else
			initPage = curPlayMapIndex - 1;
		
		// 使用Group嵌套的方式
		group = new HorizontalScrollGroup(pageNum + 1, PER_MAP_W, initPage);
		group.setWidth(pageNum * PER_MAP_W);
		group.setHeight(PER_MAP_H);
		group.setPosition(0.0f, 352.0f + 14.0f);
		this.addActor(group);

		// 底部的白点
		Group points = new Group();
		int pointWidth = 16;
		int pointGap = 10;
		// One dot per map and one for the "?" page: for example, 5 maps give 16*6 + 10*5 = 146.
		points.setWidth(pointWidth * (pageNum + 1) + pointGap * pageNum);
		points.setPosition((Frame.GAME_WIDTH - points.getWidth()) / 2.0f, 180.0f);
		this.addActor(points);
		
		for (int i = 1; i <= pageNum; i++) {
			Group page = new Group();
			page.setWidth(316f);
			page.setHeight(365.33334f);
			// Map i sits at (i - 1) * 633 plus an offset that centres the 316-wide page in the
			// screen width.
			page.setPosition((i - 1) * PER_MAP_W + (Frame.GAME_WIDTH - page.getWidth()) / 2f
					, (PER_MAP_H - page.getHeight()) / 2f);
			page.setName(String.valueOf(BTN_MAP_INDEX + i));
			page.addListener(new BaseClickListener(getParent(), this));
			//载入对应的logo
			String worldLogoImgName = ConstParam.getWorldLogoName(i, ConstParam.gameMode); 
			Image worldLogo = new Image(GameAssetManager.getInstance().getImg(worldLogoImgName));
			worldLogo.setPosition((page.getWidth() - worldLogo.getWidth()) / 2f, (page.getHeight() - worldLogo.getHeight()) / 2f);
			page.addActor(worldLogo);
			
			// Maps flagged as new get a mask and a lock icon, both registered in lockMap so the
			// page listener or a purchase can animate them away later.
			if (Record.getInstance().isNewRank(i, ConstParam.gameMode)) {
				Image lockMask = new Image(new NinePatch(TextureAtlasManager.getRegion("lockMask")));
				lockMask.setName("lockMask" + i);
				lockMask.setWidth(622.0f);
				lockMask.setHeight(200.0f);
				lockMask.setPosition((page.getWidth() - lockMask.getWidth()) / 2f, (page.getHeight() - lockMask.getHeight()) / 2f);
				Image lock = new Image(TextureAtlasManager.getRegion("worldLock"));
				lockMask.setName("lock" + i);
				lock.setOrigin(Align.center);
				lock.setPosition((page.getWidth() - lock.getWidth()) / 2f, (page.getHeight() - lock.getHeight()) / 2f);
				page.addActor(lockMask);
				page.addActor(lock);
				lockMap.put("lockMask" + i, lockMask);
				lockMap.put("lock" + i, lock);
			}

			// 如果是星星玩法
			addStarProgress(page, i);
			
			group.addActor(page);
			Image pagepoint = new Image(
					TextureAtlasManager.getRegion(curPlayMapIndex == i ? "pointLight" : "pointShadow"));
			// Each dot is 26 apart, so map 3's dot sits at x 52; dots are added in page order,
			// which lets the listener fetch a page's dot by its index.
			float pointx = (i - 1) * (pointWidth + pointGap);
			pagepoint.setPosition(pointx, 130.0f);
			points.addActor(pagepoint);
		}
		// 添加"?"的世界组件
		Group morePage = new Group();
		morePage.setWidth(316f);
		morePage.setHeight(365.33334f);
		// The "?" page has no name or listener, so it cannot be clicked.
		morePage.setPosition(pageNum * PER_MAP_W + (Frame.GAME_WIDTH - morePage.getWidth()) / 2f, (PER_MAP_H - morePage.getHeight()) / 2f);
		group.addActor(morePage);
		Image worldLogo = new Image(GameAssetManager.getInstance().getImg("unknowWorldLogo"));
		worldLogo.setPosition((morePage.getWidth() - worldLogo.getWidth()) / 2f, (morePage.getHeight() - worldLogo.getHeight()) / 2f);
		morePage.addActor(worldLogo);
		
		Image pagepoint = new Image(TextureAtlasManager.getRegion("pointShadow"));
		float pointx = (pageNum) * (pointWidth + pointGap);
		pagepoint.setPosition(pointx, 130.0f);
		points.addActor(pagepoint);
		
		HorizontalScrollGroup.PageChangeListener changeListener = new HorizontalScrollGroup.PageChangeListener() {
			@Override
			public void pageChange(int lastIndex, int index) {
				// index is the new 0-based page; only unlocked maps are saved as the last page,
				// and a new map that is no longer locked plays its unlock animation on arrival.
				if (lastIndex != index) {
					// 保存当前浏览的地图页
					if (!isWorldLock(index + 1))
						Record.getInstance().saveLastPageOnWorldMap(index + 1, ConstParam.gameMode);
					
					if (Record.getInstance().isNewRank(index+1, ConstParam.gameMode) && !isWorldLock(index+1)) {
						playUnlockAnimation(index + 1);
					}
					
					// The right arrow is disabled on the "?" page (index == pageNum) and the left
					// arrow on page 0.
					if (index == pageNum) {
						rightArrow.setTouchable(Touchable.disabled);
						rightArrow.setColor(Color.GRAY);
					} else {
						rightArrow.setTouchable(Touchable.enabled);
						rightArrow.setColor(Color.WHITE);
					}
					if (index == 0) {
						leftArrow.setColor(Color.GRAY);
						leftArrow.setTouchable(Touchable.disabled);
					} else {
						leftArrow.setColor(Color.WHITE);
						leftArrow.setTouchable(Touchable.enabled);
					}
					Image lastPagePoint = (Image) points.getChildren().get(lastIndex);
					lastPagePoint.setDrawable(
							new TextureRegionDrawable(TextureAtlasManager.getRegion("pointShadow")));
					Image curPagePoint = (Image) points.getChildren().get(index);
					curPagePoint.setDrawable(
							new TextureRegionDrawable(TextureAtlasManager.getRegion("pointLight")));
					// The "?" page has no map name, so it gets a literal "?".
					if (index >= pageNum) {
						worldMapName.setText("?");
					} else {
						worldMapName.setText(ConstParam.getMapName(index+1, ConstParam.gameMode));
					}
					worldMapName.setPosition(
							(Frame.GAME_WIDTH - worldMapName.getPrefWidth()) / 2.0f,
							PER_MAP_H + 352.0f);
				}
			}
			};
		group.setPageChangeListener(changeListener);
		if (newRank != -1) {
			// Each toNextPage fires the listener, so the dots, arrows, title and unlock animation
			// follow along as the group steps toward newRank.
			while (group.getCurPage() + 1 < newRank) {
				group.toNextPage();
			}
			Record.getInstance().saveLastPageOnWorldMap(newRank, ConstParam.gameMode);
		}
		
		final GameAnimationImageButton back = new GameAnimationImageButton(BTN_BACK, 
				new Position(-18, -Utilize.getScreenY()+20), 
				Utilize.findRegion(TextureAtlasManager.getGameAtlas(), "btnBg"),
				Utilize.findRegion(TextureAtlasManager.getGameAtlas(), "backBtn"));
		back.addListener(new BaseClickListener(getParent(), this));
		addActor(back);
		// backEvent returns to the main menu; onClick reaches it through BTN_BACK.
		setBackBtnListener(new BackBtnListener() {

			@Override
			public void backEvent() {
				SceneManager.getInstance().skipToScreen(getParent(), 
						new Menu(getParent()));
			}});
	}

	/**
	 * 添加星星玩法在worldmap页面显示的收集进度
	 */
	private void addStarProgress(Group page, int mapIndex) {
		// Progress shows only on locked maps; the star and the "own/need" text are centred
		// together as one block under the page.
		if (isWorldLock(mapIndex) && ConstParam.gameMode == 1) {
			int starOwn = Record.getInstance().getOwnStarCount();
			int starNeed = ConstParam.getStarLimitForUnlockMap(mapIndex, ConstParam.gameMode);
			final float SPACE = 5;
			// 居中
			final float centerX = page.getWidth() / 2.0f;
			final float starY = -60f;
			float starScale = 0.8f;
			float fontScale = 0.8f;
			
			Image star = new Image(TextureAtlasManager.getRegion("gane_ui_star_light"));
			star.setScale(starScale);
			String strStar = starOwn + "/" + starNeed;
			Label.LabelStyle style = new Label.LabelStyle(Frame.rankNumFont, Color.WHITE);
			Label labelStar = new Label(strStar, style);
			labelStar.setFontScale(fontScale);
			// The text width is measured with GlyphLayout at the font's own size and then
			// multiplied by the label's font scale. Example: a 50-wide star scaled to 40, 60 of
			// text and 5 of space give a 105-wide block, so the star starts 52.5 left of centre
			// and the text starts 45 to its right.
			float strWidth = new GlyphLayout(style.font, strStar).width * labelStar.getFontScaleX();
			float starW = star.getWidth() * starScale;
			float starX = centerX - (starW + strWidth + SPACE) / 2.0f;
			star.setPosition(starX, starY);
			page.addActor(star);
			labelStar.setPosition(starX + starW + SPACE, starY - 15f);
			page.addActor(labelStar);
		}
	}
	
	/**
	 * 播放解锁动画
	 */
	private void playUnlockAnimation(final int index) {
		int pageNum = ElementManager.getMapNum();
		// Indices past the map count, such as the "?" page, do nothing.
		if (index <= pageNum) {
			// Record.newRank is called for the map before the animation starts.
			Record.getInstance().newRank(index, ConstParam.gameMode);
			Actor lockMask = lockMap.get("lockMask" + index);
			Actor lock = lockMap.get("lock" + index);
			float duration = 0.5f;
			SequenceAction lockMaskAction = new SequenceAction();
			lockMaskAction.addAction(Actions.delay(1.0f));
			lockMaskAction.addAction(Actions.alpha(0, duration));
			// The lockMap keys are removed only after the one-second delay and the half-second
			// fade, so entering the map stays blocked for about 1.5 seconds.
			lockMaskAction.addAction(new Action() {
				
				@Override
				public boolean act(float delta) {
					lockMap.remove("lockMask" + index);
					lockMap.remove("lock" + index);
					return true;
				}
			});
			lockMaskAction.addAction(Actions.removeActor());
			lockMask.addAction(lockMaskAction);
			SequenceAction lockAction = new SequenceAction();
			lockAction.addAction(Actions.delay(1.0f));
			// The lock icon waits the same second, then spins back to 0, doubles in size and fades
			// over 0.2 seconds before it is removed.
			lockAction.addAction(Actions.parallel(Actions.rotateTo(0.0f, 0.2f), 
					Actions.scaleTo(2.0f, 2.0f, 0.2f), Actions.alpha(0.0f, 0.2f)));
			lockAction.addAction(Actions.removeActor());
			lock.addAction(lockAction);
		}
	}

	@Override
	public void loadRes() {
		// Mode 1 and mode 0 each set their own background; any other mode leaves the current
		// background unchanged.
		if (ConstParam.gameMode == 1) {
			Frame.setBackground(new BackgroundDrawable("trim_star", 
					new Color(0x353a44ff)));
		} else if (ConstParam.gameMode == 0) {
			Frame.setBackground(new BackgroundDrawable("trim_difficulty", 
					new Color(0x443935ff)));
		}
	}

	@Override
	public void unloadRes() {
	}
}
