/*
 * Shows a star-rating dialog after a level is passed and sends the chosen score for levelId
 * through ChessNetManager.submitLevelScore. Clicks on the five star images and the two buttons all
 * reach onClick, which tells them apart by the actor's numeric name. A star click sets score and
 * repaints the stars. Cancel submits a score of 0 with no listener and leaves at once, while
 * confirm needs a nonzero score and waits for the network result. The result is handled in an
 * Action queued on eventActor before the app moves to GameRankListScene. The InputProcessor
 * methods report every event as handled.
 */
package com.obvorio.game.dialog;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.obvorio.frame.BaseClickListener;
import com.obvorio.frame.Frame;
import com.obvorio.frame.LanguagesManager;
import com.obvorio.frame.analysis.GameAnalysis;
import com.obvorio.frame.element.Position;
import com.obvorio.frame.scene.GameRankListScene;
import com.obvorio.frame.scene.SceneManager;
import com.obvorio.frame.scene.State;
import com.obvorio.frame.ui.Dialog;
import com.obvorio.frame.ui.DialogContainerManager;
import com.obvorio.frame.ui.GameAnimationTextButton;
import com.obvorio.frame.util.Utilize;
import com.obvorio.game.manager.TextureAtlasManager;
import com.obvorio.game.net.ChessNetListener;
import com.obvorio.game.net.ChessNetManager;

public class UploadScoreDialog implements BaseClickListener.IBaseClickEvent, InputProcessor {
	private Frame frame;
	private String levelId;
	/**
	 * Actor that does not draw; it is added to the parent state so that network callbacks can
	 * queue Actions that run in the stage's act pass.
	 */
	private Actor eventActor;

	/**
	 * Star actors are named 100 to 104, above the button ids 3 and 4, so onClick can treat any id
	 * of at least 100 as a star.
	 */
	private static final int DIALOG_BTN_STAR = 100;
	private static final int STAR_NUM = 5;

	private static final int DIALOG_BTN_INPUT_BACK = 3;
	private static final int DIALOG_BTN_INPUT_UPLOAD = 4;

	private Image[] images;
	/**
	 * Current rating from 0 to STAR_NUM; 0 means nothing has been chosen yet.
	 */
	private int score;
	/**
	 * Passed unchanged to every submitLevelScore call; it defaults to 0 unless setPlayerResult is
	 * called first.
	 */
	private int playerResult = 0;

	public UploadScoreDialog(Frame frame, State parent, String levelId) {
		this.frame = frame;
		this.levelId = levelId;
		eventActor = new Actor();
		parent.addActor(eventActor);
	}

	public void setPlayerResult(int playerResult) {
		this.playerResult = playerResult;
	}

	public void showUploadScore() {

		Label.LabelStyle style = new Label.LabelStyle(Frame.uiFont, Color.WHITE);

		Image img = new Image(new NinePatch(TextureAtlasManager.getRegion("dialogbg"), 21, 21, 21, 21));
		img.setWidth(462);
		img.setHeight(274);

		final Dialog dialog = new Dialog(img);

		Image imgTitle = new Image(TextureAtlasManager.getRegion("dialogTitle2"));
		// Centers the title horizontally and sets its y to the dialog height minus half the title
		// height, so the title straddles the top edge.
		imgTitle.setPosition((dialog.getWidth() - imgTitle.getWidth()) / 2, dialog.getHeight() - imgTitle.getHeight() / 2);
		dialog.addActor(imgTitle);

		Label textCongratulations = new Label(LanguagesManager.getInstance().getString("passRank"), style);
		textCongratulations.setAlignment(Align.center);
		textCongratulations.setFontScale(1.5F);
		textCongratulations.setPosition(imgTitle.getX() + 143, imgTitle.getY() + 52);
		dialog.addActor(textCongratulations);

		Label textUploadScore = new Label(LanguagesManager.getInstance().getString("uploadScore"), style);
		textUploadScore.setFontScale(0.7F);
		textUploadScore.setColor(new Color(0xd1cfd1ff));
		textUploadScore.setPosition(45, 180);
		dialog.addActor(textUploadScore);

		Image starImage;
		images = new Image[STAR_NUM];
		// Centers five 75-pixel slots with a 20-pixel allowance. For a 462-wide dialog, x = (462 -
		// 375 + 20) / 2 = 53.5, so the stars sit at 53.5, 128.5 and so on up to 353.5.
		float x = (dialog.getWidth() - (STAR_NUM * 75) + 20) / 2;
		for (int i = 0; i < STAR_NUM; i++) {
			starImage = new Image(Utilize.findRegion(TextureAtlasManager.getGameAtlas(), "evaluateDarkStar"));
			starImage.setName(String.valueOf(DIALOG_BTN_STAR + i));
			starImage.addListener(new BaseClickListener(frame, this));
			starImage.setPosition(i * 75 + x, 110);
			dialog.addActor(starImage);
			images[i] = starImage;
		}

		Label.LabelStyle cancelStyle = new Label.LabelStyle(Frame.uiFont, new Color(0xd90f0fff));
		String cancelTxt = LanguagesManager.getInstance().getString("cancel");
		GameAnimationTextButton btnBack = new GameAnimationTextButton(DIALOG_BTN_INPUT_BACK, new Position((dialog.getWidth() / 2) - 50, 15, 2),
				cancelTxt, cancelStyle, TextureAtlasManager.getRegion("dialogBtnBg"));
		btnBack.addListener(new BaseClickListener(frame, this));

		Label.LabelStyle confirmStyle = new Label.LabelStyle(Frame.uiFont, new Color(0x069d0aff));
		String confirmTxt = LanguagesManager.getInstance().getString("confirm");
		GameAnimationTextButton btnUpload = new GameAnimationTextButton(DIALOG_BTN_INPUT_UPLOAD, new Position((dialog.getWidth() / 2) + 50, 15, 1),
				confirmTxt, confirmStyle, TextureAtlasManager.getRegion("dialogBtnBg"));
		btnUpload.addListener(new BaseClickListener(frame, this));

		dialog.addActor(btnBack);
		dialog.addActor(btnUpload);

		DialogContainerManager.getInstance().addDialog(dialog);
	}

