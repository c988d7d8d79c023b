/*
 * Lets the player type a nickname in the platform text prompt, uploads it, and opens the player
 * rank scene when the upload succeeds. show must run first, because it creates textUserName and
 * the dialog. Taps on the entry box, OK and Cancel all reach onClick through BaseClickListener,
 * which tells them apart by the clicked actor's name read as an integer. Typed text comes back
 * through input into the label. OK checks a daily upload count, validates the length, shows the
 * loading spinner and calls ChessNetManager. The network callback queues exit and the scene switch
 * as an action on eventActor.
 */
package com.obvorio.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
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
import com.obvorio.frame.scene.PlayerRankScene;
import com.obvorio.frame.scene.SceneManager;
import com.obvorio.frame.scene.State;
import com.obvorio.frame.ui.Dialog;
import com.obvorio.frame.ui.DialogContainerManager;
import com.obvorio.frame.ui.GameAnimationTextButton;
import com.obvorio.frame.util.Base64;
import com.obvorio.frame.util.StringUtils;
import com.obvorio.frame.util.Utilize;
import com.obvorio.game.manager.ChessBoardCheckManager;
import com.obvorio.game.manager.TextureAtlasManager;
import com.obvorio.game.net.ChessNetListener;
import com.obvorio.game.net.ChessNetManager;

import java.text.SimpleDateFormat;

/**
 * 设置上传昵称对话框类
 */
public class SetUserNameDialog implements BaseClickListener.IBaseClickEvent, Input.TextInputListener {

	/**
	 * Tags for currentInputType, so input knows which prompt the returned text belongs to.
	 */
	final int TYPE_INPUT_USERNAME = 1;
	final int TYPE_INPUT_LEVELNAME = 2;
	private int currentInputType;
	/**
	 * Ids compared in onClick with the clicked actor's name parsed as an int; the entry box gets
	 * its name from createEnterBox.
	 */
	final static int BTN_OK = 1;
	final static int BTN_CANCEL = 2;
	final static int BOX_ENTER_USERNAME = 11;
	final static int BOX_ENTER_LEVELNAME = 12;

	Dialog dialog;
	State state;
	Skin skin;

	Label textUserName;
	/**
	 * Empty actor added to the state only to carry queued actions, so work requested from the
	 * network callback runs during the stage's act.
	 */
	Actor eventActor;

	public SetUserNameDialog(State state, Skin skin) {
		super();
		this.state = state;
		this.skin = skin;

		eventActor = new Actor();
		state.addActor(eventActor);
	}

