/*
 * Builds and runs a dialog that asks for a user name and a map name and uploads the edited level
 * (levelData) with gameMode through ChessNetManager. show() lays out two clickable input boxes and
 * OK/Cancel buttons, and every click comes back through onClick, dispatched on the clicked actor's
 * numeric name. A box click records which field is being edited in currentInputType, and the
 * platform's text-input prompt then calls input(), which writes the text into the matching label.
 * OK checks a per-day upload quota kept in Record under "uploadData" (last date) and "uploadTimes"
 * (remaining count), and uploadLevel validates both labels before sending. The network result is
 * handled inside an Action on eventActor, which updates the quota and returns to ChessDataEditor.
 */
package com.obvorio.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.obvorio.frame.BaseClickListener;
import com.obvorio.frame.Frame;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.LanguagesManager;
import com.obvorio.frame.Record;
import com.obvorio.frame.analysis.GameAnalysis;
import com.obvorio.frame.element.Position;
import com.obvorio.frame.scene.ChessDataEditor;
import com.obvorio.frame.scene.SceneManager;
import com.obvorio.frame.scene.State;
import com.obvorio.frame.ui.Dialog;
import com.obvorio.frame.ui.DialogContainerManager;
import com.obvorio.frame.ui.GameAnimationTextButton;
import com.obvorio.frame.util.Base64;
import com.obvorio.frame.util.Des;
import com.obvorio.frame.util.StringUtils;
import com.obvorio.frame.util.Utilize;
import org.json.JSONArray;
import com.obvorio.game.manager.ChessBoardCheckManager;
import com.obvorio.game.manager.LyFileManager;
import com.obvorio.game.manager.TextureAtlasManager;
import com.obvorio.game.net.ChessNetListener;
import com.obvorio.game.net.ChessNetManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadMapDialog implements BaseClickListener.IBaseClickEvent, Input.TextInputListener {
	/**
	 * Button ids passed to GameAnimationTextButton and matched in onClick; they are kept apart
	 * from the box ids 11 and 12 so the one switch can tell them apart.
	 */
	static final int BTN_OK = 1;
	static final int BTN_CANCEL = 2;

	/**
	 * Box ids, stored as the Group names in createEnterBox and parsed back in onClick.
	 */
	static final int BOX_ENTER_USERNAME = 11;
	static final int BOX_ENTER_LEVELNAME = 12;

	/**
	 * Values for currentInputType; they form a separate set from the click ids even though they
	 * share the numbers 1 and 2.
	 */
	final int TYPE_INPUT_USERNAME = 1;
	final int TYPE_INPUT_LEVELNAME = 2;
	/**
	 * Set by onClick before the prompt opens and read by input(), so the text lands in the field
	 * that was clicked last.
	 */
	private int currentInputType;

	int gameMode;

	State state;
	Skin skin;
	JSONArray levelData;
	Label textUserName, textLevelName;
	/**
	 * Actor that does not draw; it is added to the state only so that network callbacks can queue
	 * Actions that run in the stage's act pass.
	 */
	Actor eventActor;

	public UploadMapDialog(State state, Skin skin, JSONArray levelData) {
		this.state = state;
		this.skin = skin;
		this.levelData = levelData;
		eventActor = new Actor();
		state.addActor(eventActor);
	}

	public void setGameMode(int gameMode) {
		this.gameMode = gameMode;
	}

	/**
	 * Builds a 464x364 dialog from a nine-patch with 21-pixel borders and places every child at a
	 * fixed coordinate inside it.
	 */
	public void show() {
		Image img = new Image(new NinePatch(TextureAtlasManager.getRegion("dialogbg"), 21, 21, 21, 21));
		img.setWidth(464);
		img.setHeight(364);

		final Dialog dialog = new Dialog(img);

		Label.LabelStyle styleUserName = new Label.LabelStyle(Frame.userMapNameFont, Color.WHITE);
		Label.LabelStyle style = new Label.LabelStyle(Frame.uiFont, Color.WHITE);

		Label lEnterUserName = new Label(LanguagesManager.getInstance().getString("enterUserName"), style);
		lEnterUserName.setColor(new Color(0xd1cfd1ff));
		lEnterUserName.setFontScale(0.7f);
		lEnterUserName.setPosition(32, 295);
		dialog.addActor(lEnterUserName);

		Group btnEnterName = createEnterBox(BOX_ENTER_USERNAME);
		btnEnterName.setPosition(32, 230);

		textUserName = new Label("", styleUserName);
		textUserName.setFontScale(1.6F);
		textUserName.setColor(new Color(0x808080ff));
		textUserName.setPosition(8, 25);

		// A user name already stored in Record is shown as it is, and its box is made untouchable,
		// so the name cannot be edited again in this dialog.
		String userName = Record.getInstance().getUserName();
		if (userName != null && userName.length() > 0) {
			textUserName.setText(userName);
			btnEnterName.setTouchable(Touchable.disabled);
		}

		btnEnterName.addActor(textUserName);
		dialog.addActor(btnEnterName);

		Label lEnterLeveName = new Label(LanguagesManager.getInstance().getString("enterMapName"), style);
		lEnterLeveName.setColor(new Color(0xd1cfd1ff));
		lEnterLeveName.setPosition(32, 160);
		lEnterLeveName.setFontScale(0.7f);
		dialog.addActor(lEnterLeveName);

		Group btnEnterLevelName = createEnterBox(BOX_ENTER_LEVELNAME);
		btnEnterLevelName.setPosition(32, 100);

		textLevelName = new Label("", styleUserName);
		textLevelName.setFontScale(1.6F);
		textLevelName.setColor(new Color(0x808080ff));
		textLevelName.setPosition(8, 25);

		btnEnterLevelName.addActor(textLevelName);
		dialog.addActor(btnEnterLevelName);

		Label.LabelStyle cancelStyle = new Label.LabelStyle(Frame.uiFont, new Color(0xd90f0fff));
		GameAnimationTextButton btnCancel = new GameAnimationTextButton(BTN_CANCEL, new Position(70, 18),
				LanguagesManager.getInstance().getString("cancel"), cancelStyle,
				TextureAtlasManager.getRegion("dialogBtnBg"));
		// Both buttons report to this object, and onClick tells them apart by the ids BTN_CANCEL
		// and BTN_OK.
		btnCancel.addListener(new BaseClickListener(state.getParent(), this));
		dialog.addActor(btnCancel);

		Label.LabelStyle okStyle = new Label.LabelStyle(Frame.uiFont, new Color(0x069d0aff));
		GameAnimationTextButton btnOK = new GameAnimationTextButton(BTN_OK, new Position(286, 18),
				LanguagesManager.getInstance().getString("confirm"), okStyle,
				TextureAtlasManager.getRegion("dialogBtnBg"));
		btnOK.addListener(new BaseClickListener(state.getParent(), this));
		dialog.addActor(btnOK);

		DialogContainerManager.getInstance().addDialog(dialog);
	}

	/**
	 * The label always shows the new text in black. The name is saved to Record, Base64-encoded
	 * from the platform's default byte encoding, only when it passes checkUserName.
	 */
	private void setUserName(String userName) {
		textUserName.setColor(Color.BLACK);
		textUserName.setText(userName);
		ChessBoardCheckManager.ValidInfo validInfo = checkUserName(userName);
		if (validInfo.isValid) {
			Record.getInstance().setUserName(Base64.encode(userName.getBytes()));
		}
	}

	private ChessBoardCheckManager.ValidInfo checkUserName(String userName) {

		// The length as measured by StringUtils.getCharLength must be 2 to 12 inclusive. For
		// example, 1 or 13 gives an invalid result with the localized "userNameLenLimit" message.
		if (StringUtils.getCharLength(userName) < 2 || StringUtils.getCharLength(userName) > 12) {
			return ChessBoardCheckManager.getInstance().newValidInfo(false,
					LanguagesManager.getInstance().getString("userNameLenLimit"));
		}

		return ChessBoardCheckManager.getInstance().newValidInfo(true, null);
	}

	private ChessBoardCheckManager.ValidInfo checkMapName(String levelName) {

		// Same rule as the user name, but the upper limit is 16.
		if (StringUtils.getCharLength(levelName) < 2 || StringUtils.getCharLength(levelName) > 16) {
			return ChessBoardCheckManager.getInstance().newValidInfo(false,
					LanguagesManager.getInstance().getString("levelNameLenLimit"));
		}

		return ChessBoardCheckManager.getInstance().newValidInfo(true, null);
	}

	/**
	 * The level name is only shown here; it is validated later in uploadLevel.
	 */
	private void setLevelName(String levelName) {
		this.textLevelName.setColor(Color.BLACK);
		this.textLevelName.setText(levelName);
	}

	/**
	 * Returns a 400x45 box whose name is the decimal id (for example "11"), which is what onClick
	 * parses.
	 */
	private Group createEnterBox(int id) {
		Group button = new Group();

		Image img = new Image(new NinePatch(TextureAtlasManager.getRegion("uploadEnterBox"), 13, 13, 13, 13));
		img.setWidth(400);
		img.setHeight(45);
		button.addActor(img);
		button.setName("" + id);
		button.addListener(new BaseClickListener(state.getParent(), this));
		return button;
	}

	/**
	 * Writes levelData to a timestamp-named JSON file and then encrypts it into a ".bak" copy
	 * beside it. Any failure is printed and does not stop the upload.
	 */
	private void saveDiyDataToLocal() {

		try {
			SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
			String saveDir = "/Users/developer/Documents/work/projects/chessgame/android/assets/data/";
			String savePath = saveDir + sf.format(new Date()) + ".json";
			LyFileManager.writeFile(savePath, levelData.toString());
			Des.getInstance().encrypt(savePath, savePath + ".bak", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true on every path, including failed validation, so onClick reports the OK click as
	 * handled either way.
	 */
	private boolean uploadLevel() {

		saveDiyDataToLocal();
		String userName = textUserName.getText().toString();
		String levelName = textLevelName.getText().toString();

		ChessBoardCheckManager.ValidInfo validInfo = checkUserName(userName);
		if (!validInfo.isValid) {
			ToastDialog.getInstance().show(validInfo.message, ToastDialog.TOAST_Y);
			return true;
		}

		validInfo = checkMapName(levelName);
		if (!validInfo.isValid) {

			ToastDialog.getInstance().show(validInfo.message, ToastDialog.TOAST_Y);
			return true;
		}

		// The analytics event, the loading dialog and the request are issued only after both names
		// pass validation.
		GameAnalysis.getInstance().analysisData(GameAnalysis.keySubmitLevel, "");
		LoadingDialog.show(false);
		ChessNetManager.uploadLevelData(userName, levelName, levelData.toString(), gameMode, new ChessNetListener() {
			@Override
			public void onResult(final boolean isSuccess, boolean isCancel, String errorCode, String resultJson) {
				// The loading dialog is dismissed in the callback itself. The rest of the work is
				// queued on eventActor, so the scene switch and toast run during the stage's act
				// pass.
				LoadingDialog.dismiss();
				eventActor.addAction(new Action() {
					@Override
					public boolean act(float delta) {
						if (isSuccess) {
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
							long currentTimestamp = System.currentTimeMillis();
							// The stored date defaults to today, so on a device with no record the
							// comparison gives 0 and the same-day branch is taken.
							String lastUploadData = Record.getInstance().readString("uploadData",
									simpleDateFormat.format(currentTimestamp));
							int result = Utilize
									.compare_date(simpleDateFormat.format(currentTimestamp), lastUploadData);
							if (result > 0) { // first upload on a new day: reset the remaining count
								Record.getInstance().saveInteger("uploadTimes", 4);
								Record.getInstance().saveString("uploadData",
										simpleDateFormat.format(currentTimestamp));
							} else if (result == 0) {
								// Worked case: with 3 uploads left today, the date is rewritten
								// and 2 is saved. With 0 left, act returns true at once, so the
								// action ends with no scene change and no toast.
								int times = Record.getInstance().readInteger("uploadTimes", ConstParam.MAX_UPLOAD_MAP_TIMES);
								if (times <= 0) {
									return true;
								}
								Record.getInstance().saveString("uploadData",
										simpleDateFormat.format(currentTimestamp));
								Record.getInstance().saveInteger("uploadTimes", times - 1);
							}
							SceneManager.getInstance().skipToScreen(state.getParent(),
									new ChessDataEditor(state.getParent(), levelData));
							ToastDialog.getInstance().show(LanguagesManager.getInstance().getString("uploadLevelSuccess"), ToastDialog.TOAST_Y);
						} else {
							ToastDialog.showNetErr(errorCode);
						}
						// Returning true tells libGDX that the action is finished, so it runs only
						// once.
						return true;
					}
				});
			}
		});

		return true;
	}

	@Override
	public boolean onClick(Actor clickActor) {
		// Parses the actor name as an int, so every clickable that reports here must have a
		// numeric name.
		int id = Integer.valueOf(clickActor.getName());
		switch (id) {
		case BOX_ENTER_USERNAME:
			currentInputType = TYPE_INPUT_USERNAME;

			// Resets the user-name label to its original offset inside the box before the prompt
			// opens.
			textUserName.setPosition(8, 25);

			String userName = textUserName.getText().toString();
			// Opens the platform text prompt with a title, the current label text as the initial
			// value and a hint. The result comes back through input() or canceled().
			Gdx.input.getTextInput(this, "尊姓大名", userName, "请输入你的尊姓大名");
			break;

		case BOX_ENTER_LEVELNAME:
			currentInputType = TYPE_INPUT_LEVELNAME;
			String levelName = textLevelName.getText().toString();
			Gdx.input.getTextInput(this, "关卡名称", levelName, "请为你设计的关卡想个特别的名称吧");
			break;

		case BTN_CANCEL:
			// Cancel discards nothing and simply returns to the editor with the same levelData.
			SceneManager.getInstance().skipToScreen(state.getParent(), new ChessDataEditor(state.getParent(), levelData));
			break;

		case BTN_OK:
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			long currentTimestamp = System.currentTimeMillis();
			String lastUploadData = Record.getInstance().readString("uploadData",
					simpleDateFormat.format(currentTimestamp));
			int result = Utilize.compare_date(simpleDateFormat.format(currentTimestamp), lastUploadData);
			int times = Record.getInstance().readInteger("uploadTimes", ConstParam.MAX_UPLOAD_MAP_TIMES);

			// daily upload limit already used up
			if (result == 0 && times <= 0) {
				// The localized template is filled with the configured maximum, not with the
				// remaining count.
				String content = String.format(LanguagesManager.getInstance().getString("exceedMaxUploadMapTime"),
						ConstParam.MAX_UPLOAD_MAP_TIMES);
				ToastDialog.getInstance().show(content, ToastDialog.TOAST_Y);
				break;
			}

			return uploadLevel();
		}
		// Reached for an unknown id or a blocked OK, so the click is reported as not handled.
		return false;
	}

	@Override
	public void input(String text) {
		if (currentInputType == TYPE_INPUT_USERNAME) {
			setUserName(text);
		} else if (currentInputType == TYPE_INPUT_LEVELNAME) {
			setLevelName(text);
		}
	}

	@Override
	public void canceled() {
	}
}
