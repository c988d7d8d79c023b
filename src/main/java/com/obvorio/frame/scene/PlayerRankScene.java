/*
 * Shows a two-tab player leaderboard (fighting and design) with the player's own score under the
 * list. A tab click runs setRanklistPage, which recolours the tabs and title strip and either uses
 * the cached page or fetches it through ChessNetManager. The reply is parsed into the per-page
 * arrays, and setPageShow raises a flag. act() sees the flag on the next update and builds the
 * rows into the RankList scroll pane. Each RankItem row draws its own striped background and opens
 * a GameScene for its entry when it gets a change event.
 */
package com.obvorio.frame.scene;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.obvorio.frame.BaseClickListener;
import com.obvorio.frame.Frame;
import com.obvorio.frame.LanguagesManager;
import com.obvorio.frame.Record;
import com.obvorio.frame.element.Position;
import com.obvorio.frame.ui.GameAnimationButton;
import com.obvorio.frame.ui.GameAnimationImageButton;
import com.obvorio.frame.util.Utilize;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obvorio.game.dialog.LoadingDialog;
import com.obvorio.game.leadboard.LeadBoardBean;
import com.obvorio.game.manager.TextureAtlasManager;
import com.obvorio.game.net.ChessNetListener;
import com.obvorio.game.net.ChessNetManager;

public class PlayerRankScene extends State {

	/**
	 * Page ids are also the tab buttons' click ids, and the arrays below use page - 1 as their
	 * index (fighting 0, design 1, new 2).
	 */
	private final static int PAGE_FIGHTING_MASTER = 1;
	private final static int PAGE_DESIGN_MASTER = 2;
	private final static int PAGE_NEW = 3;
	
	private RankList rankList;
	/**
	 * Cached rows per page. A slot stays null until a reply for that page has been parsed.
	 */
	private LeadBoardBean[][] leadBoardData = new LeadBoardBean[3][];
	/**
	 * Holds -1 when the reply had no own-score entry. init overwrites these zeros with -1 before
	 * the first fetch.
	 */
	private int[] selfScore = new int[3];
	private boolean[] bPageUpdated = new boolean[3];
	
	/**
	 * Static, so the last chosen page outlives the scene and init reopens it. RankItem also reads
	 * it to choose label text and the split image.
	 */
	static int currentPage = PAGE_FIGHTING_MASTER;
	/**
	 * Set by setPageShow and cleared by act(), so rows are rebuilt once, during the stage update
	 * that follows.
	 */
	private boolean bShowPage = false;
	/**
	 * Kept outside the 1..3 page range so the back button never triggers a page switch.
	 */
	private final int BTN_BACK = 1000;
	Image imgBtnDesign, imgBtnFight, imgBtnDark;
	GameAnimationButton.TextButton btnDesignMaster, btnFightingMaster;
	
