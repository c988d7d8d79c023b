/*
 * Builds the main menu scene and sends every button press through one onClick dispatcher, keyed by
 * the numeric name each actor is given. init lays out the mode buttons, the music and about
 * buttons and the back handler. It also starts a network sync of completed levels, whose callback
 * may set the saved user name or a needUpgrade flag that init reads after the sync call. The
 * difficulty mode button reads Record to decide whether it is open. When it is locked, a purchase
 * dialog is shown instead, and a successful payment unlocks it. Dialog buttons created here route
 * their clicks back to this same onClick.
 */
package com.obvorio.frame.scene;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.obvorio.frame.BaseClickListener;
import com.obvorio.frame.Frame;
import com.obvorio.frame.GameAssetManager;
import com.obvorio.frame.GameSoundManager;
import com.obvorio.frame.LanguagesManager;
import com.obvorio.frame.Record;
import com.obvorio.frame.analysis.GameAnalysis;
import com.obvorio.frame.billing.BillingCenter;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.element.Position;
import com.obvorio.frame.ui.Dialog;
import com.obvorio.frame.ui.DialogContainerManager;
import com.obvorio.frame.ui.DialogFactory;
import com.obvorio.frame.ui.GameAnimationTextButton;
import com.obvorio.frame.ui.GameImageButton;
import com.obvorio.frame.util.Utilize;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obvorio.game.dialog.SetUserNameDialog;
import com.obvorio.game.dialog.ToastDialog;
import com.obvorio.game.manager.TextureAtlasManager;
import com.obvorio.game.net.ChessNetListener;
import com.obvorio.game.net.ChessNetManager;

import java.text.SimpleDateFormat;

public class Menu extends State {

	/**
	 * IDs for the buttons of the purchase dialog opened from the locked difficulty mode. They
	 * arrive in onClick like the menu buttons.
	 */
	private final int BTN_BUY_OPEN_RANK = 1002;
	private final int BTN_BUY_OPEN_RANK_CANCEL = 1003;

	/**
	 * Menu button IDs. Each is turned into a string with setName, and onClick parses the clicked
	 * actor's name back into one of these values.
	 */
	private final int BTN_DIFFICULTY_GAME = 1;
	private final int BTN_DIY_MAP = 2;
	private final int BTN_RANK_LIST = 3;
	private final int BTN_MUSIC = 4;
	private final int BTN_ABOUT = 5;
	private final int BTN_EXIT_DIALOG_CONFIRM = 6;
	private final int BTN_MORE_GAME = 7;
	private final int BTN_CLOSE_ABOUT = 8;
	private final int BTN_PLAYER_RANK = 9;
	private final int BTN_STAR_MODE = 10;

	/**
	 * Kept as a field so the payment callback can unlock it after a successful purchase.
	 */
	MainMenuButton difficultyModeBtn;

