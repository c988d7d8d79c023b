/*
 * Shows a leaderboard with three tabs (high score, recommend, new). Each tab's rows are fetched
 * from the network the first time the tab is opened after init. The JSON reply is parsed into a
 * cached LeadBoardBean array for that tab. The network callback only stores data and raises a
 * flag, and act() then builds the RankItem rows inside the RankList. Tapping a row starts
 * GameScene with that row's bean, loading its map data first if the bean has none.
 */
package com.obvorio.frame.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.obvorio.frame.BaseClickListener;
import com.obvorio.frame.Frame;
import com.obvorio.frame.LanguagesManager;
import com.obvorio.frame.element.Position;
import com.obvorio.frame.ui.GameAnimationImageButton;
import com.obvorio.frame.ui.GameImageButton;
import com.obvorio.frame.util.Utilize;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obvorio.game.dialog.LoadingDialog;
import com.obvorio.game.dialog.ToastDialog;
import com.obvorio.game.leadboard.LeadBoardBean;
import com.obvorio.game.manager.TextureAtlasManager;
import com.obvorio.game.net.ChessNetListener;
import com.obvorio.game.net.ChessNetManager;

import java.text.DecimalFormat;

public class GameRankListScene extends State {
	/**
	 * Page ids are 1-based; every per-page array (leadBoardData, bPageUpdated, sImageRankLine,
	 * arrowInfoData) is indexed by id minus one, so ids 1..3 map to indices 0..2.
	 */
	private static final int PAGE_HIGH_SCORE = 1;
	private static final int PAGE_RECOMMEND = 2;
	private static final int PAGE_NEW = 3;
	/**
	 * Used as the name of every row's play button; onClick parses it as 0, which matches neither a
	 * page id nor BTN_BACK, so it triggers nothing there.
	 */
	private final int GAME_BTN_PLAY = 0;

	/**
	 * Parsed rows per page index; an entry stays null until a reply for that page has been parsed.
	 */
	private LeadBoardBean[][] leadBoardData = new LeadBoardBean[3][];
	/**
	 * True once a page's reply parsed fully; init clears all three so each entry to the scene
	 * refetches.
	 */
	private boolean[] bPageUpdated = new boolean[3];
	
	private boolean bShowPage = false;
	/**
	 * Static, so the last chosen tab is kept when the scene is created again and init reopens it.
	 */
	static int currentPage = PAGE_HIGH_SCORE;
	
	/**标题上按钮的信息
	 * 名称(String), x, y,按钮对应的page*/
	private Object[][] mainBtnData = {
			{"rank_btnword_highscore", 16, 1120, PAGE_HIGH_SCORE},
			{"rank_btnword_recommend", 248, 1120, PAGE_RECOMMEND},
			{"rank_btnword_new", 481, 1120, PAGE_NEW},
	};
	
	/**排行榜下的线和arrow信息*/
	private String[] sImageRankLine = {"rank_red_line", "rank_orange_line", "rank_green_line"};
	/**
	 * Arrow region name and x, y per page index, read by setRanklistPage.
	 */
	private Object[][] arrowInfoData = {
			{"rank_red_arrow", 95, 1080},
			{"rank_orange_arrow", 327, 1080},
			{"rank_green_arrow", 560, 1080},
	};
	
	
	private RankList rankList;
	private Image imgRankLine;//排行榜下的线
	private Image imgRankArrow;//排行榜下的三角形.. =..
	
	/**
	 * Kept outside 1..3 so onClick never treats the back button as a page tab.
	 */
	private final int BTN_BACK = 1000;
	public GameRankListScene(Frame game) {
		super(game);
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
		// Each actor routed here must have a numeric name, or Integer.valueOf throws
		// NumberFormatException.
		int id = Integer.valueOf(clickActor.getName());
		if (id>=PAGE_HIGH_SCORE&&id<=PAGE_NEW){
			setRanklistPage(id);
		}
		switch (id) {
		case BTN_BACK:backEvent();break;
		}
		return false;
	}
	