	public PlayerRankScene(Frame game) {
		super(game);
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public boolean onClick(Actor clickActor) {
		// Every clicked actor's name must be a decimal number; any other name makes
		// Integer.valueOf throw NumberFormatException.
		int id = Integer.valueOf(clickActor.getName());
		
		if (id >= PAGE_FIGHTING_MASTER && id <= PAGE_NEW)
		{
			setRanklistPage(id);
		}
		
		switch (id) {
		case BTN_BACK:
			backEvent();
			break;

		default:
			break;
		}
		
		// Returns false for every click, the back button included.
		return false;
	}

	private void setRanklistPage(final int rankPage)
	{
		// Empties the list at once, so the old page's rows are gone while the new page loads.
		rankList.removeAll();

		// set img
		int index = rankPage - 1;
		btnDesignMaster.setBackground(rankPage == PAGE_DESIGN_MASTER ? imgBtnDesign : imgBtnDark);
		btnFightingMaster.setBackground(rankPage == PAGE_FIGHTING_MASTER ? imgBtnFight : imgBtnDark);
		// The title strip takes the selected tab's colour: orange for design, red for any other
		// page.
		box.setColor(rankPage == PAGE_DESIGN_MASTER ? new Color(0xdc743dff) : new Color(0xdb3e63ff));
		
		// A page already parsed in this scene is shown from the cache without a network call.
		if (!bPageUpdated[index]) {
			showLoading(true);
			ChessNetManager.getCustomUserList(rankPage, new ChessNetListener() {

				@Override
				public void onResult(boolean isSuccess, boolean isCancel,
						String errorCode, String message) {
					// The dialog closes on success and on failure alike. On failure nothing is
					// cached, so the next click on that tab fetches again.
					showLoading(false);
					if (isSuccess) {
						updateRankData(rankPage, message);
						
						setPageShow(rankPage);
					}
				}
			});
		} else {
			setPageShow(rankPage);
		}
	}
	
	private void setPageShow(int page)
	{
		currentPage = page;
		bShowPage = true;
	}
	
	private void showRankPage(int page) {
		int index = page - 1;
		LeadBoardBean[] leadBoard = leadBoardData[index];
		// The rows can be null when parsing failed, and then the list stays empty.
		if (leadBoard != null) {
			rankList.setRankItem(leadBoard, index);
		}
		if (selfScore[index] != -1) {
			updateSelfScore(page, selfScore[index]);
		} else {
			selfInfo.setText("");
		}
	}
	
	private void updateRankData(int page, String msg)
	{
		System.out.println("msg === " + msg);
		
		int index = page - 1;
		// Set before parsing, so a malformed reply still counts as loaded and is not fetched again
		// in this scene.
		bPageUpdated[index] = true;
		try {
			JSONObject jsonObj = new JSONObject(msg);
			// -1 means the reply had no own-score entry, and showRankPage then empties the self
			// label.
			selfScore[index] = jsonObj.has("selfNumer") ?jsonObj.optInt("selfNumer"):-1;
			// getJSONArray throws when "array" is missing. selfScore has already been stored by
			// then, and the row array stays as it was.
			JSONArray jsonArray = jsonObj.getJSONArray("array");
			
			int len = jsonArray.length();
			leadBoardData[index] = new LeadBoardBean[len];
			// Each row keeps the reply's order, which RankItem.setIndex turns into rank position
			// (index 0 is rank 1).
			for (int i = 0; i < len; i ++) {
				JSONObject json = jsonArray.getJSONObject(i);
				LeadBoardBean leadBoardBean = LeadBoardBean.toPlayerRankBean(json);
				leadBoardData[index][i] = leadBoardBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void showLoading(boolean bShow) {
		if (bShow) {
			LoadingDialog.show();
		} else {
			LoadingDialog.dismiss();
		}
	}

	@Override
	public void excute(int index) {

	}
	
	public void act(float delta) {
		super.act(delta);
		if (bShowPage) {
			bShowPage = false;
			showRankPage(currentPage);
		}
	}

	@Override
	public void init() {
		setBackBtnListener(new BackBtnListener() {
			
			@Override
			public void backEvent() {
				// Back leaves for the Menu scene.
				SceneManager.getInstance().skipToScreen(getParent(), new Menu(getParent()));
			}
		});
		
		
		BoxDrawable bgBox = new BoxDrawable(Frame.GAME_WIDTH, Frame.GAME_HEIGHT, new Color(0x311814ff));
		addActor(bgBox);
		
		Image rankTitle = new Image(TextureAtlasManager.getRegion("playerRankTitle"));
		rankTitle.setPosition(0, 1070);
		addActor(rankTitle);
		
		// Must run before setRanklistPage, which uses rankList, both tab buttons and box.
		initButton();
		// init leaderboard pages
		for (int i = 0; i < bPageUpdated.length; i ++) {
			bPageUpdated[i] = false;
		}
		selfScore = new int[]{-1, -1, -1};
		// This only starts a fetch and defers the rebuild, so selfInfo, created just below, exists
		// before showRankPage first uses it.
		setRanklistPage(currentPage);
		
		initSelfInfo(700, -Utilize.getScreenY() + 60);
		
		TextureRegion btnBg = Utilize.findRegion(TextureAtlasManager.getGameAtlas(), "btnBg");
		TextureRegion btnBackImg = Utilize.findRegion(TextureAtlasManager.getGameAtlas(), "backBtn");
		GameAnimationImageButton back = new GameAnimationImageButton(BTN_BACK, new Position(-18, -Utilize.getScreenY() + 20), btnBg, btnBackImg);
		back.addListener(new BaseClickListener(getParent(), this));
		addActor(back);
	}

	private Label selfInfo;
	/**
	 * Placeholder values; initSelfInfo overwrites both.
	 */
	float selfX = 500;
	float selfY = 110;
	/**
	 * Indexed by currentPage - 1, so the fighting page uses the first image and the design page
	 * the second.
	 */
	String[] imageSplit = {"splitPlayerRankFight", "splitPlayerRankDesign"};
	private void initSelfInfo(float selfX, float selfY) {
		this.selfX = selfX;
		this.selfY = selfY;
		selfInfo = new Label("", style);
		selfInfo.setFontScale(1.8f);
		selfInfo.setColor(new Color(0xfef00bff));
		addActor(selfInfo);
	}
	
	private void updateSelfScore(int page, int score) {
		
		// Any page other than fighting gets the design wording.
		String textKey = page == PAGE_FIGHTING_MASTER ? "playerRank_self_fighting" : "playerRank_self_desgin";
		String baseStr = LanguagesManager.getInstance().getString(textKey);
		String labelStr = String.format(baseStr, Record.getInstance().getUserName(), score);
		// Right-aligns the label at selfX. The text is measured at scale 1 and multiplied by the
		// font scale: a 200 px text at scale 1.8 is 360 px wide, so with selfX 700 its left edge
		// sits at 340.
		float strWidth = new GlyphLayout(style.font, labelStr).width * selfInfo.getFontScaleX();
		selfInfo.setText(labelStr);
		selfInfo.setPosition(selfX - strWidth, selfY);
	}
	
	BoxDrawable box;
	
	private void initButton() {

		int btnW = 234;
		int btnH = 54;
		
		
		// The list area spans y 110 to 1010, just below the tab row at 1014 and the title strip at
		// 1006.
		rankList = new RankList(0, 110, 720, 900);
		rankList.setScrollVisible(false);
		addActor(rankList);
		
		// NinePatch borders: 21 px left, right and top, 5 px bottom.
		imgBtnDark = new Image(new NinePatch(TextureAtlasManager.getRegion("btnPlayerRankDark"), 21, 21, 21, 5));
		imgBtnDark.setSize(btnW, btnH);
		imgBtnFight = new Image(new NinePatch(TextureAtlasManager.getRegion("btnPlayerRankFight"), 21, 21, 21, 5));
		imgBtnFight.setSize(btnW, btnH);
		imgBtnDesign = new Image(new NinePatch(TextureAtlasManager.getRegion("btnPlayerRankDesign"), 21, 21, 21, 5));
		imgBtnDesign.setSize(btnW, btnH);
		
		// Both tabs start dark. setRanklistPage gives the selected tab its coloured background.
		btnFightingMaster = new GameAnimationButton.TextButton(PAGE_FIGHTING_MASTER, new Position(60, 1014), imgBtnDark);
		btnFightingMaster.addListener(new BaseClickListener(this.getParent(), this));
		btnFightingMaster.setText(LanguagesManager.getInstance().getString("playerRank_title_fighting"), style, 2);
		addActor(btnFightingMaster);
		
		btnDesignMaster = new GameAnimationButton.TextButton(PAGE_DESIGN_MASTER, new Position(420, 1014), imgBtnDark);
		btnDesignMaster.addListener(new BaseClickListener(this.getParent(), this));
		btnDesignMaster.setText(LanguagesManager.getInstance().getString("playerRank_title_desgin"), style, 2);
		addActor(btnDesignMaster);
		
		int boxH = 10;
		// title box
		box = new BoxDrawable(Frame.GAME_WIDTH, boxH, new Color(0xdc743dff));
		box.setPosition(0, 1006);
		addActor(box);
		
	}

	@Override
	public void loadRes() {

	}

	@Override
	public void unloadRes() {

	}
	
	/**
	 * A plain filled rectangle in a color that can be changed later, used for the full-screen
	 * backdrop and the title strip.
	 */
	class BoxDrawable extends Actor {
		Color color;
		
		public BoxDrawable(float w, float h, Color color) {
			this.color = color;
			setSize(w, h);
		}
		
		public void setColor(Color color) {
			this.color = color;
		}
		
		public void draw(Batch batch, float parentAlpha) { 
			// The sprite batch must be ended while the ShapeRenderer draws, then begun again for
			// the actors drawn after this one.
			batch.end();
			
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			ShapeRenderer sRender = Utilize.getShapeRenderer();
			// Copying the batch matrices makes the rectangle use the same camera and parent
			// transform as the sprites.
			sRender.setProjectionMatrix(batch.getProjectionMatrix());
			sRender.setTransformMatrix(batch.getTransformMatrix());
			sRender.setColor(color);
			sRender.begin(ShapeRenderer.ShapeType.Filled);
			sRender.rect(getX(), getY(), getWidth(), getHeight());
			sRender.end();
			
			batch.begin();
		}
	}
	
	public class RankList extends ScrollPane {
		static final int height = 800; 
		private Group container;
		public RankList(int x, int y, int w, int h) {
			super(new Group(), skin);
			setPosition(x, y);
			setWidth(w);
			setHeight(h);
			container = (Group)getWidget();
		}
		public void setScrollVisible(boolean bVisible) {
			// The skin's style is copied first, so clearing the knobs does not change the shared
			// skin style.
			ScrollPaneStyle style = new ScrollPaneStyle(skin.get(ScrollPaneStyle.class));
			if (!bVisible) {
				style.vScrollKnob = null;
				style.hScrollKnob = null;
			}
			setStyle(style);
		}
		
		public void setRankItem(LeadBoardBean[] leadBoard, int index) {
			removeAll();
			int len = leadBoard.length;
			// Rows are laid out from the top down. totalHeight is the y of row 0, and it is at
			// least the pane height minus one row, so short lists sit at the top. With h 900 and 5
			// rows, 350 becomes 830, so row 0 is at y 830, row 4 at y 550, and the container is
			// 900 tall.
			int totalHeight = len * RankItem.rankItemHeight;
			if (totalHeight < getHeight() - RankItem.rankItemHeight) {
				totalHeight = (int) getHeight() - RankItem.rankItemHeight;
			}
			for (int i = 0; i < len; i ++) {
				final LeadBoardBean bean = leadBoard[i];
				// The page index is stored on the bean before the row is built.
				bean.setPageIndex(index);
				final RankItem item = new RankItem(bean);
				// Must come after the constructor: it adds the rank background and the rank icon
				// or number for this position.
				item.setIndex(i);
				item.addListener(new ChangeListener() {

					@Override
					public void changed(ChangeEvent event, Actor actor) {
						System.out.println("------rankitem click");
						LeadBoardBean selectBean = item.getBean();
						ChessNetManager.enterChallengeLevel(selectBean.getId(), null);
						// Picking a row registers the challenge with the server and switches to a
						// GameScene for that entry.
						SceneManager.getInstance().skipToScreen(PlayerRankScene.this.getParent(), new GameScene(PlayerRankScene.this.getParent(), selectBean));
					}
					
				});
				container.addActor(item);
				item.setPosition(0, totalHeight - i * RankItem.rankItemHeight);
			}
			
			System.out.println("scrH=" + getHeight());
			System.out.println("height=" + (totalHeight + RankItem.rankItemHeight));
			container.setHeight(totalHeight + RankItem.rankItemHeight);
			reset();
			
		}
		public void reset() {
			invalidate();
			// Scroll position 0 shows the top of the container, where rank 1 is.
			setScrollY(0);
		}
		public void removeAll() {
			container.clear();
		}
	}
	/**
	 * Ranks 1 to 3 each have their own background; every later rank uses the fourth.
	 */
	String[] rankBg = {
		 "rank_first_bg",
		 "rank_second_bg",
		 "rank_third_bg",
		 "rank_normal_bg",	
	};
	public class RankItem extends Group {
		int index;
		public static final int rankItemHeight = 70;

		ShapeRenderer sRender = Utilize.getShapeRenderer();
		LeadBoardBean bean;
		Label labelPlayer, labelScore, labelRankNumber;
		Image imgRankBg;

		public RankItem(LeadBoardBean bean) {
			this.bean = bean;
			init();
		}
		
		/**
		 * Rank 1 gets the ace icon, ranks 2 and 3 the ex icon, and any other rank null. setIndex
		 * calls it only for the first three ranks.
		 */
		private String getRankIcon(int rankIndex) {
			return rankIndex == 0 ? "playerRankIcon_ace" :
				(rankIndex == 1 || rankIndex == 2) ?
					"playerRankIcon_ex" : null;
		}
		
		public void setIndex(int index) {
			int imgRankBgX = 20;
			int imgRankBgY = 15;
			this.index = index;
			int bgIndex = index;
			// Clamps to the last entry of rankBg, so rank 5 and later use rank_normal_bg.
			if (bgIndex > 3) {
				bgIndex = 3;
			}
			imgRankBg = new Image(TextureAtlasManager.getRegion(rankBg[bgIndex]));
			imgRankBg.setPosition(imgRankBgX, imgRankBgY);
			addActor(imgRankBg);
			
			Widget icon;
			int rankIndex = index + 1;
			if (index < 3) {
				Image imgIcon = new Image(
						TextureAtlasManager.getRegion(getRankIcon(index)));
				// align: center
				imgIcon.setPosition(imgRankBgX + 22, imgRankBgY + 23, Align.center);
				icon = imgIcon;
			} else {
				Label labelRankNumber = new Label(
						""+ rankIndex, style);
				labelRankNumber.setFontScale(2);
				int x = imgRankBgX + 18;
				// Two-digit rank numbers (10 and up) move 4 px left to stay centred on the
				// background.
				if (rankIndex > 9) {
					x -= 4;
				}
				// align: bottom center
				labelRankNumber.setPosition(x, 30, Align.center | Align.bottom);
				icon = labelRankNumber;
			}
			addActor(icon);
		}
		
		private void init() {
			labelPlayer = new Label(bean.getUserName(), style);
			labelPlayer.setFontScale(2);
			labelPlayer.setPosition(82, 30);
			
			// A score that cannot be parsed shows as 0. Decimals are cut off, so "12.9" shows as
			// 12.
			float fScore = 0;
			try {
				fScore = Float.parseFloat(bean.getScore());
			} catch (Exception e) {
			}
			int iScore = (int)fScore;
			String numLabelStr = "";
			// currentPage is read when the row is built, so the label text follows the page being
			// displayed.
			if (currentPage == PAGE_FIGHTING_MASTER) {
				numLabelStr = LanguagesManager.getInstance().getString("playerRank_num");
			} else {
				numLabelStr = LanguagesManager.getInstance().getString("playerLevel_socre");
			}
			labelRankNumber = new Label(numLabelStr + iScore, style);
			
			labelRankNumber.setFontScale(1.5f);
			
			// align: left
			labelRankNumber.setPosition(480, 35, Align.left);
			
			addActor(labelPlayer);
			addActor(labelRankNumber);
		}
		
		public LeadBoardBean getBean() {
			return bean;
		}
		
		public void draw(Batch batch, float parentAlpha) { 
			batch.end();
			
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			sRender.setProjectionMatrix(batch.getProjectionMatrix());
			sRender.setTransformMatrix(batch.getTransformMatrix());
			
			// Even and odd rows get alternating shades, making a striped list.
			if (index % 2 == 0){
				sRender.setColor(new Color(0x2f241eff));
			} else { 
				sRender.setColor(new Color(0x382d27ff));
			}
			sRender.begin(ShapeRenderer.ShapeType.Filled);
			sRender.rect(getX(), getY(), Frame.GAME_WIDTH, rankItemHeight);
			sRender.end();

			batch.begin();
			
			// The divider image follows currentPage and is drawn 450 px right of the row's left
			// edge, before the row's children.
			int pageIndex = currentPage - 1;
			batch.draw(
					TextureAtlasManager.getRegion(imageSplit[pageIndex]), 
					getX() + 450, getY() + 12);
			
			super.draw(batch, parentAlpha);
			
		}
	}
	
	/**
	 * One white style shared by every label here; each label tints its own text with setColor.
	 */
	Label.LabelStyle style = new Label.LabelStyle(Frame.userMapNameFont, Color.WHITE);
}
