/*
 * Runs one level of the board puzzle: it loads the board from the JSON level data through
 * ElementManager, turns taps on the board into select, move and block-click steps, and drives a
 * small state machine through setActionState. After each finished step it counts the spaces
 * between the two kings, and a count of zero means a win; otherwise ElementManager decides whether
 * the level is failed, and a dialog for the entry mode is shown. initGameData is the shared reset
 * point for first entry, replays, lessons and the next level. It rebuilds the board, the level
 * banner, the guide or lesson overlay and the UI banner. Dialog buttons come back through onClick
 * by numeric id, and guide overlays also intercept raw touches in the touch overrides.
 */
package com.obvorio.frame.scene;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.obvorio.frame.BaseClickListener;
import com.obvorio.frame.Frame;
import com.obvorio.frame.GameAssetManager;
import com.obvorio.frame.GameSoundManager;
import com.obvorio.frame.LanguagesManager;
import com.obvorio.frame.PlatFormEventManager;
import com.obvorio.frame.Record;
import com.obvorio.frame.ShareListener;
import com.obvorio.frame.action.ArcMoveToAction;
import com.obvorio.frame.analysis.GameAnalysis;
import com.obvorio.frame.billing.BillingCenter;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.element.GameShapeSprite;
import com.obvorio.frame.element.Position;
import com.obvorio.frame.particle.ParticleSprite;
import com.obvorio.frame.ui.Dialog;
import com.obvorio.frame.ui.DialogContainerManager;
import com.obvorio.frame.ui.DialogFactory;
import com.obvorio.frame.ui.GameAnimationButton;
import com.obvorio.frame.ui.GameAnimationImageButton;
import com.obvorio.frame.ui.GameAnimationTextButton;
import com.obvorio.frame.ui.GameImageButton;
import com.obvorio.frame.util.GameActionsFactory;
import com.obvorio.frame.util.Logger;
import com.obvorio.frame.util.Utilize;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obvorio.game.dialog.ToastDialog;
import com.obvorio.game.dialog.UploadMapDialog;
import com.obvorio.game.dialog.UploadScoreDialog;
import com.obvorio.game.element.block.BlockStar;
import com.obvorio.game.element.block.LyBlock;
import com.obvorio.game.element.chess.Chess;
import com.obvorio.game.element.chess.ChessConst;
import com.obvorio.game.element.chess.ElementManager;
import com.obvorio.game.element.chess.LyElement;
import com.obvorio.game.element.chess.Point;
import com.obvorio.game.leadboard.LeadBoardBean;
import com.obvorio.game.manager.ChessboardManager;
import com.obvorio.game.manager.TextureAtlasManager;
import com.obvorio.game.net.ChessNetConst;
import com.obvorio.game.net.ChessNetListener;
import com.obvorio.game.net.ChessNetManager;
import com.obvorio.game.teach.TeachElement;
import com.obvorio.game.teach.TeachEvent;
import com.obvorio.game.teach.TeachFactory;

import java.util.HashMap;
import java.util.Vector;

public class GameScene extends State {
	/** 进入游戏场景的来源 */
	public enum FROM_MODE {
		NORMAL, // 普通闯关模式
		DIY, // 自定义棋盘-预览
		CHALLENGE
	// 自定义关卡分享列表中的闯关模式
	}

	/**
	 * Current phase of the move/animation cycle; setActionState turns ACTION_CHESS_MOVED,
	 * ACTION_FINISH and WINACTION_FINISH into follow-up work instead of storing them, and stores
	 * any other value as given.
	 */
	protected ChessConst.ACTION_STATE actionState = ChessConst.ACTION_STATE.WAIT;

	Group chessBoard; // 棋盘

	private Group movableUnits; // 显示移动棋子可以落到的位置

	Label.LabelStyle numberStyle;
	Label.LabelStyle uiStyle;

	Label rankNum; // 当前关卡

	private boolean isTeaching = false; // 是否开启教学

	private boolean isGuideRank = false; // 是否引导

	private boolean pause = false;

	Actor eventActor;

	/**
	 * Set only when the win-rate request succeeds and parses, so the win dialog shows its rank
	 * prompt only after a successful response for the current init.
	 */
	private boolean hasGotRankInfo = false;
	private String winRate = "";

	private boolean isTipGuide = false; // 是移动提示的引导模式

	private FROM_MODE fromMode;

	public boolean isStarMode = false; // 判断当前是不是星星地图

	/**
	 * Present only for CHALLENGE entries; several CHALLENGE branches read its id, user name, map
	 * name and pass status without a null check.
	 */
	private LeadBoardBean diyLevelData;

	/**
	 * The active guide or lesson overlay, or null; board taps, hint display and the raw touch
	 * overrides all change behaviour while it is set.
	 */
	TeachEvent guideEvent;

	/**
	 * Passed to ElementManager.initData on every initGameData, so replays rebuild from the same
	 * data; DIY mode also hands it back to the editor and the upload dialog.
	 */
	JSONArray doc; // 棋盘数据

	/**
	 * onClick parses the clicked actor's name as an integer and switches on these ids, so each
	 * value must stay unique; closeBtn gets its name set explicitly from one of them.
	 */
	private final int GAME_BTN_RESET = 0; // 重新开始
	private final int GAME_BTN_CONTINUE = 1; // 继续
	private final int GAME_BTN_FAILED_DIALOG_REPLAY = 2; // 重玩
	@SuppressWarnings("unused")
	@Deprecated
	private final int GAME_BTN_UPLOAD = 3; // 上传
	private final int GAME_BTN_BACK = 4;
	private final int GAME_BTN_TEACH = 5;
	private final int GAME_BTN_SHARE = 6;
	private final int GAME_BTN_DIALOG_CANCEL = 7;
	private final int GAME_BTN_BUY_TEACH_SINGLE = 8; // 购买一局该关卡的教学
	private final int GAME_BTN_BUY_TEACH_ALL = 9; // 购买所有关卡教学
	private final int BTN_BUY_ONE_RANK_REPLAY = 10; // 购买一次该关卡
	private final int BTN_BUY_ALL_RANK_REPLAY = 11;// 购买所有次数
	private final int BTN_CONFIRM_REPLAY = 12;// 重玩(确认)
	private final int GAME_BTN_NEXT_LEVEL_CANCEL = 13;// 闯关胜利后次数不足，点击取消按扭
	private final int BTN_DIALOG_EXIT_CONFIRM = 14; // 退出游戏弹出对话框的确定事件
	private final int BTN_FAILED_DIALOG_CANCEL = 15;// 点击失败时，弹出对话框的取消
	private final int BTN_WIN_DIALOG_CANCEL = 16; // 胜利时，弹出的对话框的取消按钮
	private final int BTN_PAUSE_CONTINUE = 17;// 继续游戏
	public final int BTN_PAUSE = 18;
	private final int BTN_WIN_REPLAY = 19;// 胜利时的重玩按钮
	private final int BTN_HAS_STAR_TIP = 101; // 当存在三星时，确认

	/**
	 * Recreated by showUIBanner on every initGameData except in DIY mode, so it stays null for DIY
	 * scenes.
	 */
	GameUIBanner uiBanner;

	GameImageButton closeBtn;
	/**
	 * Kept as fields so the star animation in addEffectStarShow can turn their touch handling back
	 * on after it has disabled them.
	 */
	GameAnimationTextButton winReplayBtn;
	GameAnimationTextButton nextLevelBtn;
	GameAnimationTextButton share;

	/**
	 * One ParticleEffectPool per name in ConstParam.particleName, filled by initParticle;
	 * createStarParticle takes effects from the first pool.
	 */
	HashMap<String, ParticleEffectPool> particlepools;

	/**
	 * Used for NORMAL and DIY entries; diyLevelData stays null here.
	 */
	public GameScene(Frame game, FROM_MODE fromMode, JSONArray doc) {
		super(game);
		this.fromMode = fromMode;
		this.doc = doc;
	}

	/**
	 * CHALLENGE entry: the board data comes from the leaderboard bean, which is kept for the pass
	 * status, upload and analytics calls later.
	 */
	public GameScene(Frame game, LeadBoardBean diyLevelData) {
		super(game);
		fromMode = FROM_MODE.CHALLENGE;
		this.diyLevelData = diyLevelData;

		doc = diyLevelData.getMapdata();
	}

	/**
	 * 返回当前关卡的来源模式
	 */
	public FROM_MODE getFromMode() {
		return fromMode;
	}

	public LeadBoardBean getBean() {
		return diyLevelData;
	}

	/**
	 * The order matters: chessBoard must exist before initGameData adds element actors to it, and
	 * the particle pools must exist before any star particle can be created.
	 */
	public void init() {
		checkApk();

		// An online parameter equal to "open" for the publish channel turns pausing off globally,
		// so pauseGame does nothing afterwards.
		String hidePause = Frame.event
				.getOnlineParam("hide_pause_" + Frame.getPublishChannel());
		if (hidePause != null && hidePause.equals("open"))
			ConstParam.hasPause = false;

		numberStyle = new Label.LabelStyle(Frame.guideFont,
				Frame.guideFont.getColor());

		uiStyle = new Label.LabelStyle(Frame.uiFont, Color.WHITE);

		eventActor = new Actor();
		addActor(eventActor);

		assignResources();

		initParticle();

		initChessBoardUI();

		initGameData();

		initUI();

		// The device back key takes the same route as the on-screen back button.
		setBackBtnListener(new BackBtnListener() {

			@Override
			public void backEvent() {

				back();
			}
		});

		analysisLevelEnter();
	}

	/**
	 * Builds a pool per particle name with an initial capacity of 5 and a maximum of 8 free
	 * effects.
	 */
	private void initParticle() {
		particlepools = new HashMap<String, ParticleEffectPool>();

		for (int i = 0; i < ConstParam.particleName.length; i++) {
			ParticleEffectPool particlepool = new ParticleEffectPool(
					GameAssetManager.getInstance().getParticleEffect(
							ConstParam.particleName[i]), 5, 8);

			particlepools.put(ConstParam.particleName[i], particlepool);
		}
	}

	/**
	 * Converts the actor's local origin to stage coordinates and offsets it by half its size, so
	 * the particle starts at the actor's centre.
	 */
	public void createStarParticle(Actor star) {
		Vector2 v = new Vector2();
		star.localToStageCoordinates(v);

		createStarParticle(v.x + star.getWidth() / 2, v.y + star.getHeight()
				/ 2);
	}

	public void createStarParticle(float startX, float startY) {
		// DIY scenes never create uiBanner, so they return here before the banner lookup below.
		if (getFromMode() == FROM_MODE.DIY) {
			return;
		}

		ParticleSprite sprite = new ParticleSprite(getParent(), startX, startY,
				particlepools.get(ConstParam.particleName[0]).obtain());
		Interpolation arcInterpolation = new Interpolation.ExpIn(2, 0.2f);

		// Each initial velocity component is a random value in [-1000, 999], so each particle
		// curves along a different arc before reaching the banner.
		float speedX = Utilize.nextInt(2000) - 1000;
		float speedY = Utilize.nextInt(2000) - 1000;

		Vector2 vector = new Vector2();
		uiBanner.getCurrentStarPos(vector);

		// Flies to the banner's current star slot over 0.6 seconds with an ExpIn easing.
		ArcMoveToAction arcMoveAction = ArcMoveToAction.arcMoveTo(vector.x,
				vector.y, speedX, speedY, 0.6f, arcInterpolation);

		 // Runs once the arc ends: it removes the particle and only then refreshes the banner's
		 // star display, so the count updates as the particle arrives.
		 Action completeAction=new Action() {
			
			@Override
			public boolean act(float delta) {
				
				if(actor instanceof ParticleSprite){
					ParticleSprite sprite=(ParticleSprite)actor;
					
					sprite.remove();
					
					uiBanner.refreshStar();
				}
				
				return true;
			}
		 };

		sprite.addAction(Actions.sequence(arcMoveAction,completeAction));

		addActor(sprite);
	}

	/**
	 * Writes "notMySelf" as true whenever the "aim" flag has not been stored as true; nothing is
	 * written otherwise.
	 */
	private void checkApk() {
		if (!Record.getInstance().readBoolean("aim", false)) {
			Record.getInstance().saveBoolean("notMySelf", true);
		}
	}