	/**
	 * Clears the visible rows at once and restyles line and arrow, then reuses the cached page or
	 * fetches it. Example: rankPage 2 gives index 1, the orange line, and the arrow moved to (327,
	 * 1080).
	 */
	private void setRanklistPage(final int rankPage) {
		rankList.removeAll();
		final int index = rankPage-1;
		imgRankLine.setDrawable(new TextureRegionDrawable(TextureAtlasManager
				.getRegion(sImageRankLine[index])));
		imgRankArrow.setDrawable(new TextureRegionDrawable(TextureAtlasManager
				.getRegion((String) arrowInfoData[index][0])));
		int arrowX = (int) arrowInfoData[index][1];
		int arrowY = (int) arrowInfoData[index][2];
		imgRankArrow.setPosition(arrowX, arrowY);
		if (!bPageUpdated[index]){
			// The loading dialog stays up until showRankPage runs from act(), or until the request
			// fails.
			showLoading(true);
			ChessNetManager.getLevelList(rankPage, new ChessNetListener() {
				@Override
				public void onResult(boolean isSuccess, boolean isCancel,
						String errorCode, String message) {
					if (isSuccess){
						updateRankData(rankPage, message);
						setPageShow(rankPage);
					}else {
						showLoading(false);
					}
				}
			});
		}else {
			setPageShow(rankPage);
		}
		
	}
	/**在有更新数据时 显示一些东西就设置了个标志位,在act中显示*/
	private void setPageShow(int page){
		// Last call wins: if two pages finish before the next act(), only the later page is shown.
		currentPage = page;
		bShowPage = true;
	}
	
	/**
	 * Builds rows only when data exists, but always dismisses the loading dialog, even for a null
	 * page.
	 */
	private void showRankPage(int page){
		int index = page-1;
		LeadBoardBean[] leadBoard = leadBoardData[index];
		if (leadBoard!=null){
			rankList.setRankItem(leadBoard, index);
		}
		showLoading(false);
	}
	/**
	 * Expects a JSON object holding an "array" of row objects. If parsing throws before the new
	 * array is created, the old entry stays; if it throws inside the loop, the entry keeps a
	 * partly filled array whose trailing slots are null, which setRankItem skips.
	 */
	private void updateRankData(int page,String msg){
		int index = page-1;
		try {
			JSONArray jsonArray = new JSONObject(msg).getJSONArray("array");
			int len = jsonArray.length();
			leadBoardData[index] = new LeadBoardBean[len];
			for (int i = 0; i < len; i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				LeadBoardBean leadBoardBean = LeadBoardBean.toBean(json);
				leadBoardData[index][i] = leadBoardBean;
			}
			// Set only after every element parsed, so a failed parse leaves the page to be fetched
			// again.
			bPageUpdated[index] = true;
		} catch (JSONException e) {e.printStackTrace();}
	}
	private void showLoading(boolean bShow){
		if (bShow){
			LoadingDialog.show();
		}else {
			LoadingDialog.dismiss();
		}
	}

	@Override
	public void excute(int index) {
		
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		if (bShowPage){
			// Cleared before building so one request produces one rebuild.
			bShowPage = false;
			showRankPage(currentPage);
		}
	}

