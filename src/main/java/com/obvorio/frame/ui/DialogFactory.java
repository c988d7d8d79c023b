/*
 * Singleton that builds the game's popup dialogs and passes each to DialogContainerManager. The
 * builders size a nine-patch background, centre info labels by measuring one line with
 * GlyphLayout, and add GameAnimationTextButtons. Most buttons report their id through
 * BaseClickListener to the given Frame and State, which decides what confirm, buy, cancel or play
 * does. newDialog instead names a bare Dialog after a page number and dispatches on it, while
 * addBuyTimesDialog also runs a live energy countdown that can turn its greyed or share button
 * back into a play button.
 */
package com.obvorio.frame.ui;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.obvorio.frame.BaseClickListener;
import com.obvorio.frame.Frame;
import com.obvorio.frame.LanguagesManager;
import com.obvorio.frame.PlatFormEventManager;
import com.obvorio.frame.Record;
import com.obvorio.frame.ShareListener;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.element.Position;
import com.obvorio.frame.scene.State;
import com.obvorio.game.dialog.ToastDialog;
import com.obvorio.game.element.chess.ElementManager;
import com.obvorio.game.manager.EnergyManager;
import com.obvorio.game.manager.TextureAtlasManager;
import com.obvorio.game.net.ChessNetConst;

public class DialogFactory {
	private static DialogFactory instance;
	// ======================= Dialog dailog Type============
	public final static int DIALOG_RANK_INFO = 8;

	/**
	 * Holds only the most recent newDialog result; the add and show builders work on their own
	 * local dialogs.
	 */
	private Dialog dialog;

	private DialogFactory() {

	}

	public static DialogFactory getInstance() {
		if (instance == null) {
			instance = new DialogFactory();
		}
		return instance;
	}

	/**
	 * 生成一个dialog之前,需要给自己的dialog取别名
	 * @param page
	 */
	public Dialog newDialog(int page) {
		dialog = new Dialog();
		dialog.setName(String.valueOf(page));// page相当于dialog的标号,同时也是名字
		setDialog(page);
		// Centred after setDialog so any size set there counts; with no size set, width and height
		// are 0 and the corner lands on the screen centre.
		dialog.setPosition((Frame.GAME_WIDTH - dialog.getWidth()) / 2,(Frame.GAME_HEIGHT - dialog.getHeight()) / 2);
		return dialog;
	}

	private void setDialog(int page) {
		switch (page) {

		default:
			System.err.println("未知dialog 类型");
			break;
		}
	}