	public Menu(Frame frame) {
		super(frame);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public boolean onClick(Actor clickActor) {
		// Every actor routed here must have a numeric name. A missing or non-numeric name makes
		// Integer.valueOf throw.
		int id = Integer.valueOf(clickActor.getName());
		switch (id) {
		case BTN_PLAYER_RANK:
			gotoPlayerRank();
			break;
		case BTN_DIFFICULTY_GAME:
			if (isDifficultModeOpen()) {
				// Mode 0 is the difficulty mode and mode 1, set by the star button and by init, is
				// the star mode. WorldMap reads it through ConstParam.
				ConstParam.gameMode = 0;
				SceneManager.getInstance().skipToScreen(getParent(),
						new WorldMap(getParent()));
			} else {
				DialogFactory.getInstance().addOpenAllRankDialog(getParent(),
						this, BTN_BUY_OPEN_RANK, BTN_BUY_OPEN_RANK_CANCEL,
						true, false);
			}
			GameAnalysis.getInstance().analysisData(
					GameAnalysis.keyGoDifficulty, "");
			break;
		case BTN_STAR_MODE:
			ConstParam.gameMode = 1;
			SceneManager.getInstance().skipToScreen(getParent(),
					new WorldMap(getParent()));
			GameAnalysis.getInstance().analysisData(GameAnalysis.keyGoStar, "");
			break;
		case BTN_DIY_MAP:
			GameAnalysis.getInstance().analysisData(GameAnalysis.keyGoDIY, "");
			// uploadLimit is checked on every press. When it holds, the editor is not opened, and
			// a toast shows the exceed message formatted with MAX_UPLOAD_MAP_TIMES.
			if (uploadLimit()) {
				String info = LanguagesManager.getInstance().getString(
						"exceedMaxUploadMapTime");
				info = String.format(info, Integer.valueOf(ConstParam.MAX_UPLOAD_MAP_TIMES));
				ToastDialog.getInstance().show(info, ToastDialog.TOAST_Y);
			} else {
				SceneManager.getInstance().skipToScreen(getParent(),
						new ChessDataEditor(this.getParent()));
			}
			break;
		case BTN_RANK_LIST:
			GameAnalysis.getInstance()
					.analysisData(GameAnalysis.keyGoChallenge, "");
			SceneManager.getInstance().skipToScreen(getParent(),
					new GameRankListScene(getParent()));
			break;
		case BTN_MUSIC:
			GameImageButton musicBtn = (GameImageButton)clickActor;
			// The music flag is read before it is toggled, so musicOn is the inverse of the
			// current state.
			boolean musicOn = !GameSoundManager.getInstance().music_on;
			Actor musicOff = musicBtn.findActor("musicOff");
			// musicOn is the new music state. The overlay shows exactly while music is off.
			musicOff.setVisible(!musicOn);
			GameSoundManager.getInstance().setMusicOnOrOff(musicOn);
			break;
		case BTN_ABOUT:
			showAboutDialog();
			break;
		case BTN_EXIT_DIALOG_CONFIRM:
			GameSoundManager.getInstance().pause();
			// Gdx.app.exit only schedules a shutdown. System.exit(0) then ends the process at
			// once, so the break after it is never reached.
			Gdx.app.exit();
			System.exit(0);
			break;
		case BTN_MORE_GAME:
			Frame.event.moreGame();
			break;
		case BTN_BUY_OPEN_RANK:
			getParent().getBillingCenter().pay(0,
					new BillingCenter.BillingResultListener() {

						@Override
						public void paySuccess(int billID) {
							// clickActor is the dialog's buy button, so its parent is the purchase
							// dialog. Removing it closes the dialog before the difficulty button
							// loses its lock overlay.
							clickActor.getParent().remove();
							difficultyModeBtn.setLocked(false);
						}

						@Override
						public void payFailed(int billID) {

						}

						@Override
						public void payCancel(int billID) {

						}

					});
			break;
		case BTN_BUY_OPEN_RANK_CANCEL:
			clickActor.getParent().remove();
			break;
		case BTN_CLOSE_ABOUT:
			clickActor.getParent().remove();
			break;
		}
		// Always returns false, whichever ID matched.
		return false;
	}

	private void gotoPlayerRank() {
		String name = Record.getInstance().getUserName();
		// A player with no saved user name is asked to set one first. The rank scene is only
		// opened once a name exists.
		if (name != null) {
			SceneManager.getInstance().skipToScreen(getParent(),
					new PlayerRankScene(getParent()));
		} else {
			SetUserNameDialog dialog = new SetUserNameDialog(this, skin);
			dialog.show();
		}
	}

	private void showAboutDialog() {
		// The nine-patch lets the dialog background stretch to the width and height chosen per
		// publish channel below.
		Image bg = new Image(new NinePatch(TextureAtlasManager
				.getRegion("dialogbg"), 21, 21, 23, 22));
		float dialogW = 550f;
		float dialogH;
		float w;
		float h = 0;
		float y = 100;
		Label.LabelStyle uiStyle = new Label.LabelStyle(Frame.aboutFont,
				Frame.aboutFont.getColor());

		Label info2Label = null;
		if (Frame.getPublishChannel().equals("telecom")) {
			dialogH = 470f;
			String info2 = LanguagesManager.getInstance().getString(
					"aboutinfo2");
			// The extra text block is centred on the width of its second line, so the aboutinfo2
			// string must have at least two lines. h reserves its full height, one line height per
			// line, above the block so the main text sits over it.
			w = new GlyphLayout(Frame.aboutFont, info2.split("\n")[1]).width;
			h = Frame.aboutFont.getLineHeight() * info2.split("\n").length;
			info2Label = new Label(info2, uiStyle);
			info2Label.setPosition((dialogW - w) / 2.0f, y);
		} else if(Frame.getPublishChannel().equals("unicom")){
			dialogH = 250f;
			y = 80;
		}else {
			dialogH = 300f;
			y = 80;
		}
		bg.setWidth(dialogW);
		bg.setHeight(dialogH);

		Dialog aboutDialog = new Dialog(bg, true, null);
		if (info2Label != null) {
			aboutDialog.addActor(info2Label);
		}
		String phoneInfo = "";
		String emailInfo = "";
		if (Frame.getPublishChannel().equals("telecom")) {
			phoneInfo = "客服电话:5550100000\n";
		}
		if (Frame.getPublishChannel().equals("cmcc")
				|| Frame.getPublishChannel().equals("cmmm")) {
			emailInfo = "客服邮箱:service@mail.example\n";
		}
		// aboutinfo is a format string that takes the version name, an optional phone line and an
		// optional email line. Channels without them get empty strings.
		String info = String.format(LanguagesManager.getInstance().getString(
				"aboutinfo"), Frame.event.getVersionName(), phoneInfo, emailInfo);
		Label infoLabel = new Label(info, uiStyle);
		infoLabel.setFontScale(1.1f);
		String[] infoLines = info.split("\n");
		w = new GlyphLayout(Frame.aboutFont, infoLines[infoLines.length - 1]).width;
		infoLabel.setPosition((aboutDialog.getWidth() - w
				* infoLabel.getFontScaleX())
				/ 2, y + h + 30);
		aboutDialog.addActor(infoLabel);
		Label.LabelStyle closeStyle = new Label.LabelStyle(Frame.aboutFont, new Color(
				0x069d0aff));
		// The confirm button uses BTN_CLOSE_ABOUT, so its click reaches onClick, which removes its
		// parent, this dialog.
		GameAnimationTextButton close = new GameAnimationTextButton(
				BTN_CLOSE_ABOUT, new Position(aboutDialog.getWidth() / 2.0f,
						20, 24), LanguagesManager.getInstance()
						.getString("confirm"), closeStyle, TextureAtlasManager
						.getRegion("dialogBtnBg"));
		close.addListener(new BaseClickListener(getParent(), this));
		aboutDialog.addActor(close);
		DialogContainerManager.getInstance().addDialog(aboutDialog);
	}

	private boolean uploadLimit() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long now = System.currentTimeMillis();
		// When no upload date is stored, the default is today. That yields result 0 and falls
		// through to the remaining-uploads count.
		String lastUploadDate = Record.getInstance().readString("uploadData",
				sdf.format(now));
		int result = Utilize.compare_date(sdf.format(now), lastUploadDate);
		// a later day than the last upload is never limited
		if (result > 0) {
			return false;
		} else if (result == 0) {
			int uploadTimes = Record.getInstance().readInteger("uploadTimes", ConstParam.MAX_UPLOAD_MAP_TIMES);
			// On the same day as the last upload, the limit applies once the stored count has
			// reached 0 or below. With no stored count it defaults to MAX_UPLOAD_MAP_TIMES, which
			// is not limited unless that constant is 0 or less.
			return uploadTimes <= 0;
		}
		// Reached when compare_date reports a negative result.
		return true;
	}