	@Override
	public void init() {
		setBackBtnListener(new BackBtnListener() {
			@Override
			public void backEvent() {
				// Back replaces this scene with a new Menu.
				SceneManager.getInstance().skipToScreen(GameRankListScene.this.getParent(), new Menu(GameRankListScene.this.getParent()));
			}
		});
		
		initButton();
		
		//排行榜下方的橙色线
		imgRankLine = new Image(TextureAtlasManager.getRegion("rank_orange_line"));
		imgRankLine.setPosition(3, 1080);
		//线上的三角形
		imgRankArrow = new Image(TextureAtlasManager.getRegion((String)arrowInfoData[0][0]));
		imgRankArrow.setPosition(50, 1070);
		
		addActor(imgRankLine);
		addActor(imgRankArrow);
		
		// Forces every page to refetch on each init, even though leadBoardData still holds old
		// rows.
		for (int i=0; i<bPageUpdated.length; i++){
			bPageUpdated[i] = false;
		}
		// Must run after initButton and the two images exist, because it dereferences rankList,
		// imgRankLine and imgRankArrow.
		setRanklistPage(currentPage);
		
		GameAnimationImageButton back = new GameAnimationImageButton(BTN_BACK, new Position(
				-18, -Utilize.getScreenY() + 20), Utilize.findRegion(
				TextureAtlasManager.getGameAtlas(), "btnBg"),
				Utilize.findRegion(TextureAtlasManager.getGameAtlas(),
						"backBtn"));
		back.addListener(new BaseClickListener(getParent(), this));
		addActor(back);
	}
	/**
	 * Backgrounds for ranks 1, 2, 3 and every later rank; setIndex clamps to the last entry.
	 */
	String[] rankBg = {"rank_first_bg", "rank_second_bg", "rank_third_bg", "rank_normal_bg"};
	private void initButton(){
		for (int i=0; i<mainBtnData.length; i++){
			String btnName = (String)mainBtnData[i][0];
			int btnX = ((Integer)mainBtnData[i][1]).intValue();
			int btnY = ((Integer)mainBtnData[i][2]).intValue();
			int btnId = ((Integer)mainBtnData[i][3]).intValue();
			
			GameImageButton btn = new GameImageButton(btnName);
			btn.setName(String.valueOf(btnId));
			btn.setPosition(btnX, btnY);
			btn.addListener(new BaseClickListener(this.getParent(), this));
			addActor(btn);
		}
		// The list fills x 0..720, y 80..1080, just below the tab row at y 1120 and the line at y
		// 1080.
		rankList = new RankList(0, 80, 720, 1000);
		rankList.setScrollVisible(false);
		addActor(rankList);	
	}
	
	Label.LabelStyle style = new Label.LabelStyle(Frame.userMapNameFont,
			Color.WHITE);
	
	public class RankItem extends Group {
		LeadBoardBean bean;
		Image imgRankBg;
		Label labelRankNumber;
		/**
		 * Row pitch used both for the background rectangle in draw and for row spacing in
		 * setRankItem.
		 */
		public static final int rankItemHeight = 134;
		public RankItem(LeadBoardBean bean) {
			this.bean = bean;
			init();
		}
		int index;
		public void setIndex(int index){
			this.index = index;
			int bgIndex = index;
			// Clamp: index 0 gets rank_first_bg, index 7 gets rank_normal_bg.
			if (bgIndex>3){bgIndex=3;}
			imgRankBg = new Image(TextureAtlasManager.getRegion(rankBg[bgIndex]));
			imgRankBg.setPosition(20, 40);
			addActor(imgRankBg);
			int rankIndex = index+1;
			labelRankNumber = new Label(""+rankIndex, style);
			int x = 38;
			// Two-digit ranks shift 4 px left: index 9 shows "10" at x 34.
			if (rankIndex>9) x-=4;
			labelRankNumber.setPosition(x, 55, Align.center | Align.bottom);
			labelRankNumber.setFontScale(2);
			addActor(labelRankNumber);
		}
		private void init() {
			labelMapName = new Label(bean.getMapName(), style);
			labelMapName.setFontScale(1.9f);
			labelMapName.setPosition(80, 80);

			labelChallengerInfo = new Label("挑战人数:"+bean.getPlayNum(),
					style);
			labelChallengerInfo.setFontScale(1.3f);
			labelChallengerInfo.setColor(new Color(0xaaaaaaff));
			labelChallengerInfo.setPosition(85, 20);

			labelHasCompleted = new Label("过关人数:"+bean.getPassNumber(),
					style);
			labelHasCompleted.setFontScale(1.3f);
			labelHasCompleted.setColor(new Color(0xaaaaaaff));
			labelHasCompleted.setPosition(370, 20);
			
			//作者名称标签
			labelMapAuthor = new Label("作者:"+bean.getUserName(),
					style);
			labelMapAuthor.setFontScale(1.3f);
			labelMapAuthor.setColor(new Color(0xaaaaaaff));
			labelMapAuthor.setPosition(370, 73);

			// "#.00" prints no leading zero, so 0.5 becomes ".50" and is prefixed to "0.50"; zero
			// gives ".00", turned into "0.00". Float.parseFloat throws if the score is null or not
			// numeric.
			DecimalFormat df = new DecimalFormat("#.00");
			float score = Float.parseFloat(bean.getScore());
			String score_str = df.format(score);
			if (score_str.equals(".00")){score_str = "0.00";}
			if (score_str.startsWith(".")){score_str = "0"+score_str;}
			labelMark = new Label(score_str, style);
			labelMark.setColor(new Color(0xf45c00ff));
			labelMark.setFontScale(2);
			labelMark.setPosition(580, 90);
			Label fen = new Label("分", style); 
			fen.setColor(new Color(0xf45c00ff));
			fen.setFontScale(1.2f);
			fen.setPosition(660, 85);
			addActor(fen);

			addActor(labelMapName);
			addActor(labelChallengerInfo);
			addActor(labelHasCompleted);
			addActor(labelMark);
			addActor(labelMapAuthor);

			// Any non-zero pass status counts as completed.
			setCompleted(bean.getPassStatus() != 0);
		}
		int disStar = 30;
		int[] signStarX = { -disStar, 0, disStar }; // 星星间隔空间
		/**
		 * Three dark stars are centred on the parent 30 px apart, then the first number of slots
		 * get light stars on top. Example: number 2 lights the slots at -30 and 0. number must be
		 * 0..3, or signStarX is indexed out of range.
		 */
		private void addSignStar(Group parent, int number) {
			int bX = (int) (parent.getWidth() / 2);
			int bY = (int) (parent.getHeight() / 2);
			bY+=2;
			int maxStar = 3;
			// Dark stars are added first so the light ones draw over them.
			for (int i = maxStar - 1; i >= 0; i--) {
				Image darkStar = new Image(
						TextureAtlasManager.getRegion("selectlevel_signstar_dark"));
				darkStar.setPosition(signStarX[i] + bX, bY, Align.center);
				parent.addActor(darkStar);
			}
			for (int i = number - 1; i >= 0; i--) {
				Image lightStar = new Image(
						TextureAtlasManager.getRegion("selectlevel_signstar_light"));
				lightStar.setPosition(signStarX[i] + bX, bY,
						Align.center);
				parent.addActor(lightStar);
			}
		}