	/**
	 * Clears the flag first so a stale rate from an earlier init is not shown; the flag is set
	 * again only when the response parses.
	 */
	private void requestRankInfo() {

		hasGotRankInfo = false;

		ChessNetManager.getCustomLevelWinrate(1, new ChessNetListener() {

			@Override
			public void onResult(boolean isSuccess, boolean isCancel,
					String errorCode, String message) {

				if (isSuccess) {
					try {
						// A response winrate of "0.734" becomes 73.4 and then the string "73"; a
						// missing or non-numeric value lands in the catch blocks and leaves the
						// flag false.
						String rateText = new JSONObject(message).optString("winrate");

						Float fRate = Float.parseFloat(rateText);
						float rate = fRate * 100;
						winRate = ((int) rate) + "";

						hasGotRankInfo = true;

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				}
			}

		});
	}

	/**
	 * Records a level-enter event keyed by map and level for NORMAL, or by user and map name for
	 * CHALLENGE; DIY entries record nothing.
	 */
	private void analysisLevelEnter() {
		if (fromMode == FROM_MODE.NORMAL) {
			GameAnalysis.getInstance().analysisData(
					GameAnalysis.keyLevelEnter,
					ElementManager.getMapIndex() + "_"
							+ ElementManager.getLevelIndex());
		} else if (fromMode == FROM_MODE.CHALLENGE) {
			GameAnalysis.getInstance().analysisData(
					GameAnalysis.keyLevelEnter,
					diyLevelData.getUserName() + "_" + diyLevelData.getMapName());
		}
	}

	/**
	 * Only NORMAL mode gets guides or lessons; isTeach picks a lesson event, otherwise the
	 * factory's guide event for the current level.
	 */
	private void addGuideEvent(boolean isTeach) {
		if (fromMode == FROM_MODE.NORMAL) {
			// A lesson started while the level banner shows is added again when the banner ends.
			if (guideEvent != null) {
				guideEvent.remove();
			}
			// A tip guide keeps the move hints visible in tint, while other guides hide them.
			if (!isTeach) {
				isGuideRank = false;
				guideEvent = TeachFactory.getInstance().getGuideEvent();

				if (guideEvent != null && guideEvent.isTip()) {
					isTipGuide = true;
				}

				// 当并未进行辅导的关卡中
				if (!TeachFactory.getInstance().hasTeach(
						ElementManager.getMapIndex(),
						ElementManager.getLevelIndex())) {
					// Marks levels that have no lesson of their own for the current map and level.
					isGuideRank = true;
				}

			} else {
				guideEvent = TeachFactory.getInstance().getTeachEvent();
			}

			// The overlay lives on the board group so it shares the board's coordinates, and its
			// first step starts after 0.5 seconds.
			if (guideEvent != null) {
				chessBoard.addActor(guideEvent);
				guideEvent.toNext(0.5f);
			}

		}
	}

	/**
	 * Builds a fixed 462x274 pause dialog whose only button resumes through BTN_PAUSE_CONTINUE.
	 */
	public void showPause() {
		Image bg = new Image(new NinePatch(TextureAtlasManager
				.getRegion("dialogbg"), 21, 21, 21, 21));
		float dialogW = 462;
		float dialogH = 274;

		bg.setWidth(dialogW);
		bg.setHeight(dialogH);

		Dialog dialog = new Dialog(bg);

		String infoTxt = LanguagesManager.getInstance().getString("pauseInfo");

		Label pauseInfo = new Label(infoTxt, uiStyle);
		pauseInfo.setFontScale(1.5f);

		// Only the first line of the text is measured and scaled by 1.5, so the label's left edge
		// centres that line inside the dialog.
		float w = new GlyphLayout(Frame.uiFont, infoTxt.split("\n")[0]).width
				* pauseInfo.getScaleX();

		pauseInfo.setAlignment(Align.center);
		pauseInfo.setPosition((dialog.getWidth() - w) / 2, 170);

		dialog.addActor(pauseInfo);

		Color txtColor = new Color(0x069D0AFF);
		Label.LabelStyle uiStyle = new Label.LabelStyle(Frame.uiFont, txtColor);
		// This local uiStyle shadows the field and is used only for the continue button's text
		// colour.
		GameAnimationTextButton continueBtn = new GameAnimationTextButton(
				BTN_PAUSE_CONTINUE, new Position(dialog.getWidth() / 2, 30,
						24), LanguagesManager.getInstance().getString(
						"continue"), uiStyle,
				TextureAtlasManager.getRegion("dialogBtnBg2"));
		continueBtn.addListener(new BaseClickListener(getParent(), this));

		dialog.addActor(continueBtn);

		DialogContainerManager.getInstance().addDialog(dialog);
	}

	/**
	 * The pause flag stops repeated calls from stacking pause dialogs; continueGame clears it when
	 * the dialog's button is pressed.
	 */
	public void pauseGame() {
		if (ConstParam.hasPause) {
			if (!pause) {

				pause = true;

				GameSoundManager.getInstance().pause();

				showPause();
			}
		}
	}

	@Override
	public void pause() {
		pauseGame();
	}

	@Override
	public void resume() {

	}

	/**
	 * Dispatches every dialog and toolbar button of this scene by the id stored in the clicked
	 * actor's name; a non-numeric name would throw NumberFormatException. It returns false for
	 * every id.
	 */
	@Override
	public boolean onClick(Actor clickActor) {
		int id = Integer.valueOf(clickActor.getName()).intValue();
		int rankTimes;
		switch (id) {
		// Passes true, so a times-limited level shows the buy-times dialog instead of consuming a
		// play at once.
		case GAME_BTN_RESET:
			// 重置
			resetGame(true);

			break;

		case GAME_BTN_CONTINUE:
			// 进行下一关
			toNextLevel();

			// The button's parent is the dialog, so removing it closes the win dialog after the
			// next level has been set up.
			clickActor.getParent().remove();

			break;

		case GAME_BTN_FAILED_DIALOG_REPLAY:

			// 重玩

			if (fromMode == FROM_MODE.NORMAL) {

				// In a times-limited level a remaining play is consumed before replaying; with
				// none left the buy dialog opens, and its cancel returns to the rank scene. DIY
				// entries do nothing on this id.
				clickActor.getParent().remove();

				rankTimes = Record.getInstance().getRankTime(
						ElementManager.getMapIndex(),
						ElementManager.getLevelIndex());

				if (ElementManager.timesLimit(ElementManager.getMapIndex(),
						ElementManager.getLevelIndex(), fromMode)) {
					// 重玩次数
					if (rankTimes > 0) {
						Record.getInstance().saveRankTime(
								ElementManager.getMapIndex(),
								ElementManager.getLevelIndex(), rankTimes - 1);

						replay();
					} else {
						DialogFactory.getInstance().addBuyTimesDialog(
								getParent(), this,
								ElementManager.getLevelIndex(),
								LanguagesManager.getInstance().getString(
										"replay"), BTN_BUY_ONE_RANK_REPLAY,
								BTN_BUY_ALL_RANK_REPLAY, BTN_CONFIRM_REPLAY,
								BTN_FAILED_DIALOG_CANCEL);
					}

				} else {
					replay();
				}
			} else if (fromMode == FROM_MODE.CHALLENGE) {

				clickActor.getParent().remove();

				replay();

			}
			break;

		case GAME_BTN_BACK:
			// 返回
			Logger.i("back");
			back();

			break;

		case GAME_BTN_TEACH:

			// 辅导计划
			if (isFreeTeach(ConstParam.gameMode)) {
				// The guard stops a second tap from restarting the lesson; initGameData then
				// reloads the board and starts the lesson overlay instead of the level banner.
				if (!isTeaching) {
					GameAnalysis.getInstance().analysisData(
							GameAnalysis.keyUseTeach,
							ElementManager.getMapIndex() + "_"
									+ ElementManager.getLevelIndex());

					isTeaching = true;

					initGameData();
				}

			} else {
				// 购买辅导模式
				showBuyTeachDialog();

			}
			break;

		case GAME_BTN_SHARE:
			GameAnalysis.getInstance().analysisData(
					GameAnalysis.keyShareStart,
					"");
			// 拼接分享信息
			String shareStatus = PlatFormEventManager.getInstance()
					.getPlatFormEvent().getShareSupportStatus();

			// A non-null status means sharing is unavailable, and the status text is shown as a
			// toast instead.
			if (shareStatus != null) {
				ToastDialog.getInstance().show(shareStatus, ToastDialog.TOAST_Y);
			} else {

				String mapName = ConstParam.getMapName(
						ElementManager.getMapIndex(), ConstParam.gameMode);

				// The share text is built from the map name and the map and level indexes.
				String title = "我在达尔迷棋中闯过了“" + mapName + "”的"+ElementManager.getMapIndex()
						+ "-" + ElementManager.getLevelIndex()
						+ ",你也来挑战一下吧！";

				PlatFormEventManager
						.getInstance()
						.getPlatFormEvent()
						.share(title, title, ChessNetConst.getShareLink(),
								new ShareListener() {

									@Override
									public void onResult(boolean isSuccess,
											boolean isCancel, String message) {

										ToastDialog.getInstance().show(message,
												200);
									}
								});
			}
			break;
		case GAME_BTN_DIALOG_CANCEL:
			clickActor.getParent().remove();

			break;
		case GAME_BTN_BUY_TEACH_SINGLE:

			// Purchases report back asynchronously; only success changes state and closes the
			// dialog, so a failed or cancelled payment leaves the purchase dialog open.
			getParent().getBillingCenter().pay(1,
					new BillingCenter.BillingResultListener() {

						@Override
						public void paySuccess(int id) {
							isTeaching = true;
							initGameData();

							clickActor.getParent().remove();
						}

						@Override
						public void payFailed(int id) {

						}

						@Override
						public void payCancel(int id) {

						}

					});

			break;

		case GAME_BTN_BUY_TEACH_ALL:

			getParent().getBillingCenter().pay(2,
					new BillingCenter.BillingResultListener() {

						@Override
						public void paySuccess(int id) {
							isTeaching = true;
							initGameData();

							clickActor.getParent().remove();
						}

						@Override
						public void payFailed(int id) {

						}

						@Override
						public void payCancel(int id) {

						}

					});

			break;

		case BTN_BUY_ONE_RANK_REPLAY:
			// 买一次通

			getParent().getBillingCenter().pay(3,
					new BillingCenter.BillingResultListener() {

						@Override
						public void paySuccess(int id) {
							// A successful purchase replays at once without touching the stored
							// play count.
							replay();
							clickActor.getParent().remove();
						}

						@Override
						public void payFailed(int id) {

						}

						@Override
						public void payCancel(int id) {

						}

					});

			break;
		case BTN_BUY_ALL_RANK_REPLAY:
			// 买所有通
			getParent().getBillingCenter().pay(4,
					new BillingCenter.BillingResultListener() {

						@Override
						public void paySuccess(int id) {
							replay();
							clickActor.getParent().remove();
						}

						@Override
						public void payFailed(int id) {

						}

						@Override
						public void payCancel(int id) {

						}

					});

			break;
		case BTN_CONFIRM_REPLAY:
			// 确定购买

			rankTimes = Record.getInstance().getRankTime(
					ElementManager.getMapIndex(),
					ElementManager.getLevelIndex());

			// With zero plays left the confirm does nothing and the dialog stays open; otherwise
			// one play is consumed and the level restarts.
			if (rankTimes != 0) {
				Record.getInstance()
						.saveRankTime(ElementManager.getMapIndex(),
								ElementManager.getLevelIndex(), rankTimes - 1);
				replay();

				clickActor.getParent().remove();

			}

			break;

		// All four cancel or exit ids leave the level for the rank scene.
		case BTN_WIN_DIALOG_CANCEL:
		case GAME_BTN_NEXT_LEVEL_CANCEL:
		case BTN_FAILED_DIALOG_CANCEL:
		case BTN_DIALOG_EXIT_CONFIRM:
			SceneManager.getInstance().skipToScreen(getParent(),
					new RankScene(getParent()));

			break;
		case BTN_PAUSE_CONTINUE:
			// The dialog is removed before resuming, and continueGame clears the pause flag so
			// pausing works again.
			clickActor.getParent().remove();
			continueGame();
			break;
		case BTN_PAUSE:
			pauseGame();

			break;
		case BTN_WIN_REPLAY:
			winReplay(clickActor);
			break;

		case BTN_HAS_STAR_TIP:
			clickActor.getParent().remove();
			replay();
			break;

		default:
			break;
		}
		// The click is never reported as consumed.
		return false;
	}

	/**
	 * Restarts the paused sound and clears the flag that pauseGame checks.
	 */
	private void continueGame() {

		GameSoundManager.getInstance().play();

		pause = false;
	}

	/**
	 * A lesson is free when the stored all-free flag is set, when the level's lesson was paid for
	 * in the given mode, or when the global game mode is not 0 and the current map index is 1.
	 */
	private boolean isFreeTeach(int gameMode) {

		boolean allFree = Record.getInstance().readBoolean(
				"allFreeTeach", false);

		// 五阶的第一关是免费的
		int i = 0;
		if (ConstParam.gameMode == 0) {
			i = 0;
		} else {
			i = ElementManager.getMapIndex() == 1 ? 1 : 0;
		}

		boolean singleFree = Record.getInstance().isPayTeach(
				ElementManager.getMapIndex(), ElementManager.getLevelIndex(),
				gameMode);

		// With gameMode 1 on map 1, i becomes 1 and the lesson is free whatever the stored flags
		// say.
		return i != 0 || allFree || singleFree;
	}

	/**
	 * Returns whether the replay went ahead; winReplay uses it to decide whether to close the win
	 * dialog.
	 */
	private boolean resetGame(boolean hasConfirm) {
		boolean flag = true;

		// 点击重置，显示剩余次数
		if (ElementManager.timesLimit(ElementManager.getMapIndex(),
				ElementManager.getLevelIndex(), fromMode)) {
			int rankTimes = Record.getInstance().getRankTime(
					ElementManager.getMapIndex(),
					ElementManager.getLevelIndex());

			// Outside star maps this stays true; on star maps a play may be consumed directly only
			// when the stored result for the level is 3 stars.
			boolean hasThreeStarPass = true; // 三星是否通关
			if (isStarMode) {
				// 为星星模式,判断星星条数是否为3
				if (Record.getInstance().getStarModeResult(
						ElementManager.getMapIndex(),
						ElementManager.getLevelIndex()) == 3) {
					// 三星全中
					hasThreeStarPass = true;
				} else {
					hasThreeStarPass = false;
				}
			}

			// Example: 2 plays left, hasConfirm false, non-star map: confirmReplay saves 1,
			// replays and this method returns true. With hasConfirm true the buy dialog is shown
			// even when plays remain.
			if (rankTimes > 0 && !hasConfirm && hasThreeStarPass) {

				confirmReplay();

			} else {

				DialogFactory.getInstance().addBuyTimesDialog(
						getParent(),
						this,
						ElementManager.getLevelIndex(),
						LanguagesManager.getInstance().getString("replay"),
						BTN_BUY_ONE_RANK_REPLAY, BTN_BUY_ALL_RANK_REPLAY,
						BTN_CONFIRM_REPLAY, GAME_BTN_DIALOG_CANCEL);

				// The replay did not happen here, so the caller keeps its dialog open.
				flag = false;

			}

		} else {
			// Levels without a play limit restart with no dialog.
			replay();
		}
		return flag;
	}

	/**
	 * Decrements without a lower bound; callers are expected to have checked that plays remain.
	 */
	private void confirmReplay() {
		int rankTimes = Record.getInstance().getRankTime(
				ElementManager.getMapIndex(), ElementManager.getLevelIndex());
		Record.getInstance().saveRankTime(ElementManager.getMapIndex(),
				ElementManager.getLevelIndex(), rankTimes - 1);
		replay();
	}

	private void winReplay(Actor clickActor) {

		// Closes the win dialog only when the replay actually started; otherwise the buy dialog
		// opens above it.
		if (resetGame(false)) {
			clickActor.getParent().remove();
		}
	}

	/**
	 * Builds a two-column purchase dialog: the left half offers this level's lesson, the right
	 * half all lessons, split by a line at W / 2.
	 */
	private void showBuyTeachDialog() {

		float TopH = 30;
		float BotomH = 242;

		float W = 444;

		Image topBg = new Image(new NinePatch(
				TextureAtlasManager.getRegion("buyTimesTopBg"), 21, 21, 34, 21));

		topBg.setWidth(W);

		Dialog dialog = new Dialog(true, null);
		// The top image overlaps the bottom panel by 34 units so the two backgrounds join into one
		// frame.
		topBg.setY(BotomH - 34);
		dialog.setBg(topBg);
		dialog.setHeight(TopH + BotomH);

		Image botomBg = new Image(new NinePatch(
				TextureAtlasManager.getRegion("buyTimesBotomBg"), 21, 21, 21,
				21));

		botomBg.setWidth(W);
		botomBg.setHeight(BotomH);

		dialog.addActor(botomBg);

		Image vline = new Image(new NinePatch(
				TextureAtlasManager.getRegion("verticalLine")));

		vline.setHeight(BotomH);

		vline.setX(W / 2);
		dialog.addActor(vline);

		Label.LabelStyle style = new Label.LabelStyle(Frame.uiFont, Color.WHITE);

		String singleTeachInfo = String.format(LanguagesManager.getInstance()
				.getString("buyOneRankTeachInfo"),
				ElementManager.getMapIndex(), ElementManager.getLevelIndex(), 2);

		Label buySingleTeachInfo = new Label(singleTeachInfo, style);
		buySingleTeachInfo.setFontScale(0.8f);
		buySingleTeachInfo.setWrap(true);

		// Measures the second line of the formatted text, so the localized string must contain at
		// least one line break.
		float w = new GlyphLayout(Frame.uiFont, singleTeachInfo.split("\n")[1]).width
				* buySingleTeachInfo.getScaleX();

		// Centres the measured line in the left half: with W 444, half is 222 and the x is (222 -
		// w) / 2.
		buySingleTeachInfo.setPosition((W / 2 - w) / 2, 85);
		buySingleTeachInfo.setAlignment(Align.center);

		String allTeachInfoTxt = String.format(LanguagesManager.getInstance()
				.getString("buyAllRankTeachInfo"), 10);

		Label buyAllRankTeachInfo = new Label(allTeachInfoTxt, style);
		buyAllRankTeachInfo.setFontScale(0.8f);

		w = new GlyphLayout(Frame.uiFont, allTeachInfoTxt.split("\n")[0]).width
				* buyAllRankTeachInfo.getScaleX();

		// Centres the measured first line in the right half, whose centre is at 3W/4, giving
		// ((3W/2) - w) / 2.
		buyAllRankTeachInfo.setPosition(((3 * W / 2) - w) / 2, 85);

		buyAllRankTeachInfo.setWrap(true);
		buyAllRankTeachInfo.setAlignment(Align.center);

		dialog.addActor(buySingleTeachInfo);
		dialog.addActor(buyAllRankTeachInfo);

		Color txtColor = new Color(0x069D0AFF);
		Label.LabelStyle style1 = new Label.LabelStyle(Frame.uiFont, txtColor);

		GameAnimationTextButton buySingle = new GameAnimationTextButton(
				GAME_BTN_BUY_TEACH_SINGLE, new Position(
						dialog.getWidth() / 2 - 120, 50, 16),
				LanguagesManager.getInstance().getString("buy"), style1,
				TextureAtlasManager.getRegion("dialogBtnBg"));
		buySingle.addListener(new BaseClickListener(getParent(), this));

		GameAnimationTextButton buyAll = new GameAnimationTextButton(
				GAME_BTN_BUY_TEACH_ALL, new Position(
						dialog.getWidth() / 2 + 120, 50, 16),
				LanguagesManager.getInstance().getString("buy"), style1,
				TextureAtlasManager.getRegion("dialogBtnBg"));
		buyAll.addListener(new BaseClickListener(getParent(), this));

		// 添加一个关闭按扭
		GameAnimationButton back = new GameAnimationButton(
				GAME_BTN_DIALOG_CANCEL, new Position(5, TopH + BotomH - 30),
				TextureAtlasManager.getRegion("buyTimeCancelBtn"));
		// The close button reuses the generic dialog-cancel id, which just removes its parent
		// dialog.
		back.addListener(new BaseClickListener(getParent(), this));

		dialog.addActor(buySingle);
		dialog.addActor(buyAll);

		dialog.addActor(back);

		DialogContainerManager.getInstance().addDialog(dialog);
	}

	/**
	 * NORMAL asks for confirmation first; DIY returns to the editor with the same board data;
	 * CHALLENGE returns straight to the level list.
	 */
	private void back() {

		if (fromMode == FROM_MODE.NORMAL) {

			DialogFactory.getInstance().addConfirmRankDialog(
					getParent(),
					this,
					BTN_DIALOG_EXIT_CONFIRM,
					LanguagesManager.getInstance().getString(
							"game_exit_dialog_confirm"));

		}
		else if (fromMode == FROM_MODE.DIY) {
			// 后退至数据编辑器界面

			SceneManager.getInstance().skipToScreen(getParent(),
					new ChessDataEditor(getParent(), doc));

		} else if (fromMode == FROM_MODE.CHALLENGE) {

			SceneManager.getInstance().skipToScreen(getParent(),
					new GameRankListScene(getParent()));
		}

	}

	@Override
	public void excute(int index) {

	}

	/**
	 * Clears hints and any guide overlay, reloads ElementManager from doc and re-adds the element
	 * actors, then starts the level banner or the lesson, checks for stars and rebuilds the UI
	 * banner.
	 */
	private void initGameData() {
		requestRankInfo();

		// Leftover move hints from the last attempt must not stay on the new board.
		if (movableUnits != null) {
			movableUnits.clear();
		}

		isTipGuide = false;
		// Removes the old overlay before the board is rebuilt, so touch handling sees no guide
		// until a new one is added.
		if (guideEvent != null) {
			guideEvent.remove();
		}
		guideEvent = null;

		// Reset must precede initData so pieces from the previous attempt do not carry over.
		ElementManager.reset();

		ElementManager.initData(doc);

		// 10行9列的棋盘
		for (int i = 0; i < ChessConst.CHESS_MAX_H; i++) {
			// Cells are fetched with x as the column and y as the row, and empty cells return null
			// and are skipped.
			for (int j = 0; j < ChessConst.CHESS_MAX_W; j++) {
				LyElement chess = ElementManager.getElement(j, i);
				if (chess != null) {
					chessBoard.addActor(chess);
				}
			}
		}

		// Normal play shows the level banner, which adds the guide event once it fades; a lesson
		// adds its overlay at once.
		if (!isTeaching) {
			setRankNum();
			showRank();

		} else {
			addGuideEvent(isTeaching);
		}

		// Runs after the elements are loaded, because it scans the grid ElementManager now holds.
		checkIsStarMode();

		// DIY previews run without the UI banner.
		if (fromMode != FROM_MODE.DIY) {
			showUIBanner();
		}
	}

	// 判断是否为星星地图
	private void checkIsStarMode() {

		// Becomes true when any cell holds a BlockStar.
		isStarMode = false;

		LyElement[][] lyElement = ElementManager.getElements();

		for (int i = 0; i < lyElement.length; i++) {
			for (int j = 0; j < lyElement[i].length; j++) {
				LyElement element = lyElement[i][j];

				if (element instanceof BlockStar) {
					isStarMode = true;
					break;

				}
			}
		}
	}

	/**
	 * 
	 * @Description 获取三星通关结果
	 * 
	 */
	public int getStarResult() {
		// Counts the BlockStars still on the board and subtracts them from 3: one left gives 2,
		// three left give 0; non-star maps give 0.
		int number = 0;

		if (!isStarMode) {
			return number;
		} else {
			// 遍历，获取还剩几个星星未统计
			number = 3;

			LyElement[][] lyElement = ElementManager.getElements();

			for (int i = 0; i < lyElement.length; i++) {
				for (int j = 0; j < lyElement[i].length; j++) {
					LyElement element = lyElement[i][j];

					if (element instanceof BlockStar) {
						number--;

					}
				}
			}
		}

		// More than three stars on the board would otherwise give a negative count.
		if (number < 0) {
			number = 0;
		}

		return number;
	}

	public void clearStars() {
		if (!isStarMode) {
			return;
		} 

		LyElement[][] lyElement = ElementManager.getElements();

		for (int i = 0; i < lyElement.length; i++) {
			for (int j = 0; j < lyElement[i].length; j++) {
				LyElement element = lyElement[i][j];

				if (element instanceof BlockStar) {
					// Only the grid cells are cleared; later grid scans such as getStarResult then
					// count no stars.
					lyElement[i][j] = null;

				}
			}
		}

	}

	/**
	 * Only NORMAL mode shows the banner; while it runs the state is ACTION_START, and WAIT is
	 * restored when it finishes.
	 */
	private void showRank() {
		if (fromMode == FROM_MODE.NORMAL) {
			actionState = ChessConst.ACTION_STATE.ACTION_START;

			final boolean limit = ElementManager.timesLimit(
					ElementManager.getMapIndex(),
					ElementManager.getLevelIndex(), fromMode);

			final Group showGroup = new Group();
			final Group txtGroup = new Group();
			txtGroup.setVisible(false);

			GameShapeSprite mask = new GameShapeSprite();
			mask.setVisible(false);
			// A 200-unit strip placed at y 540 behind the text.
			mask.createRectangle(true, 0, 0, Frame.GAME_WIDTH, 200);
			mask.setColor(new Color(0x554940FF));

			mask.setPosition(0, 540);

			// Starts the strip fully transparent, then fades it to 0.9 alpha over 0.3 seconds.
			SequenceAction sequence = new SequenceAction();

			sequence.addAction(Actions.alpha(0));
			sequence.addAction(Actions.visible(true));

			ParallelAction parallel = new ParallelAction();
			parallel.addAction(Actions.alpha(0.9f, 0.3f));
			sequence.addAction(parallel);

			mask.addAction(sequence);

			showGroup.addActor(mask);
			showGroup.addActor(txtGroup);

			// Without a play limit there is only one label, so the group takes a fixed height of
			// 200 and the label is centred in it.
			if (!limit) {
				txtGroup.setHeight(200);
			}

			Label.LabelStyle style = new Label.LabelStyle(Frame.rankNumFont,
					Frame.rankNumFont.getColor());

			float timesInfoLabelW = 0;
			float timesInfoLabelH = 0;

			Label timesInfoLabel = null;

			// Times-limited levels add the remaining-play count as a smaller label at the bottom
			// of the group.
			if (limit) {

				int times = Record.getInstance().getRankTime(
						ElementManager.getMapIndex(),
						ElementManager.getLevelIndex());
				String timesInfo = String.format("剩余次数:%d", times);

				timesInfoLabel = new Label(timesInfo, style);
				timesInfoLabel.setFontScale(0.6f);
				timesInfoLabel.setOrigin(Align.center);

				GlyphLayout timesInfoBounds = new GlyphLayout(Frame.rankNumFont, timesInfo);
				timesInfoLabelW = timesInfoBounds.width
						* timesInfoLabel.getFontScaleX();
				timesInfoLabelH = timesInfoBounds.height
						* timesInfoLabel.getFontScaleY();

				txtGroup.addActor(timesInfoLabel);
			}

			String rankNumInfo = String.format(LanguagesManager.getInstance()
					.getString("curRankNum"), ElementManager.getMapIndex(),
					ElementManager.getLevelIndex());

			Label rankNumInfoLable = new Label(rankNumInfo, style);
			rankNumInfoLable.setFontScale(1);

			txtGroup.addActor(rankNumInfoLable);

			GlyphLayout rankNumInfoBounds = new GlyphLayout(Frame.rankNumFont, rankNumInfo);
			float rankNumInfoW = rankNumInfoBounds.width
					* rankNumInfoLable.getFontScaleX();
			float rankNumInfoH = rankNumInfoBounds.height
					* rankNumInfoLable.getFontScaleY();

			float w;
			if (limit) {
				rankNumInfoLable.setY(30 + timesInfoLabelH);
				if (rankNumInfoW >= timesInfoLabelW) {
					// The narrower label is shifted by half the width difference: widths 200 and
					// 120 put the smaller label at x 40 and make the group 200 wide.
					timesInfoLabel.setX((rankNumInfoW - timesInfoLabelW) / 2);
					w = rankNumInfoW;
				} else {
					rankNumInfoLable.setX((timesInfoLabelW - rankNumInfoW) / 2);
					w = timesInfoLabelW;
				}

				// The group height covers the play count, a 30-unit gap, and the level label.
				txtGroup.setHeight(30 + timesInfoLabelH + rankNumInfoH);
			} else {
				w = rankNumInfoW;
				rankNumInfoLable
						.setY((txtGroup.getHeight() - rankNumInfoH) / 2);
			}

			txtGroup.setWidth(w);

			txtGroup.setOrigin(txtGroup.getWidth() / 2, txtGroup.getHeight()/2);

			// Centres the group on the screen, 10 units below the middle.
			txtGroup.setPosition((Frame.GAME_WIDTH - txtGroup.getWidth()) / 2,(Frame.GAME_HEIGHT - txtGroup.getHeight())/2-10);

			// Timeline: a 0.5 s wait, a stamp effect scaling 1 → 1.8 → 1, a 1.5 s hold, then the
			// whole banner fades over 0.5 s.
			SequenceAction action = new SequenceAction();
			// 显示
			action.addAction(Actions.delay(0.5f));
			action.addAction(Actions.visible(true));

			action.addAction(GameActionsFactory
					.getSealAction(new float[] { 1f, 1.8f, 1f }));

			// 停留1.5s
			action.addAction(Actions.delay(1.5f));

			// Hands the fade to showGroup so the mask and the text fade out together.
			action.addAction(new Action() {

				@Override
				public boolean act(float delta) {
					// 消失

					showGroup.addAction(Actions.sequence(
							Actions.alpha(0, 0.5f), new Action() {

								@Override
								public boolean act(float delta) {
									// The guide overlay starts only after the banner is gone, and
									// the state returns to WAIT at the same moment.
									addGuideEvent(isTeaching);
									actionState = ChessConst.ACTION_STATE.WAIT;
									// Here actor is showGroup, the actor this inner action runs
									// on.
									actor.remove();

									return true;
								}
							}));
					return true;
				}
			});

			txtGroup.addAction(action);

			addActor(showGroup);
		}
	}

	/**
	 * Updates the level label only in NORMAL mode and only once rankNum has been set.
	 */
	private void setRankNum() {
		if (fromMode == FROM_MODE.NORMAL) {
			if (rankNum != null) {
				String rankInfo = String.format(LanguagesManager.getInstance()
						.getString("curRankNum"), ElementManager.getMapIndex(),
						ElementManager.getLevelIndex());
				rankNum.setText(rankInfo);
			}
		}
	}

	/**
	 * Any earlier banner is removed first, so exactly one banner exists after each initGameData.
	 */
	private void showUIBanner() {
		if (uiBanner != null) {
			uiBanner.remove();
			uiBanner = null;
		}

		if (uiBanner == null) {
			uiBanner = new GameUIBanner(this);
		}
	}

	/**
	 * Reset and back buttons sit 20 units above the bottom screen edge on layer 1; the lesson
	 * button is added only in NORMAL mode.
	 */
	private void initUI() {
		GameAnimationImageButton resetBtn = new GameAnimationImageButton(
				GAME_BTN_RESET,new Position( 600,-Utilize.getScreenY() + 20),Utilize.findRegion(TextureAtlasManager.getGameAtlas(),
						"btnBg"),Utilize.findRegion(TextureAtlasManager.getGameAtlas(),
						"resetBtn"));
		resetBtn.addListener(new BaseClickListener(getParent(), this));

		GameAnimationImageButton backBtn = new GameAnimationImageButton(
				GAME_BTN_BACK, new Position(-18, -Utilize.getScreenY()+20),
				Utilize.findRegion(TextureAtlasManager.getGameAtlas(), "btnBg"),
				Utilize.findRegion(TextureAtlasManager.getGameAtlas(),
						"backBtn"));
		backBtn.addListener(new BaseClickListener(getParent(), this));

		addActorByLayer(resetBtn, 1);

		addActorByLayer(backBtn, 1);

		if (fromMode == FROM_MODE.NORMAL) {
			GameAnimationButton teachBtn = new GameAnimationButton(
					GAME_BTN_TEACH, new Position(360, -Utilize.getScreenY()+20,24),
					TextureAtlasManager.getRegion("teachBtn"));
			teachBtn.addListener(new BaseClickListener(getParent(), this));

			addActorByLayer(teachBtn, 1);

			// After a 5 s wait the button pulses to 1.2 three times, taking 0.8 s, 1.0 s and 1.2
			// s, and the whole cycle repeats forever.
			SequenceAction sequence = new SequenceAction();
			sequence.addAction(Actions.delay(5));

			sequence.addAction(Actions.scaleTo(1.2f, 1.2f, 0.4f));
			sequence.addAction(Actions.scaleTo(1.0f, 1.0f, 0.4f));

			sequence.addAction(Actions.scaleTo(1.2f, 1.2f, 0.5f));
			sequence.addAction(Actions.scaleTo(1.0f, 1.0f, 0.5f));

			sequence.addAction(Actions.scaleTo(1.2f, 1.2f, 0.6f));
			sequence.addAction(Actions.scaleTo(1.0f, 1.0f, 0.6f));

			teachBtn.addAction(Actions.repeat(-1, sequence));
		}
	}

	/**
	 * Reports a first clear to the server with the level's star result; levels already marked
	 * passed are not reported again.
	 */
	private void submitLevelCompleted() {
	    // A challenge level is checked by its own pass status, not by the built-in level's record.
	    boolean hasPass = fromMode == FROM_MODE.CHALLENGE ? diyLevelData.getPassStatus() != 0
	            : Record.getInstance().hasLevelPassed(
	            ElementManager.getMapIndex(), ElementManager.getLevelIndex(),
	            ConstParam.gameMode);

	    if (!hasPass) {
	        // 未提交过关卡
	        int levelMode = 0;
	        String mapId = null; // 关卡ID
	        // levelMode 2 is CHALLENGE; NORMAL uses 1 when the global game mode is 1 and 3
	        // otherwise; DIY stays 0 and is never submitted.
	        if (fromMode == FROM_MODE.CHALLENGE) {
	            levelMode = 2;
	            mapId = diyLevelData.getId();
	        } else if (fromMode == FROM_MODE.NORMAL) {
	            if (ConstParam.gameMode == 1) {
	                levelMode = 1;
	            } else {
	                levelMode = 3;
	            }
	            // 拼装数据
	            mapId = ElementManager.getCurrentMapId();

	        }
	        // The mode is copied to a final local so the asynchronous callback can use it.
	        if (levelMode != 0) {
	            final int levelMode_ = levelMode;
	            int result = getStarResult();
	            ChessNetManager.submitLevelSys(mapId, levelMode, result,
	                    new ChessNetListener() {

	                        @Override
	                        public void onResult(boolean isSuccess,
	                                boolean isCancel, String errorCode,
	                                String message) {
	                            // A failed request is stored locally by mode, map and level; a
	                            // successful one records nothing here.
	                            if (!isSuccess) {
	                                // 请求提交失败
	                                Record.getInstance().addLevelToCompletedList(
	                                        levelMode_,
	                                        ElementManager.getMapIndex(),
	                                        ElementManager.getLevelIndex());
	                            }
	                        }
	                    });

	        }

	    }

	}

	/**
	 * Runs when a win starts: it submits the clear, logs the pass event and saves the star result
	 * on star maps.
	 */
	private void handleWinData() {
	    // 上传关卡通关
	    submitLevelCompleted();

	    if (fromMode == FROM_MODE.NORMAL) {
	        GameAnalysis.getInstance().analysisData(GameAnalysis.keyLevelPass,
	                ElementManager.getMapIndex() + "_"
	                        + ElementManager.getLevelIndex());
	    } else if (fromMode == FROM_MODE.CHALLENGE) {
	        GameAnalysis.getInstance().analysisData(GameAnalysis.keyLevelPass,
	                diyLevelData.getUserName() + "_" + diyLevelData.getMapName());

	    }

	    // Stores the 0–3 star count for the current map and level indexes.
	    if (isStarMode) {
	        int result = getStarResult();
	        Record.getInstance().saveStarModeResult(
	                ElementManager.getMapIndex(),
	                ElementManager.getLevelIndex(), result);

	    }

	}

	/**
	 * Plays the win animation on both kings; only the green king's sequence carries the finish
	 * action, so WINACTION_FINISH fires when its animation ends.
	 */
	public void win() {
	    handleWinData();
	    GameSoundManager.getInstance().playSound("win");

	    // WINACTION_START is not one of the handled states, so setActionState just stores it.
	    setActionState(ChessConst.ACTION_STATE.WINACTION_START);

	    // 找到两个king
	    Chess redKing = ElementManager.getRedChessKing();
	    Chess greenKing = ElementManager.getGreenChessKing();

	    Action finishAction = new Action() {

	        @Override
	        public boolean act(float delta) {

	            setActionState(ChessConst.ACTION_STATE.WINACTION_FINISH);

	            return true;
	        }
	    };

	    // Both sequences last the same 2.1 s (0.4 + 0.4 + 0.8 + 0.5), so the kings end together.
	    winAnimation(redKing, true, null);
	    winAnimation(greenKing, false, finishAction);

	}

	/**
	 * @Description 显示胜利的动画
	 * @param element
	 *            执行动画的棋子
	 * @param isRed
	 *            决定旋转方向和最终移动到的位置
	 * @param finishAction
	 *            动画结束后执行的Action
	 */
	private void winAnimation(final LyElement element, boolean isRed,
	        final Action finishAction) {

	    // Brings the king to the front of its parent so it draws over the other pieces while it
	    // scales up.
	    element.toFront();

	    // 缩放、移动到棋盘中间
	    float highLight_scale = 2.0f;
	    float duration = 0.4f;

	    SequenceAction sequence = new SequenceAction();

	    // This loop runs once: the king grows to 2x while fading to 0.3 alpha, then returns to 1x
	    // and full alpha, 0.4 s each.
	    for (int i = 0; i < 1; i++) {
	        ParallelAction parallel = Actions.parallel();
	        parallel.addAction(Actions.scaleTo(highLight_scale, highLight_scale,
	                duration, new Interpolation.PowOut(2)));
	        parallel.addAction(Actions.alpha(0.3f, duration,
	                new Interpolation.PowOut(2)));

	        sequence.addAction(parallel);

	        parallel = Actions.parallel();
	        parallel.addAction(Actions.scaleTo(1.0f, 1.0f, duration,
	                new Interpolation.PowOut(2)));

	        parallel.addAction(Actions.alpha(1.0f, duration,
	                new Interpolation.PowOut(2)));

	        sequence.addAction(parallel);

	    }

	    duration = 0.8f;

	    ParallelAction parallel = new ParallelAction();

	    // 移动到棋盘中间的动作
	    float moveToX = ChessboardManager.getCoorXFromIndexX(
	            element.getIndexX(), ChessConst.CHESS_SPACE_W);
	    // Both kings move into their own column at row 5; the green king ends one cell row
	    // further, so the two sit next to each other.
	    float moveToY = ChessboardManager.getCoorYFromIndexY(5,
	            ChessConst.CHESS_SPACE_H);

	    if (!isRed) {
	        moveToY += ChessConst.CHESS_SPACE_H;
	    }

	    parallel.addAction(Actions.moveTo(moveToX, moveToY, duration,
	            new Interpolation.PowIn(8)));

	    sequence.addAction(parallel);

	    duration = 0.5f;

	    // 移动到对方老窝的动作
	    parallel = new ParallelAction();
	    // In the final 0.5 s the king grows to 5x and is fully faded after 0.35 s, so it vanishes
	    // before it reaches its target.
	    parallel.addAction(Actions.scaleTo(5.0f, 5.0f, duration));

	    parallel.addAction(Actions.alpha(0.0f, duration * 0.7f));

	    float moveOutX = moveToX;

	    float moveOutY = ChessboardManager.getCoorYFromIndexY(0,
	            ChessConst.CHESS_SPACE_H);

	    // Red spins clockwise toward row 9 and green anticlockwise toward row 0, each toward the
	    // other side's end of the board.
	    if (isRed) {
	        parallel.addAction(Actions.rotateBy(-360, duration,
	                new Interpolation.PowOut(2)));

	        moveOutY = ChessboardManager.getCoorYFromIndexY(
	                9, ChessConst.CHESS_SPACE_H);

	    } else {
	        parallel.addAction(Actions.rotateBy(360, duration,
	                new Interpolation.PowOut(2)));
	    }

	    parallel.addAction(Actions.moveTo(moveOutX, moveOutY,
	            duration, new Interpolation.PowOut(1)));

	    sequence.addAction(parallel);

	    // Only the king that was given a finish action reports the end of the win animation.
	    if (finishAction != null) {
	        sequence.addAction(finishAction);
	    }

	    element.addAction(sequence);
	}

	// 显示庆祝对话框
	public void showWinDialog() {
		// Builds the win dialog: spinning light, title, optional rank prompt, info text and
		// replay, next and optional share buttons; on star maps the buttons stay disabled until
		// the star animation ends.
		Image bg = new Image(new NinePatch(
				TextureAtlasManager.getRegion("buyTimesTopBg"), 21, 21, 34, 21));

		float bgWidth = 480f;
		float bgHeight = 360f;
		float exHeight = 0;
		// Non-star maps have no star row, so the dialog is 60 units shorter, 300 instead of 360.
		if (!isStarMode) {
			exHeight += 60;
		}

		bgHeight -= exHeight;

		bg.setWidth(bgWidth);
		bg.setHeight(bgHeight);

		Dialog dialog = new Dialog(bg);

		Image backLight = new Image(GameAssetManager.getInstance().getImg(
				"backLight"));
		backLight.setOrigin(backLight.getWidth() / 2, backLight.getHeight() / 2);
		backLight.setPosition((dialog.getWidth() - backLight.getWidth()) / 2,
				dialog.getHeight() - 300);

		dialog.addActor(backLight);

		backLight.toBack();

		// The light behind the dialog turns one full circle every 4 s, forever.
		backLight.addAction(Actions.repeat(-1, Actions.rotateBy(360, 4)));

		Image title = new Image(TextureAtlasManager.getRegion("dialogTitle2"));

		float scale = 0.85f;

		title.setScale(scale);
		// The title is centred by its scaled width and sits half above the dialog's top edge.
		title.setPosition((dialog.getWidth() - title.getWidth() * scale) / 2,
				dialog.getHeight() - title.getHeight() / 2);

		dialog.addActor(title);

		Label congratulations = new Label(LanguagesManager.getInstance()
				.getString("passRank"), uiStyle);

		congratulations.setAlignment(Align.center);

		congratulations.setFontScale(1.5f);

		congratulations.setPosition(title.getX() + 128 * scale, title.getY()
				+ 50 * scale);
		dialog.addActor(congratulations);

		Label curRankNum = new Label(String.format(LanguagesManager
				.getInstance().getString("curRankNum"),
				ElementManager.getMapIndex(), ElementManager.getLevelIndex()),
				uiStyle);

		curRankNum.setColor(new Color(0x444242FF));

		curRankNum.setAlignment(Align.center);

		curRankNum.setPosition(title.getX() + 168, title.getY() + 10);

		Label.LabelStyle style = new Label.LabelStyle(Frame.uiFont, new Color(
				0x069D0AFF));

		closeBtn = new GameImageButton("dialogBackBtn");
		closeBtn.setName(String.valueOf(BTN_WIN_DIALOG_CANCEL));
		closeBtn.setPosition(0, bg.getHeight() - 30);
		closeBtn.addListener(new BaseClickListener(getParent(), this));

		String replayTxt = LanguagesManager.getInstance().getString("replay1");

		winReplayBtn = new GameAnimationTextButton(BTN_WIN_REPLAY,
				new Position(dialog.getWidth() / 2 - 90, 25, Align.top),
				replayTxt, style,
				TextureAtlasManager.getRegion("dialogBtnBg"), 0.95f);
		winReplayBtn.addListener(new BaseClickListener(getParent(), this));

		// The share button appears only when the channel's online parameter is "open"; otherwise a
		// different info text is shown.
		String share_switch = Frame.event.getOnlineParam("share_switch_" + Frame.getPublishChannel());
		System.out.println("share_switch====="+share_switch);
		String surpassNumber=winRate;
		// winRate is already a whole-number string, so this mostly reformats it; on a parse
		// failure the raw text is kept.
		try {
		float rate=	Float.valueOf(winRate);
		
		surpassNumber=((int) rate)+"";
		} catch (Exception e) {
		}
		
		if(hasGotRankInfo){
			String sRankPrompt=String.format(LanguagesManager.getInstance()
				.getString("game_win_rank_prompt"), surpassNumber+"%");
			
			// Turns on libGDX colour markup on the shared UI font, so markup tags in the localized
			// prompt are parsed, for this and every later label that uses the font.
			uiStyle.font.getData().markupEnabled = true;
			
			Label rankPrompt = new Label(sRankPrompt, uiStyle);
			float rankPropY=160;
			if(isStarMode){
				rankPropY-=10;
			}
			rankPrompt.setFontScale(1.0f);
	
			rankPrompt.setPosition(40, rankPropY);

			dialog.addActor(rankPrompt);
		}

		String successInfoStr ;
		
		if (share_switch != null && share_switch.equals("open")) {
			 successInfoStr = LanguagesManager.getInstance().getString(
					"successInfo");
			 String shareTxt=LanguagesManager.getInstance().getString("share");
			 
			 share = new GameAnimationTextButton(
						GAME_BTN_SHARE, new Position(dialog.getWidth() / 2,
								25, 24), shareTxt,style,
						TextureAtlasManager.getRegion("dialogBtnBg"), 0.95f);

				share.addListener(new BaseClickListener(getParent(), this));
				
				dialog.addActor(share);
		} else {
			 successInfoStr = LanguagesManager.getInstance()
					.getString("shareTipInfo");
		}

		

		Label successInfo = new Label(successInfoStr, uiStyle);

		successInfo.setFontScale(0.8f);

		// The info text moves up by 25 when there is no rank prompt and by 10 more on non-star
		// maps: with neither it sits at 140.
		float sinfoY=105;
		
		if(!hasGotRankInfo){
			sinfoY+=25;
		}
		
		if(!isStarMode){
			sinfoY+=10;
		}
		successInfo.setPosition(40,sinfoY);

		dialog.addActor(successInfo);
		
		String nextRankTxt=LanguagesManager.getInstance().getString("nextRank");
		 
		nextLevelBtn = new GameAnimationTextButton(
				GAME_BTN_CONTINUE, new Position(dialog.getWidth() / 2
						+ 90, 25, Align.center), nextRankTxt,style,
				TextureAtlasManager.getRegion("dialogBtnBg"), 0.93f);

		nextLevelBtn.addListener(new BaseClickListener(getParent(), this));

		dialog.addActor(closeBtn);
		dialog.addActor(winReplayBtn);
		dialog.addActor(nextLevelBtn);

		// Blocks the buttons while the stars fly in; addEffectStarShow turns them back on.
		if (isStarMode) {
			// 显示星星

			nextLevelBtn.setTouchable(Touchable.disabled);
			winReplayBtn.setTouchable(Touchable.disabled);
			closeBtn.setTouchable(Touchable.disabled);
			
			if (share != null) {
				share.setTouchable(Touchable.disabled);
			}

			// Stars are laid out from x 120 and y 255, inside the dialog.
			addEffectStarShow(getStarResult(), 120, 255, dialog);
			

		}

		// The back key on this dialog leaves for the rank scene, like the close button.
		dialog.addBackKeyEventListener(new Dialog.BackKeyEventListener() {

			@Override
			public void cancelEvent() {
				// 返回关卡界面

				SceneManager.getInstance().skipToScreen(getParent(),
						new RankScene(getParent()));

			}
		});

		DialogContainerManager.getInstance().addDialog(dialog);
	}

	private void addEffectRainbow(final Group background) {

		Image rainbow = new Image(TextureAtlasManager.getRegion("win_rainbow"));

		rainbow.setOrigin(rainbow.getWidth() / 2, rainbow.getHeight() / 2);

		rainbow.setPosition(background.getWidth() / 2,
				background.getHeight() + 30, Align.center);

		rainbow.setRotation(90);

		float duration = 1.3f;
		Interpolation.PowIn powIn = new Interpolation.PowIn(1);

		Action actionRotate = Actions.rotateTo(0, duration, powIn);

		rainbow.addAction(actionRotate);

		background.addActor(rainbow);

		rainbow.toBack();

	}

	// 绘制星星
	private void addEffectStarShow(int starNumber, int showX, int showY,
			final Group background) {

		// Per-slot layout tables, indexed 0–2 from left to right.
		final int disW = 120; // 两星之间的间距
		final int exY[] = { 0, -10, 0 }; // 因为角度的存在，在Y轴的不同
		final float scale[] = { 1.1f, 1.3f, 1.1f }; // 不同的缩放比例
		final float bgStarRotate[] = { -20f, 0, 20f };// 背景星的角度
		final float durations[] = { 0.35f, 0.35f, 0.35f }; // 星星从伸展到其本身整个过程所持续的时间
		final float starWaiting[] = { 0, 0f, 0f }; // 几个星单独等待的时间

		final int bExX = -10;
		final int bExY = 2;

		// Clamped to 0–3 because the tables hold exactly three slots.
		if (starNumber < 0) {
			starNumber = 0;
		}
		if (starNumber > 3) {
			starNumber = 3;
		}
		// 背景星星不管几颗星星通关都存在
		for (int i = 0; i < 3; i++) {
			// Slot i is centred at showX + 120·i, so the three slots sit at 120, 240 and 360 with
			// the values passed in.
			int dstX = showX + disW * i;
			int dstY = showY + exY[i];

			float dstScale = scale[i];
			Image starBg = new Image(TextureAtlasManager.getRegion("StarB"));
			starBg.setOrigin(starBg.getWidth() / 2, starBg.getHeight() / 2);
			starBg.setScale(dstScale);
			starBg.setRotation(bgStarRotate[i]);
			starBg.setPosition(dstX, dstY, Align.center);
			background.addActor(starBg);

		}

		// 当没有星星通关
		if (starNumber == 0) {
			// 返回
			nextLevelBtn.setTouchable(Touchable.enabled);
			// With no earned stars no animation will re-enable the buttons, so they are enabled
			// here before returning.
			winReplayBtn.setTouchable(Touchable.enabled);
			closeBtn.setTouchable(Touchable.enabled);
			if (share != null) {
				share.setTouchable(Touchable.enabled);
			}

			return;
		}

		float needWaiting = 0;
		for (int i = 0; i < starNumber; i++) {
			float duration = durations[i];
			// The delay adds up per star (0.35 + 0.16 each): the stars start at 0.51 s, 1.02 s and
			// 1.53 s.
			needWaiting = needWaiting + durations[i] + 0.16f + starWaiting[i];

			int dstX = showX + disW * i;
			int dstY = showY + exY[i];
			float beginScale = 8;
			float dstScale = scale[i];

			Image star = new Image(TextureAtlasManager.getRegion("StarA"));
			star.setOrigin(star.getWidth() / 2, star.getHeight() / 2);

			Interpolation.PowIn powIn = new Interpolation.PowIn(2);

			star.setVisible(false); // 先隐藏
			// Each star starts at 8x scale, rotated 90°, offset by (-10, 2), and shrinks, turns
			// and slides onto its background slot in 0.35 s.
			star.setScale(beginScale);
			star.setRotation(90);
			star.setPosition(dstX + bExX, dstY + bExY, Align.center);

			Action actionDelay = Actions.delay(0.6f);
			Action actionWaiting = Actions.delay(needWaiting);
			Action actionAppear = Actions.visible(true);
			Action actionScale = Actions.scaleTo(dstScale, dstScale, duration,
					powIn);
			Action actionRotate = Actions.rotateTo(bgStarRotate[i], duration,
					powIn);
			Action actionMove = Actions.moveToAligned(dstX, dstY, Align.center,
					duration, powIn);
			Action actionMain = Actions.parallel(actionScale, actionRotate,
					actionMove);

			final String soundName;
			// Each slot plays its own sound when its star lands.
			if (i == 0) {
				soundName = "Star1";
			} else if (i == 1) {
				soundName = "Star2";
			} else {
				soundName = "Star3";
			}
			Action actionPlaySound = new Action() {
				@Override
				public boolean act(float delta) {
					GameSoundManager.getInstance().playSound(soundName);
					return true;
				}
			};

			
			
			Action actionEnd = new Action() {

				@Override
				public boolean act(float delta) {
					nextLevelBtn.setTouchable(Touchable.enabled);
					winReplayBtn.setTouchable(Touchable.enabled);
					closeBtn.setTouchable(Touchable.enabled);

					if (share != null) {
						share.setTouchable(Touchable.enabled);
					}

					// Returning false keeps this action running on every frame, so it keeps
					// setting the buttons touchable while the star exists.
					return false;
				}
			};
			

			Action starAction = Actions.sequence(actionWaiting, actionAppear,
					actionMain, actionPlaySound);
			// Only the first star unlocks the buttons, 0.6 s after it lands (about 1.46 s in), so
			// they may respond before later stars finish.
			if (i == 0) {
				// 第一个,区别对待事件触发
				starAction = Actions.sequence(actionWaiting, actionAppear,
						actionMain, actionPlaySound, actionDelay, actionEnd);
			}

			star.addAction(starAction);

			background.addActor(star);
		}

	}

	/**
	 * The NORMAL failure dialog offers cancel (to the rank scene), replay, and a smaller lesson
	 * button that uses the same lesson id as the toolbar.
	 */
	public void showNormalFailedDialog() {
		Image bg = new Image(new NinePatch(
				TextureAtlasManager.getRegion("dialogbg"), 21, 21, 21, 21));
		float dialogW = 462;
		float dialogH = 274;

		bg.setWidth(dialogW);
		bg.setHeight(dialogH);

		Dialog dialog = new Dialog(bg);

		String infoTxt = LanguagesManager.getInstance().getString(
				"game_failed_dialog_info");

		Label failedInfo = new Label(infoTxt, uiStyle);

		// Centres by the unscaled width of the first line.
		float w = new GlyphLayout(Frame.uiFont, infoTxt.split("\n")[0]).width
				* failedInfo.getScaleX();
		failedInfo.setAlignment(Align.center);
		failedInfo.setPosition((dialog.getWidth() - w) / 2, 150);

		dialog.addActor(failedInfo);

		Color txtColor = new Color(0xD90F0FFF);
		Label.LabelStyle uiStyle = new Label.LabelStyle(Frame.uiFont, txtColor);
		// The local uiStyle shadows the field and only sets the cancel button's text colour.
		GameAnimationTextButton cancelBtn = new GameAnimationTextButton(
				BTN_FAILED_DIALOG_CANCEL, new Position(dialog.getWidth() / 2 - 90,
						20, Align.top), LanguagesManager.getInstance()
						.getString("cancel"), uiStyle,
				TextureAtlasManager.getRegion("dialogBtnBg"));
		cancelBtn.addListener(new BaseClickListener(getParent(), this));

		Color txtColor1 = new Color(0x069D0AFF);
		Label.LabelStyle uiStyle1 = new Label.LabelStyle(Frame.uiFont,
				txtColor1);
		GameAnimationTextButton replayBtn = new GameAnimationTextButton(
				GAME_BTN_FAILED_DIALOG_REPLAY, new Position(
						dialog.getWidth() / 2 + 90, 20, Align.center), LanguagesManager
						.getInstance().getString("replay"), uiStyle1,
				TextureAtlasManager.getRegion("dialogBtnBg"));
		replayBtn.addListener(new BaseClickListener(getParent(), this));

		GameAnimationButton useTeach = new GameAnimationButton(GAME_BTN_TEACH,
				new Position(dialog.getWidth() / 2, 5, 24),
				TextureAtlasManager.getRegion("teachBtn"));
		useTeach.setScale(0.6f);

		useTeach.addListener(new BaseClickListener(getParent(), this));

		dialog.addActor(cancelBtn);
		dialog.addActor(replayBtn);
		dialog.addActor(useTeach);

		DialogContainerManager.getInstance().addDialog(dialog);
	}

	/**
	 * The CHALLENGE failure dialog has only cancel and replay, placed 50 units either side of the
	 * centre.
	 */
	public void showChallengeFailedDialog() {
		Image bg = new Image(new NinePatch(
				TextureAtlasManager.getRegion("dialogbg"), 21, 21, 21, 21));
		float dialogW = 462;
		float dialogH = 274;

		bg.setWidth(dialogW);
		bg.setHeight(dialogH);

		Dialog dialog = new Dialog(bg);

		String infoTxt = LanguagesManager.getInstance().getString(
				"game_failed_dialog_info");

		Label failedInfo = new Label(infoTxt, uiStyle);

		float w = new GlyphLayout(Frame.uiFont, infoTxt.split("\n")[0]).width
				* failedInfo.getScaleX();
		failedInfo.setAlignment(Align.center);
		failedInfo.setPosition((dialog.getWidth() - w) / 2, 150);

		dialog.addActor(failedInfo);

		Color txtColor = new Color(0xD90F0FFF);
		Label.LabelStyle uiStyle = new Label.LabelStyle(Frame.uiFont, txtColor);
		GameAnimationTextButton cancelBtn = new GameAnimationTextButton(
				BTN_FAILED_DIALOG_CANCEL, new Position(
						dialog.getWidth() / 2 - 50, 20, Align.top), LanguagesManager
						.getInstance().getString("cancel"), uiStyle,
				TextureAtlasManager.getRegion("dialogBtnBg"));
		cancelBtn.addListener(new BaseClickListener(getParent(), this));

		Color txtColor1 = new Color(0x069D0AFF);
		Label.LabelStyle uiStyle1 = new Label.LabelStyle(Frame.uiFont,
				txtColor1);
		GameAnimationTextButton replayBtn = new GameAnimationTextButton(
				GAME_BTN_FAILED_DIALOG_REPLAY, new Position(
						dialog.getWidth() / 2 + 50, 20, Align.center), LanguagesManager
						.getInstance().getString("replay"), uiStyle1,
				TextureAtlasManager.getRegion("dialogBtnBg"));
		replayBtn.addListener(new BaseClickListener(getParent(), this));

		dialog.addActor(cancelBtn);
		dialog.addActor(replayBtn);

		DialogContainerManager.getInstance().addDialog(dialog);
	}

	/**
	 * Builds the board group, its background and the hint layer, and installs the tap handler that
	 * drives piece selection and moves.
	 */
	@SuppressWarnings("unused")
	private void initChessBoardUI() {
		chessBoard = new Group();

		// Everything on the board, pieces, hints and guide overlays, uses the board's local
		// coordinates through this offset.
		chessBoard.setPosition(ChessConst.CHESS_BOARD_OFFX, ChessConst.CHESS_BOARD_OFFY);

		addActor(chessBoard);

		Image chessboardBg = new Image(GameAssetManager.getInstance().getImg(
				"chess_bg"));
		chessboardBg.setPosition(
				(Frame.GAME_WIDTH - chessboardBg.getWidth()) / 2,0
						);
		chessBoard.addActor(chessboardBg);

		// Added after the background so the move hints draw above it; tint also moves it to the
		// front.
		movableUnits = new Group();
		chessBoard.addActor(movableUnits);

		// A capture listener sees each touch before the board's children, so pieces and blocks do
		// not need their own listeners for this.
		chessBoard.addCaptureListener(new InputListener() {

			float touchDownX = 0;
			float touchDownY = 0;

			// While a guide step has a target element, only cells inside its rectangle are
			// accepted.
			private boolean canClick(int indexX, int indexY) {

				if (guideEvent != null) {
					TeachElement element = guideEvent.getCurTeachElement();

					// 引导中只允许点击指定区域
					if (element != null) {
						return guideEvent.getCurTeachElement().isInRect(indexX,
								indexY);
					}

				}

				return true;
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

				// Only the first pointer is tracked; returning true keeps receiving this touch's
				// later events.
				if (pointer != 0) {
					return true;
				}

				touchDownX = x;
				touchDownY = y;

				return true;
			}

			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {

				if (pointer != 0) {
					return;
				}

				super.touchUp(event, x, y, pointer, button);

				// 移动距离过大视为滑动，不处理点击
				if (Math.hypot(touchDownX - x, touchDownY - y) >= 30) {
					// A 20 by 25 movement is about 32 units apart and counts as a slide, so
					// nothing happens.
					return;
				}

				// 处理棋子
				int indexX = ChessboardManager.getIndexXFromCoorX(x);
				// Board-local touch coordinates become grid indexes, which are range-checked
				// below.
				int indexY = ChessboardManager.getIndexYFromCoorY(y);

				// Prints the tapped cell in the guide's XML format to standard output.
				System.out.println("<guide type=\"1\" ><ui type=\"mask\" x=\""
						+ indexX + "\" y=\"" + (indexY) + "\"/></guide>");

				if (indexX < 0 || indexX >= ChessConst.CHESS_MAX_W || indexY < 0 || indexY >= ChessConst.CHESS_MAX_H) {
					return;
				}

				if (!canClick(indexX, indexY)) {
					return;
				}

				// Every accepted tap clears the old hints and reports the current guide step as
				// done before the state becomes ACTION_START.
				movableUnits.clear();

				teachEventFinished();

				setActionState(ChessConst.ACTION_STATE.ACTION_START);

				final LyElement clickElement = ElementManager
						.getElement(indexX, indexY);

				final Chess selectChess = ElementManager.getSelectElement();

				// Stays true when the tap starts no animation, so ACTION_FINISH is sent at the end
				// of the handler; branches that start an animation finish through their callbacks
				// instead.
				boolean actionFinish = true;
				if (selectChess != null) {// 上次已经点中了
					if (clickElement != null) {// 这次点中了，有三种情况
						// Tapping the selected piece again clears the selection.
						if (selectChess.getKey().equals(clickElement.getKey())) {
							// 取消选中
							ElementManager.setSelectElement(null);
						} else if (selectChess.canMove(indexX, indexY)) {
							// 移动

							actionFinish = false;

							LyElement lyEle = ElementManager.getElement(
									indexX, indexY);

							// The target cell's centre is captured before the move, so a star
							// particle can start where the star was.
							final boolean isStar = lyEle instanceof BlockStar;

							Vector2 v = new Vector2();

							lyEle.localToStageCoordinates(v);

							final float starX = v.x + lyEle.getWidth() / 2;
							final float starY = v.y + lyEle.getHeight() / 2;

							// When the piece arrives, a block on the target cell gets click(false,
							// …); otherwise the follow-up action runs at once with delta 1.0.
							selectChess.move(indexX, indexY, new Action() {

								@Override
								public boolean act(float delta) {
									// 移动结束，

									Action action = new Action() {

										@Override
										public boolean act(float delta) {

											// Moving on to crawler moves goes through
											// ACTION_CHESS_MOVED; a star captured by this move
											// also starts its particle toward the banner.
											setActionState(ChessConst.ACTION_STATE.ACTION_CHESS_MOVED);
											
											if(isStar){
												createStarParticle(starX,starY);
											}
											return true;
										}
									};

									setActionState(ChessConst.ACTION_STATE.ACTION_START);

									if (clickElement instanceof LyBlock) {
										((LyBlock) clickElement).click(false,
												action);
									} else {
										// 移动到空位置,调用最后动画需要执行的Action
										action.act(1.0f);
									}

									return true;
								}
							});

							ElementManager.setSelectElement(null);
						} else {
							// 不能移动到该位置
							selectChess.cannotMoveTip(indexX, indexY);

							if (clickElement instanceof Chess) {
								// setSelectElement returns false when the piece has no possible
								// step, which shows a toast instead of the hints.
								if (!ElementManager
										.setSelectElement((Chess) clickElement)) {
									ToastDialog
											.getInstance()
											.show(LanguagesManager
													.getInstance()
													.getString(
															"curChessHasNoStep"),
													200);
								} else {
									tint((Chess) clickElement);

								}

							} else {
								ElementManager.setSelectElement(null);
							}

						}
					} else {
						// 空处
						if (selectChess.canMove(indexX, indexY)) {
							actionFinish = false;

							setActionState(ChessConst.ACTION_STATE.ACTION_START);

							// A delta of exactly 1.0 marks a finished move and leads to crawler
							// moves; any other delta ends the step with ACTION_FINISH.
							selectChess.move(indexX, indexY, new Action() {

								@Override
								public boolean act(float delta) {

									if (delta == 1.0f) {
										setActionState(ChessConst.ACTION_STATE.ACTION_CHESS_MOVED);
									} else {
										setActionState(ChessConst.ACTION_STATE.ACTION_FINISH);
									}

									return true;
								}
							});

						} else {
							// 不能移动到该位置
							selectChess.cannotMoveTip(indexX, indexY);
						}

						// The selection is cleared whether or not the move was allowed.
						ElementManager.setSelectElement(null);
					}

				} else { // 上次没有选中
					if (clickElement != null) {// 直接选中棋子
						// With no selection, a piece becomes selected, and a block is clicked
						// directly with the same delta-1.0 callback rule as above.
						if (clickElement instanceof Chess) {

							/**
							 * 判断当前点中的棋子是否能够移动
							 */

							if (!ElementManager
									.setSelectElement((Chess) clickElement)) {
								ToastDialog
										.getInstance()
										.show(LanguagesManager.getInstance()
												.getString("curChessHasNoStep"),
												200);
							}

							else {
								tint((Chess) clickElement);

							}

						} else if (clickElement instanceof LyBlock) {

							actionFinish = false;

							setActionState(ChessConst.ACTION_STATE.ACTION_START);

							// 判断点击是否正确
							((LyBlock) clickElement).click(true, new Action() {

								@Override
								public boolean act(float delta) {

									if (delta == 1.0f) {
										setActionState(ChessConst.ACTION_STATE.ACTION_CHESS_MOVED);
									} else {
										setActionState(ChessConst.ACTION_STATE.ACTION_FINISH);
									}

									return true;
								}
							});

						}
					}
				}

				// Reached with true for selections, deselections and refused moves, which have no
				// animation to wait for.
				if (actionFinish) {
					setActionState(ChessConst.ACTION_STATE.ACTION_FINISH);
				}
			}

		});

	}

	/**
	 * Shows a hint circle on each cell the piece can move to, unless a lesson is running or a
	 * non-tip guide is active.
	 */
	private void tint(Chess clickElement) {
		// 判断当前的教学类型
		boolean showTip = true;

		if (isTeaching) {
			showTip = false;
		} else {
			if (guideEvent != null && !isTipGuide) {
				showTip = false;
			}
		}

		if (showTip) {
			// 显示当前可以移动的范围
			@SuppressWarnings("deprecation")
			Vector<Vector2> movableArray = clickElement.getMovable();

			if (movableArray != null) {
				for (Vector2 vector2 : movableArray) {
					float toX = ChessboardManager
							.getCoorXFromIndexX(
									(int) vector2.x,
									ChessConst.CHESS_SPACE_W);

					float toY = ChessboardManager
							.getCoorYFromIndexY(
									(int) vector2.y,
									ChessConst.CHESS_SPACE_H);

					Image circle = new Image(TextureAtlasManager
							.getRegion("tip_move"));

					// Centres the circle on the cell: an 80-unit circle on a 70-unit cell moves 5
					// units left and down.
					circle.setPosition(toX
							- (circle.getWidth() - ChessConst.CHESS_SPACE_W)
							/ 2,
							toY
									- (circle.getHeight() - ChessConst.CHESS_SPACE_H)
									/ 2);

					movableUnits.addActor(circle);

					movableUnits.toFront();
				}
			}

		}
	}

	/**
	 * Tells the overlay the current step was done; it does nothing without an overlay.
	 */
	private void teachEventFinished() {
		if (guideEvent != null) {
			guideEvent.oneEventFinish();
		}
	}

	private void teachEventToNext() {
		if (guideEvent != null) {
			// toNext returning false means the overlay has no further steps, so it is removed and
			// dropped.
			if (!guideEvent.toNext()) {
				Logger.i("teachEventToNext guideEvent == null");
				guideEvent.remove();
				guideEvent = null;
			}
		}
	}

	@Override
	public void assignResources() {
		super.assignResources();
	}

	public void loadRes() {

	}

	public void unloadRes() {
	}

	public ChessConst.ACTION_STATE getActionState() {
		return actionState;
	}

	/**
	 * Advances within the map and sets up the next level, or opens the next map's world scene
	 * after the map's last level.
	 */
	private void toNextLevel() {
		// Example: with 15 levels, level 14 moves to 15 here, while level 15 would give 16 and go
		// to the world map.
		if (ElementManager.getLevelIndex() + 1 <= ElementManager.getLevelNum()) {

			/** 胜利后数据操作 */
			ElementManager.nextLevel();
			if (fromMode == FROM_MODE.NORMAL) {
				GameAnalysis.getInstance().analysisData(
						GameAnalysis.keyLevelEnter,
						ElementManager.getMapIndex() + "_"
								+ ElementManager.getLevelIndex());
			}

			// 剩余次数
			int rankTimes = Record.getInstance().getRankTime(
					ElementManager.getMapIndex(),
					ElementManager.getLevelIndex());

			// Entering a times-limited level consumes a play; with none left the buy dialog opens,
			// and its cancel returns to the rank scene.
			if (ElementManager.timesLimit(ElementManager.getMapIndex(),
					ElementManager.getLevelIndex(), fromMode)) {

				if (rankTimes > 0) {
					Record.getInstance().saveRankTime(
							ElementManager.getMapIndex(),
							ElementManager.getLevelIndex(), rankTimes - 1);

					initGameData();
				} else {
					DialogFactory.getInstance().addBuyTimesDialog(
							getParent(),
							this,
							ElementManager.getLevelIndex(),
							LanguagesManager.getInstance().getString("replay"),
							BTN_BUY_ONE_RANK_REPLAY, BTN_BUY_ALL_RANK_REPLAY,
							BTN_CONFIRM_REPLAY, GAME_BTN_NEXT_LEVEL_CANCEL);

				}
			} else {
				initGameData();
			}

		} else {
			SceneManager.getInstance().skipToScreen(
					getParent(),
					new WorldMap(getParent(), ElementManager.getMapIndex() + 1));
		}

	}

	/**
	 * Logs a fresh level-enter event before rebuilding the board.
	 */
	private void replay() {
		analysisLevelEnter();
		initGameData();
	}

	/**
	 * State machine for the move cycle: three states trigger further work, and any other value is
	 * simply stored.
	 */
	public void setActionState(ChessConst.ACTION_STATE newState) {

		// After a piece move the state goes back to ACTION_START while ElementManager runs the
		// crawler moves; when they end, ACTION_FINISH triggers the win and failure checks.
		// ACTION_CHESS_MOVED itself is never stored.
		if (newState == ChessConst.ACTION_STATE.ACTION_CHESS_MOVED) {
			// 当前棋子移动执行完毕

			setActionState(ChessConst.ACTION_STATE.ACTION_START);

			// 继续后续的判断
			ElementManager.crawlerMoves(new Action() {

				@Override
				public boolean act(float delta) {

					setActionState(ChessConst.ACTION_STATE.ACTION_FINISH);

					return true;
				}
			});

		} else if (newState == ChessConst.ACTION_STATE.ACTION_FINISH) {
			// 某个关键阶段执行完毕，此时要切换到下一个阶段，要判断各种状态

			teachEventToNext();

			// 获取当前两个king的位置
			Point redKingPoint = new Point(ElementManager
					.getRedChessKing().getIndexX(),
					ElementManager.getRedChessKing().getIndexY());

			Point greenKingPoint = new Point(ElementManager
					.getGreenChessKing().getIndexX(),
					ElementManager.getGreenChessKing().getIndexY());

			// Read so that win or failure dialogs open only while this scene is the current one.
			State curState = SceneManager.getInstance().getCurrentState();

			// 获取两个king之间的空间点数
			int spaceNum = LyElement.getLineSpaceNum(
					ElementManager.getElements(), redKingPoint,
					greenKingPoint);

			// Zero spaces between the two kings counts as a win, and win() runs only when the
			// current state is a GameScene.
			if (spaceNum == 0) {
				Logger.i("胜利");

				if (curState instanceof GameScene) {

					win();
				} else {
					actionState = ChessConst.ACTION_STATE.WAIT;
				}

			} else {
				actionState = ChessConst.ACTION_STATE.WAIT;

				// Failure shows the dialog for the mode; DIY previews get none and just return to
				// WAIT.
				if (curState == this && ElementManager.isFailed()) {
					if (fromMode == FROM_MODE.NORMAL) {
						showNormalFailedDialog();
					} else if (fromMode == FROM_MODE.CHALLENGE) {
						showChallengeFailedDialog();
					}
				}
			}

		} else if (newState == ChessConst.ACTION_STATE.WINACTION_FINISH) {

			// CHALLENGE offers the score upload, with the star count on star maps.
			if (fromMode == FROM_MODE.CHALLENGE) {

				UploadScoreDialog dialog = new UploadScoreDialog(getParent(),
						this, diyLevelData.getId());

				if (isStarMode) {
					dialog.setPlayerResult(getStarResult());
				}

				dialog.showUploadScore();

			} else if (fromMode == FROM_MODE.DIY) {

				// A DIY map can be uploaded only when no stars are left on the board; otherwise
				// the player must replay.
				int starNum = ElementManager.getSurplusStar(ElementManager
						.getElements());

				// 如果星星地图还有星星未吃光. 数据不上传
				if (starNum == 0) {
					showUploading();
				} else {
					showHasStarTipDialog();
				}

			} else if (fromMode == FROM_MODE.NORMAL) {
				// 关卡普通通关

				isTeaching = false;

				// With game mode 1 on map 1 (or lower), levels below 13 show a short banner that
				// moves on by itself; other levels get the full win dialog.
				if (ConstParam.gameMode == 1 && ElementManager.getMapIndex() <= 1
						&& ElementManager.getLevelIndex() < 13) {

					// 前几关只显示通关提示
					showTeachComplete();
				} else {
					// 其余关卡弹出对话框
					showWinDialog();
				}

				// Saves progress after the dialog or banner is created; the banner's toNextLevel
				// runs later, after this returns.
				saveData();

			}

			// Every win path returns to WAIT here, after its dialog or banner is set up.
			actionState = ChessConst.ACTION_STATE.WAIT;
		} else {
			actionState = newState;
		}
	}

	// 通关后短暂显示提示，然后进入下一关
	private void showTeachComplete() {

		// A full-screen overlay fades in over 0.3 s, stays 1 s, fades out over 0.3 s, then removes
		// itself and opens the next level.
		final Group group = new Group();
		group.setWidth(Frame.GAME_WIDTH);
		group.setHeight(Frame.GAME_HEIGHT);
		group.setColor(1, 1, 1, 0);

		GameShapeSprite mask = new GameShapeSprite();
		mask.createRectangle(true, 0, 0, Frame.GAME_WIDTH, Frame.GAME_HEIGHT);
		mask.setColor(0, 0, 0, 0.3f);

		group.addActor(mask);

		Image backLight = new Image(GameAssetManager.getInstance().getImg(
				"backLight"));
		backLight.setOrigin(backLight.getWidth() / 2, backLight.getHeight() / 2);
		backLight.setPosition((group.getWidth() - backLight.getWidth()) / 2,
				(group.getHeight() - backLight.getHeight()) / 2);

		// The light turns 10° every 0.3 s, forever, until the overlay is removed.
		backLight.addAction(Actions.repeat(-1, Actions.rotateBy(10, 0.3f)));

		group.addActor(backLight);

		Image content = new Image(TextureAtlasManager.getRegion("dialogTitle"));
		content.setPosition((group.getWidth() - content.getWidth()) / 2,
				(group.getHeight() - content.getHeight()) / 2);

		group.addActor(content);

		Label congratulations = new Label(LanguagesManager.getInstance()
				.getString("passRank"), uiStyle);
		congratulations.setAlignment(Align.center);

		congratulations.setFontScale(1.5f);

		congratulations.setPosition(content.getX() + 140, content.getY() + 95);
		group.addActor(congratulations);

		// 关卡信息
		String rankInfo = String.format(LanguagesManager.getInstance()
				.getString("curRankNum"), ElementManager.getMapIndex(),
				ElementManager.getLevelIndex());
		Label curRankNum = new Label(rankInfo, uiStyle);
		curRankNum.setColor(new Color(0x444242FF));

		float w = new GlyphLayout(Frame.uiFont, rankInfo).width;

		curRankNum.setPosition(content.getX()
				+ (content.getWidth() - w) / 2, content.getY() + 10);
		group.addActor(curRankNum);

		group.addAction(Actions.sequence(
				Actions.alpha(1, 0.3f),

				Actions.delay(1f), Actions.alpha(0, 0.3f), new Action() {

					@Override
					public boolean act(float delta) {

						actor.remove();

						toNextLevel();

						return true;
					}
				}));

		// Layer 2 keeps the overlay above the layer-1 toolbar buttons.
		addActorByLayer(group, 2);
	}

	// 保存关卡通过数据
	private void saveData() {

		// Marks the level passed and stores the next position: after the last level the next map's
		// first level, or level 1 of this map when there is no later map.
		int levelIndex = ElementManager.getLevelIndex();
		int mapIndex = ElementManager.getMapIndex();

		Record.getInstance()
				.saveLevelPassed(mapIndex, levelIndex, ConstParam.gameMode);

		levelIndex = levelIndex + 1;

		// Example: map 2, level 15 of 15, with 3 maps, stores map 3, level 1.
		if (levelIndex > ElementManager.getLevelNum()) {

			if (mapIndex + 1 <= ElementManager.getMapNum()) {

				mapIndex += 1;

			}

			levelIndex = 1;
		}

		ElementManager.saveMapRankIndex(mapIndex, levelIndex);

		checkMaxMapOpened();

	}

	/**
	 * 检查可打开的最大地图数
	 */
	private void checkMaxMapOpened() {
		// 星星数规则
		if (ConstParam.gameMode == 1) {
			// Only game mode 1 unlocks maps by stars; map 1 is stored as open every time.
			Record.getInstance().saveMaxMapOpened(1, 1);
			int starOwn = Record.getInstance().getOwnStarCount();
			int mapCount = ElementManager.getMapNum(1);
			// Each map whose star requirement is met is saved in ascending order, so the last save
			// is for the highest qualifying map.
			for (int i = 1; i <= mapCount; i++) {
				int starNeed = ConstParam.getStarLimitForUnlockMap(i, 1);
				if (starOwn >= starNeed) {
					Record.getInstance().saveMaxMapOpened(i, 1);
				}
			}
		}
	}

	private void showUploading() {
		UploadMapDialog dialog = new UploadMapDialog(this, skin, doc);
		// The upload carries 1 for star maps and 0 otherwise.
		dialog.setGameMode(isStarMode ? 1 : 0);
		dialog.show();
	}

	/**
	 * @Description 星星地图还有星星需要吃
	 */
	private void showHasStarTipDialog() {
		// Shown when a DIY map still has stars; its only button closes it and replays through
		// BTN_HAS_STAR_TIP.
		Image bg = new Image(new NinePatch(
				TextureAtlasManager.getRegion("dialogbg"), 21, 21, 23, 22));
		float dialogW = 550;
		float dialogH = 200;

		Label.LabelStyle uiStyle = new Label.LabelStyle(Frame.uiFont,
				Color.WHITE);

		bg.setWidth(dialogW);
		bg.setHeight(dialogH);

		final Dialog tipDialog = new Dialog(bg, true, null);

		String info = "需要以3星通关后才可提交";
		Label infoLabel = new Label(info, uiStyle);
		infoLabel.setFontScale(1.1f);
		infoLabel.setPosition(50, 100);
		tipDialog.addActor(infoLabel);

		Label.LabelStyle style = new Label.LabelStyle(Frame.uiFont, new Color(
				0x069D0AFF));

		GameAnimationTextButton replayBtn = new GameAnimationTextButton(
				BTN_HAS_STAR_TIP, new Position(tipDialog.getWidth() / 2, 20,
						24), LanguagesManager.getInstance().getString(
						"replay1"), style,
				TextureAtlasManager.getRegion("dialogBtnBg"));
		replayBtn.addListener(new BaseClickListener(getParent(), this));

		tipDialog.addActor(replayBtn);

		DialogContainerManager.getInstance().addDialog(tipDialog);
	}

	/**
	 * While a guide overlay is active and no dialog is open, a full-mask guide swallows every
	 * touch-down, and a press on the visible skip button greys it and is consumed; other touches
	 * go to the stage.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (DialogContainerManager.getInstance().getDialogNum() == 0
				&& guideEvent != null) {

			if (guideEvent.getType() == TeachEvent.TeachType.fullMask) {
				return true;
			} else {
				Vector2 stageCoor = new Vector2();
				gameStage.screenToStageCoordinates(stageCoor.set(screenX,
						screenY));

				// Hit-tests the whole stage in stage coordinates, so a touch on any child of the
				// skip button counts as a press.
				Actor hit = gameStage.getRoot().hit(stageCoor.x, stageCoor.y,
						false);
				if (hit != null && guideEvent.skipBtn != null
						&& guideEvent.skipBtn.isVisible()) {

					if (guideEvent.skipBtn.isAscendantOf(hit)) {
						guideEvent.skipBtn.setColor(Color.GRAY);
						return true;
					}

				}
			}
		}

		return super.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// 引导中拖动时，更新跳过按钮的按下状态

		if (DialogContainerManager.getInstance().getDialogNum() == 0
				&& guideEvent != null) {

			Vector2 stageCoor = new Vector2();
			gameStage.screenToStageCoordinates(stageCoor.set(screenX, screenY));

			Actor hit = gameStage.getRoot().hit(stageCoor.x, stageCoor.y, false);
			// The skip button greys while the finger is over it and turns white when it leaves;
			// the drag is consumed whenever the button is visible and something was hit.
			if (hit != null && guideEvent.skipBtn != null
					&& guideEvent.skipBtn.isVisible()) {

				if (guideEvent.skipBtn.isAscendantOf(hit)) {
					guideEvent.skipBtn.setColor(Color.GRAY);

				} else {
					guideEvent.skipBtn.setColor(Color.WHITE);
				}

				return true;

			}
		}

		return super.touchDragged(screenX, screenY, pointer);
	}

	/**
	 * Releasing on the skip button skips the guide and moves on; on a full-mask guide a release
	 * advances only after the current step has fully shown.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (DialogContainerManager.getInstance().getDialogNum() == 0
				&& guideEvent != null) {

			Vector2 stageCoor = new Vector2();
			gameStage.screenToStageCoordinates(stageCoor.set(screenX, screenY));

			Actor hit = gameStage.getRoot().hit(stageCoor.x, stageCoor.y, false);
			if (hit != null && guideEvent.skipBtn != null
					&& guideEvent.skipBtn.isVisible()) {

				if (guideEvent.skipBtn.isAscendantOf(hit)) {

					guideEvent.skipBtn.setColor(Color.WHITE);

					// 播放按钮声音

					GameSoundManager.getInstance().playSound(
							"btnclick");
					Logger.i("skipBtn click");
					guideEvent.skip();

					// Sets the position to map 1, level 15 and saves map 2, level 1 as progress;
					// toNextLevel then depends on map 1's level count, and with 15 levels it goes
					// to the world map for map 2.
					ElementManager.setMapIndex(1);
					ElementManager.setLevelIndex(15);

					ElementManager.saveMapRankIndex(2, 1);

					toNextLevel();
					// Cleared after toNextLevel, so an overlay created by initGameData during that
					// call would also be dropped.
					guideEvent = null;

					return true;
				}
			}

			if (guideEvent.getType() == TeachEvent.TeachType.fullMask) {

				// Taps before the step has fully appeared are passed on without advancing.
				if (guideEvent.curElementTotalShow()) {
					teachEventFinished();

					teachEventToNext();

					return true;
				}
			}

		}

		return super.touchUp(screenX, screenY, pointer, button);
	}

}