	@Override
	public void excute(int flag) {

	}

	@Override
	public void init() {
		ConstParam.gameMode = 1;
		Record.getInstance().saveBoolean("yongh", false);

		Image logo = new Image(GameAssetManager.getInstance().getImg("logo"));
		logo.setPosition((Frame.GAME_WIDTH - logo.getWidth()) / 2.0f, 880);
		addActor(logo);

		float space = 6;
		GameImageButton classicBtn = new GameImageButton("starModeBtn");
		classicBtn.setName(String.valueOf(BTN_STAR_MODE));
		classicBtn.addListener(new BaseClickListener(getParent(), this)
				.setTouchDownColor(Color.PINK));
		// The buttons are placed in pairs around x = 360, 6 units apart. The left button ends at
		// 354 and the right one starts at 366, in rows at y 575 and 365.
		classicBtn.setPosition(360 - space - classicBtn.getWidth(), 575);
		addActor(classicBtn);

		difficultyModeBtn = new MainMenuButton("difficultyModeBtn");
		difficultyModeBtn.setName(String.valueOf(BTN_DIFFICULTY_GAME));
		difficultyModeBtn.addListener(new BaseClickListener(getParent(), this)
				.setTouchDownColor(Color.PINK));
		difficultyModeBtn.setPosition(360 + space, 575);
		// The lock overlay reflects Record at scene creation. After that, only a successful
		// purchase in onClick changes it.
		difficultyModeBtn.setLocked(!isDifficultModeOpen());
		addActor(difficultyModeBtn);

		GameImageButton challengeModeBtn = new GameImageButton("challengeModeBtn");
		challengeModeBtn.setName(String.valueOf(BTN_RANK_LIST));
		challengeModeBtn.addListener(new BaseClickListener(getParent(), this)
				.setTouchDownColor(Color.PINK));
		challengeModeBtn.setPosition(360 + space, 365);
		addActor(challengeModeBtn);

		GameImageButton playerRankBtn = new GameImageButton("playerRankBtn");
		playerRankBtn.setName(String.valueOf(BTN_PLAYER_RANK));
		playerRankBtn.addListener(new BaseClickListener(getParent(), this).setTouchDownColor(Color.PINK));
		playerRankBtn.setPosition(360 -space - playerRankBtn.getWidth(), 365);
		addActor(playerRankBtn);

		GameImageButton diyModeBtn = new GameImageButton("diyModeBtn");
		diyModeBtn.setName(String.valueOf(BTN_DIY_MAP));
		diyModeBtn.addListener(new BaseClickListener(getParent(), this)
				.setTouchDownColor(Color.PINK));
		// Centred on the point (360, 573), between the two rows.
		diyModeBtn.setPosition(360, 573, Align.center);
		diyModeBtn.repadBy(-35);
		addActor(diyModeBtn);

		// 音乐/音效
		GameImageButton musicBtn = new GameImageButton("musicBtn");
		musicBtn.setName(String.valueOf(BTN_MUSIC));
		musicBtn.addListener(new BaseClickListener(getParent(), this));
		// The bottom-left buttons are offset by Utilize.getScreenY() so they stay at fixed heights
		// of 110, 10 and 210 above that reference.
		musicBtn.setPosition(10, -Utilize.getScreenY() + 110);
		addActor(musicBtn);

		Image off = new Image(TextureAtlasManager.getRegion("musicOff"));
		off.setPosition(
				(musicBtn.getWidth() - off.getWidth()) / 2.0f,
				(musicBtn.getHeight() - off.getHeight()) / 2.0f);
		off.setName("musicOff");
		musicBtn.addActor(off);
		boolean musicOn = GameSoundManager.getInstance().music_on;
		// The overlay is only hidden when music is on. Otherwise it keeps the Image default of
		// visible, matching the rule applied in onClick.
		if (musicOn) {
			off.setVisible(!musicOn);
		}

		GameImageButton aboutBtn = new GameImageButton("aboutBtn");
		aboutBtn.setName(String.valueOf(BTN_ABOUT));
		aboutBtn.addListener(new BaseClickListener(getParent(), this));
		aboutBtn.setPosition(10, -Utilize.getScreenY() + 10);
		addActor(aboutBtn);

		if (Frame.getPublishChannel().equals("telecom") || Frame.getPublishChannel().equals("cmcc")) {
			GameImageButton moreGameBtn = new GameImageButton("moregame");
			moreGameBtn.setName(String.valueOf(BTN_MORE_GAME));
			moreGameBtn.addListener(new BaseClickListener(getParent(), this));
			moreGameBtn.setPosition(10, -Utilize.getScreenY() + 200 + 10);
			addActor(moreGameBtn);
		}
		setBackBtnListener(new BackBtnListener() {
			@Override
			public void backEvent() {
				// The confirm dialog appears only when Frame.event.ExitGame() returns false. Its
				// confirm button carries BTN_EXIT_DIALOG_CONFIRM, which quits through onClick.
				if (!Frame.event.ExitGame()) {
					DialogFactory.getInstance().addConfirmRankDialog(
							getParent(),
							Menu.this,
							BTN_EXIT_DIALOG_CONFIRM,
							LanguagesManager.getInstance().getString(
									"exit_dialog_confirm"));
				}
			}
		});
		initData(1);
		// The flag is read and cleared here, so each saved flag shows the upgrade dialog once. A
		// flag set by a sync callback that has not yet run is shown on a later init.
		if (Record.getInstance().readBoolean("needUpgrade", false)) {
			Record.getInstance().saveBoolean("needUpgrade", false);
			DialogFactory.getInstance().showUpgradeApkDialog();
		}
	}