	public void show() {
		// The 21-pixel nine-patch borders stay fixed while the middle stretches to 464x260.
		Image bg = new Image(new NinePatch(TextureAtlasManager.getRegion("dialogbg"), 21, 21, 21, 21));
		bg.setWidth(464);
		bg.setHeight(260);

		dialog = new Dialog(bg);

		Label.LabelStyle style = new Label.LabelStyle(Frame.userMapNameFont, Color.WHITE);
		Label.LabelStyle uiStyle = new Label.LabelStyle(Frame.uiFont, Color.WHITE);
		int labelNameY = 170;

		Label lEnterUserName = new Label(LanguagesManager.getInstance().getString("setUserName"), uiStyle);
		lEnterUserName.setColor(new Color(0xd1cfd1ff));
		lEnterUserName.setFontScale(1.0f);
		lEnterUserName.setPosition(32, labelNameY);
		dialog.addActor(lEnterUserName);

		Group btnEnterName = createEnterBox(BOX_ENTER_USERNAME);
		btnEnterName.setPosition(32, 105);
		// Starts empty and grey and shows the saved name if there is one; setUserName(String)
		// turns it black once the player types.
		textUserName = new Label("", style);
		textUserName.setFontScale(1.6f);
		textUserName.setColor(new Color(0x808080ff));
		textUserName.setPosition(8, 25);
		String userName = Record.getInstance().getUserName();
		if (userName != null && userName.length() > 0) {
			textUserName.setText(userName);
		}
		btnEnterName.addActor(textUserName);
		dialog.addActor(btnEnterName);

		Label.LabelStyle cancelStyle = new Label.LabelStyle(Frame.uiFont, new Color(0xd90f0fff));
		GameAnimationTextButton btnCancel = new GameAnimationTextButton(BTN_CANCEL, new Position(70, 18),
				LanguagesManager.getInstance().getString("cancel"), cancelStyle,
				TextureAtlasManager.getRegion("dialogBtnBg"));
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

	private void exit() {
		dialog.remove();
	}

	private void setUserName(String name) {
		textUserName.setColor(Color.BLACK);
		textUserName.setText(name);
	}

	/**
	 * 检查昵称是否合法
	 */
	private ChessBoardCheckManager.ValidInfo checkUserName(String userName) {
		// Accepts lengths 2 to 12 inclusive as counted by getCharLength; 1 or 13 is rejected with
		// the userNameLenLimit message.
		if ((StringUtils.getCharLength(userName) >= 2 && StringUtils.getCharLength(userName) <= 12)) {
			return ChessBoardCheckManager.getInstance().newValidInfo(true, null);
		} else {
			return ChessBoardCheckManager.getInstance()
					.newValidInfo(false, LanguagesManager.getInstance().getString("userNameLenLimit"));
		}
	}

	private Group createEnterBox(int btnId) {
		Group button = new Group();

		Image bg = new Image(new NinePatch(TextureAtlasManager.getRegion("uploadEnterBox"), 13, 13, 13, 13));
		bg.setWidth(400);
		bg.setHeight(45);
		button.addActor(bg);

		// Stores the id as a string, e.g. "11", so onClick can parse it back.
		button.setName(btnId + "");
		button.addListener(new BaseClickListener(state.getParent(), this));
		return button;
	}

	/**
	 * 上传昵称,成功后进入排名界面
	 */
	private boolean setUserName() {
		// Uploads whatever the label shows: the saved name or the last typed text.
		final String userName = textUserName.getText().toString();
		ChessBoardCheckManager.ValidInfo validInfo = checkUserName(userName);
		if (!validInfo.isValid) {
			ToastDialog.getInstance().show(validInfo.message, ToastDialog.TOAST_Y);
			// Returns true even after a rejected name, and onClick passes that value on.
			return true;
		}
		GameAnalysis.getInstance().analysisData(GameAnalysis.keySubmitLevel, "");
		// false puts the spinner straight on the stage without a mask.
		LoadingDialog.show(false);
		ChessNetManager.updateUserName(userName, new ChessNetListener() {

			@Override
			public void onResult(boolean isSuccess, boolean isCancel, String errorCode, String resultJson) {
				System.err.println("updateUserName-onResult-isSuccess=" + isSuccess + ",message=" + resultJson
						+ ",errorCode=" + errorCode);
				// The spinner is removed before branching, so it goes away on both success and
				// failure.
				LoadingDialog.dismiss();
				if (isSuccess) {
					// Saves the name Base64-encoded from its bytes in the platform default
					// charset.
					Record.getInstance().setUserName(Base64.encode(userName.getBytes()));
					// Returning true from act ends the action after one run, so exit and the scene
					// switch happen exactly once.
					eventActor.addAction(new Action() {
						@Override
						public boolean act(float delta) {
							exit();
							SceneManager.getInstance().skipToScreen(state.getParent(),
									new PlayerRankScene(state.getParent()));
							return true;
						}
					});
				} else {
					ToastDialog.showNetErr(errorCode);
				}
			}
		});
		return true;
	}

	@Override
	public boolean onClick(Actor clickActor) {
		// Every actor given this listener must carry a numeric name, or parsing throws.
		int id = Integer.valueOf(clickActor.getName());
		switch (id) {
		case BTN_OK: {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			long now = System.currentTimeMillis();
			// With no stored date, today's formatted date is the default, so a first run compares
			// today with today.
			String lastData = Record.getInstance().readString("uploadData", sdf.format(now));
			int result = Utilize.compare_date(sdf.format(now), lastData);
			// A missing count defaults to the daily maximum. Submission is refused only when compare_date returns
			// 0 and the count is 0 or less.
			int times = Record.getInstance().readInteger("uploadTimes", ConstParam.MAX_UPLOAD_MAP_TIMES);
			if (result == 0 && times <= 0) {
				// Inserts the maximum count into the localized limit message.
				String info = String.format(LanguagesManager.getInstance().getString("exceedMaxUploadMapTime"), ConstParam.MAX_UPLOAD_MAP_TIMES);
				ToastDialog.getInstance().show(info, ToastDialog.TOAST_Y);
			} else {
				// The only branch that returns setUserName's result; all others fall through to
				// return false.
				return setUserName();
			}
			break;
		}
		case BTN_CANCEL: {
			exit();
			break;
		}
		case BOX_ENTER_USERNAME: {
			currentInputType = TYPE_INPUT_USERNAME;
			// Restores the label position before the prompt opens.
			textUserName.setPosition(8, 25);
			String userName = textUserName.getText().toString();
			// The prompt is prefilled with the current label text; the answer arrives in input, or
			// canceled is called.
			Gdx.input.getTextInput(this, "设置昵称", userName, "请输入您的昵称");
			break;
		}

		default:
			break;
		}
		return false;
	}

	@Override
	public void canceled() {
	}

	@Override
	public void input(String text) {
		// Only the username type updates the label; the level-name branch does nothing.
		if (currentInputType == TYPE_INPUT_USERNAME) {
			setUserName(text);
		} else if (currentInputType == TYPE_INPUT_LEVELNAME) {
		}
	}
}