		Label labelMapName;
		Label labelMapAuthor;
		Label labelChallengerInfo;
		Label labelHasCompleted;
		Label labelMark;
		ShapeRenderer sRender = Utilize.getShapeRenderer();
		GameImageButton btnPlay;

		public void setMapName(String mapName) {
			labelMapName.setText(mapName);
		}
		public void setMapAuthor(String mapAuthor) {
			labelMapAuthor.setText(mapAuthor);
		}
		public void setCompleted(boolean bCompleted) {
			String txtBtn = "进入";

			if (bCompleted) {
				txtBtn = "已过关";
				btnPlay = new GameImageButton("rank_btn_played");
				// In game mode 1 a completed row shows the player's stars instead of the text.
				if (bean.getGameMode() == 1) {
					txtBtn = "";
					addSignStar(btnPlay, bean.getPlayerResult());
				}
			} else {
				btnPlay = new GameImageButton("rank_btn_play");
			}
			addActor(btnPlay);
			btnPlay.setPosition(575, 10);
			btnPlay.setName(String.valueOf(GAME_BTN_PLAY));
			// Clicks go to the scene's onClick, where id 0 does nothing.
			btnPlay.addListener(new BaseClickListener(GameRankListScene.this.getParent(), GameRankListScene.this));
			
			Label lText = new Label(txtBtn, style);
			lText.setAlignment(Align.center);
			lText.setFontScale(1.6f);
			lText.setPosition(
					btnPlay.getWidth() / 2 + 2,
					btnPlay.getHeight() / 2 + 6, Align.center);
			lText.setColor(Color.BLACK);
			btnPlay.addActor(lText);
		}

		public LeadBoardBean getBean() {
			return bean;
		}