	public void addConfirmRankDialog(final Frame parent,final State state,int confirmBtnId,String info) {
		// 21-unit nine-patch borders keep the corners unstretched at 452 by 244.
		Image bg = new Image(new NinePatch(TextureAtlasManager.getRegion("dialogbg"), 21, 21, 21, 21));
		bg.setWidth(452);
		bg.setHeight(244);
		// Back-key cancel is on with no listener, so the back key only fades the dialog out.
		final Dialog dialog = new Dialog(bg,true,null);
		LabelStyle style = new LabelStyle(Frame.uiFont, Color.WHITE);
		final Label infoLable = new Label(info, style);
		infoLable.setWrap(true);
		// Only the first line's width, at the label's scale, sets the x; later lines start at the
		// same x.
		float w = new GlyphLayout(Frame.uiFont, info.split("\n")[0]).width * infoLable.getScaleX();
		infoLable.setPosition((dialog.getWidth() - w) / 2, 130);
		dialog.addActor(infoLable);
		
		LabelStyle style1 = new LabelStyle(Frame.uiFont, new Color(0x069d0aff));
		// Confirm is placed 50 right of centre and cancel 50 left, both at y 15; confirmBtnId goes
		// to the caller's state through BaseClickListener.
		GameAnimationTextButton confirm = new GameAnimationTextButton(confirmBtnId
				, new Position(dialog.getWidth()/2+50,15, 1), LanguagesManager.getInstance().getString("confirm"),
				 style1, TextureAtlasManager.getRegion("dialogBtnBg"));
		confirm.addListener(new BaseClickListener(parent,state));
		
		LabelStyle style2 = new LabelStyle(Frame.uiFont, new Color(0xd90f0fff));
		GameAnimationTextButton cancel = new GameAnimationTextButton(0
				, new Position(dialog.getWidth()/2-50,15, 2), LanguagesManager.getInstance().getString("cancel"),
				 style2, TextureAtlasManager.getRegion("dialogBtnBg"));
		// Cancel carries id 0 and closes the dialog itself through Dialog.remove's fade-out
		// instead of reporting to the state.
		cancel.addListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				dialog.remove();
			}
			
		});
		dialog.addActor(confirm);
		dialog.addActor(cancel);
		DialogContainerManager.getInstance().addDialog(dialog);
	}
	
	public void addOpenAllRankDialog(final Frame parent,final State state,int openRankId,int cancelId,
			boolean isOpenDifficultMode,boolean fromWordMap) {
		Image bg = new Image(new NinePatch(TextureAtlasManager.getRegion("dialogbg"), 21, 21, 21, 21));
		bg.setWidth(492);
		bg.setHeight(274);
		final Dialog dialog = new Dialog(bg,true,null);
		String textKey;
		// Difficult mode takes precedence over the world-map flag when both are set.
		if(isOpenDifficultMode){
			textKey = "allRankOpenInfoForDifficultMode";
		}else if(fromWordMap){
			textKey = "allRankOpenInfo_worldMap";
		}
		else {
			textKey = "allRankOpenInfo";
		}
		// The chosen format string gets the fixed argument 6.
		String openAllRankInfoTxt = String.format(LanguagesManager.getInstance().getString(textKey), 6);
		LabelStyle style = new LabelStyle(Frame.uiFont, Color.WHITE);
		Label openAllRankInfo = new Label(openAllRankInfoTxt, style);
		openAllRankInfo.setWrap(true);
		String[] strShow = openAllRankInfoTxt.split("\n");
		GlyphLayout firstLine = new GlyphLayout(Frame.uiFont, strShow[0]);
		float fontH = firstLine.height * openAllRankInfo.getScaleX();
		float w = firstLine.width * openAllRankInfo.getScaleX();
		float showY = 214;
		System.out.println("fontH="+fontH);
		// Lowering y by one font height per line keeps the text top roughly at 214: three lines of
		// height 20 give 214 - 60 = 154.
		openAllRankInfo.setPosition((dialog.getWidth() - w) / 2, showY-strShow.length* fontH);
		dialog.addActor(openAllRankInfo);
		
		LabelStyle style1 = new LabelStyle(Frame.uiFont, new Color(0x069d0aff));
		GameAnimationTextButton buyRankOpen = new GameAnimationTextButton(openRankId
				, new Position(dialog.getWidth()/2+50,15, 1), LanguagesManager.getInstance().getString("buy"),
				 style1, TextureAtlasManager.getRegion("dialogBtnBg"));
		buyRankOpen.addListener(new BaseClickListener(parent,state));
		
		LabelStyle style2 = new LabelStyle(Frame.uiFont, new Color(0xd90f0fff));
		GameAnimationTextButton cancel = new GameAnimationTextButton(cancelId
				, new Position(dialog.getWidth()/2-50,15, 2), LanguagesManager.getInstance().getString("cancel"),
				 style2, TextureAtlasManager.getRegion("dialogBtnBg"));
		// Here cancel reports cancelId through BaseClickListener rather than removing the dialog
		// directly.
		cancel.addListener(new BaseClickListener(parent,state));
		dialog.addActor(buyRankOpen);
		dialog.addActor(cancel);
		DialogContainerManager.getInstance().addDialog(dialog);
	}
	
	public void addBuyTimesDialog(final Frame parent,final State state,final int rankIndex,
			final String playBtnTxt,int buyOneRankReplayId,int buyAllRankReplayId,int useTimeConfirmId,int cancelId) {
		EnergyManager.refreshEnergy();
		// The stored replay count for this map and rank; zero switches the play button to the grey
		// or share variants below.
		final int rankTimes = Record.getInstance().getRankTime(ElementManager.getMapIndex(), rankIndex);
		float TopH = 330;
		float BotomH = 232;
		float W = 554;
		Image topBg = new Image(new NinePatch(TextureAtlasManager.getRegion("buyTimesTopBg"), 21, 21, 34, 21));
		topBg.setWidth(W);
		topBg.setHeight(TopH);
		final Dialog dialog = new Dialog(true,null);
		// The top panel starts at 232 - 21 = 211, overlapping the bottom panel by 21; setBg sizes
		// the dialog to 554 by 330, so the height is then set to 330 + 232 - 21 = 541.
		topBg.setY(BotomH-21);
		dialog.setBg(topBg);
		dialog.setHeight(TopH+BotomH-21);
		
		Image botomBg = new Image(new NinePatch(TextureAtlasManager.getRegion("buyTimesBotomBg"), 21, 21, 21, 21));
		botomBg.setWidth(W);
		botomBg.setHeight(BotomH);
		// Added after the top panel, so the bottom panel draws over the 21-unit overlap.
		dialog.addActor(botomBg);
		
		// A horizontal line on the seam at y 232 and a vertical line at x 277 split the lower
		// panel into single-rank and all-rank halves.
		Image hline = new Image(new NinePatch(TextureAtlasManager.getRegion("horinzontalLine"), 0, 0, 1, 1));
		hline.setWidth(W);
		hline.setHeight(40);
		hline.setY(BotomH);
		
		Image vline = new Image(new NinePatch(TextureAtlasManager.getRegion("verticalLine")));
		vline.setHeight(BotomH);
		vline.setX(W/2);
		
		dialog.addActor(hline);
		dialog.addActor(vline);
		
		LabelStyle style = new LabelStyle(Frame.uiFont, Color.WHITE);
		String timeInfoTxt = String.format(LanguagesManager.getInstance().getString("timesInfo"), ElementManager.getMapIndex(),rankIndex, rankTimes);
		final Label timeInfo = new Label(timeInfoTxt, style);
		timeInfo.setWrap(true);
		timeInfo.setColor(new Color(0xc8926aff));
		timeInfo.setWidth(320);
		timeInfo.setAlignment(1);
		// Centring uses the second line, so the timesInfo text must contain a line break or index
		// 1 throws.
		float w = new GlyphLayout(Frame.uiFont, timeInfoTxt.split("\n")[1]).width * timeInfo.getScaleX();
		timeInfo.setPosition((dialog.getWidth() - w) / 2, 395);
		
		// Filled with the map index, the rank index and the fixed value 2.
		String singleTimeInfo = String.format(LanguagesManager.getInstance().getString("buySingleTimesInfo"),ElementManager.getMapIndex(), rankIndex, 2);
		Label buySingleInfo = new Label(singleTimeInfo, style);
		buySingleInfo.setFontScale(0.8f);
		buySingleInfo.setWrap(true);
		w = new GlyphLayout(Frame.uiFont, singleTimeInfo.split("\n")[0]).width * buySingleInfo.getScaleX();
		// Centred in the left half: a 200-wide first line starts at (277 - 200) / 2 = 38.5.
		buySingleInfo.setPosition((W/2 - w) / 2, 85);
		buySingleInfo.setAlignment(1);
		
		String allTimesInfoTxt = String.format(LanguagesManager.getInstance().getString("buyAllTimesInfo"), 10);
		Label allSingleInfo = new Label(allTimesInfoTxt, style);
		allSingleInfo.setFontScale(0.8f);
		w = new GlyphLayout(Frame.uiFont, allTimesInfoTxt.split("\n")[0]).width * allSingleInfo.getScaleX();
		// (3W/2 - w) / 2 centres it on the right half's midpoint 415.5: a 200-wide line starts at
		// (831 - 200) / 2 = 315.5.
		allSingleInfo.setPosition(( 3*W/2 - w) / 2, 85);
		allSingleInfo.setWrap(true);
		allSingleInfo.setAlignment(1);
		
		dialog.addActor(timeInfo);
		dialog.addActor(buySingleInfo);
		dialog.addActor(allSingleInfo);
		
		Color txtColor = new Color(0x069d0aff);
		LabelStyle buttonStyle = new LabelStyle(Frame.uiFont, txtColor);
		// The buy buttons sit at a quarter and three quarters of the width under each half; the
		// play button is centred at y 330 on the top panel.
		GameAnimationTextButton buyOneRank = new GameAnimationTextButton(buyOneRankReplayId
				, new Position(dialog.getWidth() / 4, 45, 16), LanguagesManager.getInstance().getString("buy"), buttonStyle, TextureAtlasManager.getRegion("dialogBtnBg"));
		buyOneRank.addListener(new BaseClickListener(parent, state));
		GameAnimationTextButton buyAllRank = new GameAnimationTextButton(buyAllRankReplayId
				, new Position(dialog.getWidth() * 3/ 4, 45, 16), LanguagesManager.getInstance().getString("buy"), buttonStyle, TextureAtlasManager.getRegion("dialogBtnBg"));
		buyAllRank.addListener(new BaseClickListener(parent, state));
		final GameAnimationTextButton inGame = new GameAnimationTextButton(useTimeConfirmId
				, new Position(dialog.getWidth() / 2, 330, 16), playBtnTxt, buttonStyle, TextureAtlasManager.getRegion("dialogBtnBg2"));
		inGame.addListener(new BaseClickListener(parent, state));
		
		// Sharing is offered only when this channel's online parameter equals "open"; null counts
		// as closed.
		String share_switch = Frame.event.getOnlineParam("share_switch_"+Frame.getPublishChannel());
		final Group shareGroup = new Group();
		dialog.addActor(shareGroup);
		// With no replays left, the play button is greyed and untouchable if the rank was already
		// shared or sharing is off; otherwise it becomes a share button with a hint bubble.
		if (rankTimes == 0) {
			if(Record.getInstance().isRankShared(ElementManager.getMapIndex(), rankIndex)
					|| share_switch==null
					|| !share_switch.equals("open")){
				inGame.setColor(Color.GRAY);
                inGame.setTouchable(Touchable.disabled);
			} else {
				Image bg = new Image(new NinePatch(TextureAtlasManager.getRegion("shareInfoBg"), 25, 10, 10, 10));
				bg.setWidth(200);
				bg.setHeight(40);
				bg.setPosition(335, 310);

				String shareInfoTxt = String.format(LanguagesManager.getInstance().getString("shareInfo"), 2);
				Label shareInfo = new Label(shareInfoTxt, style);
				shareInfo.setColor(new Color(0x3a3836ff));
				shareInfo.setFontScale(0.6f);
				shareInfo.setPosition(355, 305);
				shareGroup.addActor(bg);
				shareGroup.addActor(shareInfo);
				inGame.setText(LanguagesManager.getInstance().getString("share"));
				// Dropping the BaseClickListener added above keeps a share tap from also sending
				// useTimeConfirmId.
				inGame.clearListeners();
				inGame.addListener(new ClickListener(){
					@Override
					public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
                        inGame.setColor(Color.GRAY);
						return true;
					}
					
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						super.touchUp(event, x, y, pointer, button);
                        inGame.setColor(Color.WHITE);
                        String shareStatus = PlatFormEventManager.getInstance().getPlatFormEvent().getShareSupportStatus();
                        // A non-null support status is shown as a toast and no share is started.
                        if (shareStatus != null){
                            ToastDialog.getInstance().show(shareStatus, ToastDialog.TOAST_Y);
                        }
                        else{
                        	String title = "这也太难了，难道就没人过得了吗？我正在闯关达尔迷棋中“"+ConstParam.getMapName(ElementManager.getMapIndex(),ConstParam.gameMode)+"”的"+ElementManager.getMapIndex()+"-"+ElementManager.getLevelIndex();
                            PlatFormEventManager.getInstance().getPlatFormEvent().share(title, title, ChessNetConst.getShareLink(), new ShareListener() {
                                @Override
                                public void onResult(boolean isSuccess, boolean isCancel, String message) {
                                    ToastDialog.getInstance().show(message, ToastDialog.TOAST_Y);
                                    // The result message is always toasted; only success marks the
                                    // rank shared, which stops the share offer the next time this
                                    // dialog is built, and saves its time count as 2.
                                    if (isSuccess){
                                        Record.getInstance().setRankShared(ElementManager.getMapIndex(), rankIndex);
                                        Record.getInstance().saveRankTime(ElementManager.getMapIndex(), rankIndex, 2);
                                    }
                                }
                            });
                        }

                    }
				});
			}
		}
		
		GameAnimationButton back = new GameAnimationButton(cancelId
				, new Position(5, TopH+BotomH-52), TextureAtlasManager.getRegion("buyTimeCancelBtn"));
		back.addListener(new BaseClickListener(parent,state));
		dialog.addActor(buyOneRank);
		dialog.addActor(buyAllRank);
		dialog.addActor(inGame);
		dialog.addActor(back);
		// Seconds until the next energy point, read from the record with a default of 600 (ten
		// minutes).
		final int seconds  = Record.getInstance().readInteger("energySurSecs", 60 * 10);
		String recoverSecs = String.format(LanguagesManager.getInstance().getString("recoverSecs"), seconds/60,seconds%60);
		final Label recoverSecsInfo = new Label(recoverSecs, style){
			// A float countdown so per-frame deltas accumulate; it starts from the value read when
			// the dialog was built.
			float secs = seconds;
			public void act(float delta) {
				// On a resume flagged by Frame, energy is refreshed, the texts are updated and the
				// countdown is reloaded from the record, then the flag is cleared so this runs
				// once per resume.
				if(Frame.resumeForEnergyTime){
					EnergyManager.refreshEnergy();
					
					setTxt();
                    secs = Record.getInstance().readInteger("energySurSecs", 60 * 10);
					Frame.resumeForEnergyTime = false;
				}
				secs -= delta;
				// At zero the countdown restarts at 600 and one energy point is added before the
				// texts are refreshed.
				if(secs <= 0){
					secs = 60*10;
					EnergyManager.addEnergy(1);
					setTxt();
				}
				
				// The cast binds before the division, so 125.7 seconds gives 2 minutes and 5
				// seconds.
				String txt = String.format(LanguagesManager.getInstance().getString("recoverSecs"), (int)secs/60,(int)secs%60);
				setText(txt);
			};
			
			private void setTxt() {
				// Rereads the replay count; once it is positive, the play button gets back its
				// text, white colour, touchability and BaseClickListener, and the share hint is
				// hidden. A count of 0 leaves the button as it is.
				final int times = Record.getInstance().getRankTime(ElementManager.getMapIndex(), rankIndex);
				String timeInfoTxt = String.format(LanguagesManager.getInstance().getString("timesInfo"), ElementManager.getMapIndex(),rankIndex, times);
				timeInfo.setText(timeInfoTxt);
				if(times>0){
					inGame.setText(playBtnTxt);
					inGame.setColor(Color.WHITE);
	                inGame.setTouchable(Touchable.enabled);
	                shareGroup.setVisible(false);
	                inGame.clearListeners();
	                inGame.addListener(new BaseClickListener(parent, state));
				}
			}
		
		};
		
		recoverSecsInfo.setColor(new Color(0xd4cfccff));
		recoverSecsInfo.setAlignment(1);
		recoverSecsInfo.setFontScale(0.7f);
		w = new GlyphLayout(Frame.uiFont, recoverSecs.split("\n")[0]).width * timeInfo.getScaleX();
		recoverSecsInfo.setPosition((dialog.getWidth() - w) / 2,230);
		dialog.addActor(recoverSecsInfo);
		DialogContainerManager.getInstance().addDialog(dialog);		
	}
	
	/**
	 * Without back-key cancel or a close button, this dialog's only control is the confirm button.
	 */
	public void showUpgradeApkDialog() {
		LabelStyle uiStyle = new LabelStyle(Frame.uiFont, Color.WHITE);
		Image bg = new Image(new NinePatch(TextureAtlasManager.getRegion("dialogbg"), 21, 21, 21, 21));
		bg.setWidth(462);
		bg.setHeight( 274);
		Dialog dialog = new Dialog(bg);
		String infoTxt = LanguagesManager.getInstance().getString("menu_upgrade_apk");
		Label labelInfo = new Label(infoTxt,uiStyle);
		labelInfo.setFontScale(1);
		float w = new GlyphLayout(Frame.uiFont, infoTxt.split("\n")[0]).width * labelInfo.getScaleX();
		labelInfo.setAlignment(1);
		labelInfo.setPosition((dialog.getWidth()-w)/2, 145);
		dialog.addActor(labelInfo);
		LabelStyle uiStyle1 = new LabelStyle(Frame.uiFont, new Color(0x069d0aff));
		GameAnimationTextButton confirmBtn = new GameAnimationTextButton(11
				, new Position(dialog.getWidth() / 2, 30, 24), LanguagesManager.getInstance().getString("confirm"), uiStyle1, TextureAtlasManager.getRegion("dialogBtnBg2"));
		// An inline click handler takes the place of a State: it opens the share link through
		// Frame.event.openUrl and returns false.
		confirmBtn.addListener(new BaseClickListener(Frame.instance, new BaseClickListener.IBaseClickEvent() {
			@Override
			public boolean onClick(Actor clickActor) {
				Frame.event.openUrl(ChessNetConst.getShareLink());
				return false;
			}
		}));
		dialog.addActor(confirmBtn);
		DialogContainerManager.getInstance().addDialog(dialog);
	}
}