	@Override
	public boolean onClick(Actor clickActor) {
		int id = Integer.valueOf(clickActor.getName());

		// A star id maps to score = id - 100 + 1; for example, name "102" gives score 3. An id of
		// 105 or more matches no star and leaves score unchanged, but the stars are still
		// repainted.
		if (id >= DIALOG_BTN_STAR) {
			for (int i = 0; i < STAR_NUM; i++) {
				if (id == DIALOG_BTN_STAR + i) {
					score = i + 1;
					break;
				}
			}

			changeStarState(score);
		} else if (id == DIALOG_BTN_INPUT_BACK) {
			// Cancel still submits a rating, forced to 0. It passes a null listener and goes to
			// the rank list without waiting for the request.
			score = 0;
			GameAnalysis.getInstance().analysisData(GameAnalysis.keySubmitScore, "" + score);
			ChessNetManager.submitLevelScore(levelId, score, playerResult, null);
			SceneManager.getInstance().skipToScreen(frame, new GameRankListScene(frame));
		} else if (id == DIALOG_BTN_INPUT_UPLOAD) {
			// Confirm with no star chosen shows the "scoreTip" toast and sends nothing.
			if (score == 0) {
				ToastDialog.getInstance().show(LanguagesManager.getInstance().getString("scoreTip"), ToastDialog.TOAST_Y);
				return true;
			}

			GameAnalysis.getInstance().analysisData(GameAnalysis.keySubmitScore, "" + score);
			LoadingDialog.show(false);
			ChessNetManager.submitLevelScore(levelId, score, playerResult, new ChessNetListener() {
				@Override
				public void onResult(final boolean isSuccess, boolean isCancel, String errorCode, String resultJson) {
					// Dismisses the loading dialog in the callback. The scene switch and toast are
					// queued on eventActor and run once, because act returns true.
					LoadingDialog.dismiss();
					eventActor.addAction(new Action() {
						@Override
						public boolean act(float delta) {
							if (isSuccess) {
								SceneManager.getInstance().skipToScreen(frame, new GameRankListScene(frame));
								ToastDialog.getInstance().show(LanguagesManager.getInstance().getString("uploadScoreSuccess"), ToastDialog.TOAST_Y);
							} else {
								ToastDialog.getInstance().show(LanguagesManager.getInstance().getString("uploadScoreFailed"), ToastDialog.TOAST_Y);
							}
							return true;
						}
					});
				}
			});

		} else {
			return false;
		}
		return true;
	}

	/**
	 * Stars with an index below score use the bright region and the rest use the dark one. For
	 * score 3, indices 0 to 2 are bright and 3 to 4 are dark.
	 */
	private void changeStarState(int score) {
		String imageName;
		TextureRegion textureRegion;
		for (int i = 0; i < STAR_NUM; i++) {
			if (i < score) {
				imageName = "evaluateBrightStar";
			} else {
				imageName = "evaluateDarkStar";
			}
			textureRegion = Utilize.findRegion(TextureAtlasManager.getGameAtlas(), imageName);
			images[i].setDrawable(new TextureRegionDrawable(textureRegion));
		}
	}

	/**
	 * Always true here; every InputProcessor method below returns it, so each key, touch, mouse
	 * and scroll event is reported as handled.
	 */
	private boolean isModal = true;

	@Override
	public boolean keyDown(int keycode) {
		return isModal;
	}

	@Override
	public boolean keyUp(int keycode) {
		return isModal;
	}

	@Override
	public boolean keyTyped(char character) {
		return isModal;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return isModal;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return isModal;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return isModal;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return isModal;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return isModal;
	}

}