	private boolean isDifficultModeOpen() {
		boolean isOpenAllRank = Record.getInstance().readBoolean(
				"allRankOpen", false);
		// Either condition opens the mode. A purchase stored as allRankOpen, or the
		// hasLevelPassed(2, 15, 1) check, is enough.
		boolean hasPassedDifficultyLevel4 = Record.getInstance()
				.hasLevelPassed(2, 15, 1);
		return isOpenAllRank || hasPassedDifficultyLevel4;
	}

	private void initData(int levelMode) {
		try {
			JSONArray jArray = Record.getInstance().getLevelCompletedList();
			// The locally recorded completed levels are sent to ChessNetManager. The listener
			// decides what is kept once the server answers.
			ChessNetManager.init(jArray, new ChessNetListener() {

				@Override
				public void onResult(boolean isSuccess, boolean isCancel,
						String errorCode, String message) {
					if (isSuccess) {
						// After a successful sync, the local list is dropped before the reply is
						// parsed. So a malformed reply still clears it.
						Record.getInstance().removeLocalCompletedList();
						try {
							JSONObject json = new JSONObject(message);
							String status = json.optString("status");

							// The server's user name is stored only when status is "1" and the
							// name is non-empty. Otherwise any existing name is kept.
							if (status != null && status.equals("1")) {
								String userName = json.optString("userName");
								if (userName != null && userName.length() > 0) {
									Record.getInstance().setUserName(userName);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Only this error code sets needUpgrade, which init turns into the upgrade
						// dialog.
						if (errorCode != null && errorCode.equals("100011")) {
							// set to upgrade
							Record.getInstance().saveBoolean("needUpgrade",
									true);
						}
					}
				}
			});

		} catch (Exception e1) {
			
		}
	}

	@Override
	public void loadRes() {
		Frame.setBackground(new BackgroundDrawable("bg"));
	}

	@Override
	public void unloadRes() {
	}

	/**
	 * A menu button with a centred lock image whose visibility follows the locked flag.
	 */
	class MainMenuButton extends GameImageButton {

		Image lock;
		boolean bLocked = false;

		public MainMenuButton(String bgImageName) {
			super(bgImageName);
			// init must run before setLocked, because setLocked uses the lock image that init
			// creates.
			init();
			setLocked(false);
		}

		private void init() {
			lock = new Image(TextureAtlasManager.getRegion("menuLock"));
			// The origin is centred on the lock image. Its position centres it within the button
			// using the button's own size.
			lock.setOrigin(Align.center);
			lock.setPosition((getWidth() - lock.getWidth()) / 2.0f,
					(getHeight() - lock.getHeight()) / 2.0f);
			addActor(lock);
		}

		public void setLocked(boolean isLock) {
			bLocked = isLock;
			lock.setVisible(bLocked);
		}

		public boolean isLocked() {
			return bLocked;
		}
	}
}