		/**
		 * Ends the sprite batch to draw the row's filled background with ShapeRenderer under the
		 * batch's matrices, then restarts the batch before the children draw. super.draw needs the
		 * batch begun again, and the order also puts the rectangle beneath the labels.
		 */
		@Override
		public void draw(Batch batch, float parentAlpha) {
			batch.end();
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

			sRender.setProjectionMatrix(batch.getProjectionMatrix());
			
			sRender.setTransformMatrix(batch.getTransformMatrix());
			// Even and odd rows alternate between two dark colours.
			if (index%2==0){
				sRender.setColor(new Color(0x2f241eff));
			} else {
				sRender.setColor(new Color(0x382d27ff));
			}
			sRender.begin(ShapeRenderer.ShapeType.Filled);
			sRender.rect(getX(), getY(), Frame.GAME_WIDTH, rankItemHeight);
			sRender.end();

			
			batch.begin();
			super.draw(batch, parentAlpha);

		}

	}
	/**
	 * Scroll pane over a plain Group whose rows are placed by hand in setRankItem.
	 */
	public class RankList extends ScrollPane {
		private Group container;
		static final int height = 800;

		public RankList(int x, int y, int w, int h) {
			super(new Group(), skin);
			setPosition(x, y);
			
			setWidth(w);
			setHeight(h);

			container = (Group) getWidget();
		}

		public void setScrollVisible(boolean bVisible) {
			// Copies the skin's style so removing the knobs does not change the shared skin entry.
			ScrollPaneStyle style = new ScrollPaneStyle(skin.get(ScrollPaneStyle.class));
			if (!bVisible) {
				style.vScrollKnob = null;
				style.hScrollKnob = null;
			}
			setStyle(style);
		}

		/**设置排行榜项目以及点击某排行榜项目发生什么*/
		public void setRankItem(LeadBoardBean[] leadBoard, final int index) {
			removeAll();
			int len = leadBoard.length;
			int totalHeight = len*RankItem.rankItemHeight;
			if (totalHeight < getHeight()-RankItem.rankItemHeight){//设置不足的情况下高度
				totalHeight =  (int) (getHeight()-RankItem.rankItemHeight);
			}

			for (int i = 0; i < len; i++) {
				final LeadBoardBean bean = leadBoard[i];
				if (bean != null) {
					bean.setPageIndex(index);
					final RankItem item = new RankItem(bean);
					item.setIndex(i);
					item.addListener(new ChangeListener() {
						
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							final LeadBoardBean selectBean = item.getBean();
							// With map data already loaded, the game starts at once; otherwise the
							// data is fetched and stored in the bean first.
							if (selectBean.getMapdata() != null) {
								// 通知服务器开始游戏
								ChessNetManager.enterChallengeLevel(selectBean.getId(), null);

								SceneManager.getInstance().skipToScreen(
										GameRankListScene.this.getParent(),
										new GameScene(GameRankListScene.this.getParent(),
												selectBean));
							} else {
								showLoading(true);
								ChessNetManager.getCustomLevelData(
										selectBean.getId(), new ChessNetListener() {
											@Override
											public void onResult(boolean isSuccess, boolean isCancel,
													String errorCode, String message) {
												showLoading(false);
												if (isSuccess){
													selectBean.setMapData(message);
													// Switches scenes from a one-shot Action on this
													// pane, returning true, so it runs during a later
													// act() instead of inside the network callback.
													addAction(new Action() {
														@Override
														public boolean act(float delta) {
															ChessNetManager.enterChallengeLevel(selectBean.getId(), null);
															SceneManager.getInstance().skipToScreen(GameRankListScene.this.getParent(), new GameScene(GameRankListScene.this.getParent(), selectBean));
															return true;
														}
													});
												}else {
													// Failure shows the error toast the same way, also
													// from a one-shot Action.
													addAction(new Action() {
														@Override
														public boolean act(float delta) {
															ToastDialog.getInstance().show(LanguagesManager.getInstance().getString("getrankmap_err"), ToastDialog.TOAST_Y);
															return true;
														}
													});
												}
											}
										});
							}
						}
					});
					container.addActor(item);

					item.setPosition(0, totalHeight - i * RankItem.rankItemHeight);
				}
			}
			System.out.println("scrH="+getHeight());
			System.out.println("height="+(totalHeight+RankItem.rankItemHeight));
			container.setHeight(totalHeight+RankItem.rankItemHeight);
			// Applies the new container height and scrolls back to the top.
			reset();

		}

		public void reset() {
			invalidate();
			setScrollY(0);
		}

		public void removeAll() {
			container.clear();
		}

	}
}
