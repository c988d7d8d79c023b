/*
 * Keeps one shared toast that shows a message over a stretched background on the current game
 * stage. It fades in over 0.3 s, holds for 2 s, fades out and then removes itself. Each show
 * rebuilds the children, so a new message replaces the old one on the same instance. showNetErr
 * maps server error codes to localized messages and posts the show as a one-shot stage action.
 */
package com.obvorio.game.dialog;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.obvorio.frame.Frame;
import com.obvorio.frame.LanguagesManager;
import com.obvorio.frame.scene.SceneManager;
import com.obvorio.frame.util.Utilize;
import com.obvorio.game.manager.TextureAtlasManager;

public class ToastDialog extends Group {
	/** toast默认y坐标 */
	public static final int TOAST_Y = 200;

	private static ToastDialog instance;

	Label.LabelStyle style;

	private ToastDialog() {

	}

	public static ToastDialog getInstance() {
		if (instance == null) {
			instance = new ToastDialog();
		}
		return instance;
	}

	/**
	 * Does nothing when there is no current state or game stage.
	 */
	public void show(String message, int y) {
		if (SceneManager.getInstance().getCurrentState() != null) {
			Stage stage = SceneManager.getInstance().getCurrentState().getGameStage();
			if (stage != null) {
				// Group.clear drops the old children, actions and listeners, so a toast already
				// fading is cut off and restarted.
				clear();
				// The left and right caps are 100 pixels with no top or bottom caps, so only the
				// middle stretches horizontally.
				Image image = new Image(new NinePatch(Utilize.findRegion(TextureAtlasManager.getGameAtlas(), "toast_bg"), 100, 100, 0, 0));
				addActor(image);
				style = new Label.LabelStyle(Frame.guideFont, Color.WHITE);
				Label messageLabel = new Label(message, style);
				float scale = 1.6f;
				messageLabel.setFontScale(scale);
				addActor(messageLabel);
				// Measures the text unscaled, then scales by hand. For a 200x20 text: the
				// background is 420x62, txtX is (420 - 320) / 2 = 50, and the y position is 6 + 15
				// = 21.
				GlyphLayout bounds = new GlyphLayout(Frame.guideFont, message);
				float boundsH = bounds.height;
				float boundsW = bounds.width;

				image.setWidth(boundsW * scale + 100);
				image.setHeight(boundsH * scale + 30);

				float txtOffY = (scale - 1.0f) * boundsH / 2;
				float txtX = (image.getWidth() - boundsW * scale) / 2;
				float txtY = (image.getHeight() - (boundsH) * scale) / 2;
				messageLabel.setPosition(txtX, txtOffY + txtY);

				// Starts fully transparent so the sequence fades in; the whole cycle lasts 2.6 s.
				setColor(1, 1, 1, 0);
				SequenceAction sequence = new SequenceAction();
				sequence.addAction(Actions.alpha(1, 0.3f));
				sequence.addAction(Actions.delay(2));
				sequence.addAction(Actions.alpha(0, 0.3f));
				sequence.addAction(Actions.removeActor());
				addAction(sequence);

				// Centered horizontally; y is measured from the bottom of the stage.
				setPosition((Frame.GAME_WIDTH - image.getWidth()) / 2, y);
				stage.addActor(this);
			}
		}
	}

	public static void showNetErr(final String errorCode) {
		// The action returns true, so the toast is shown once, on the stage's next act.
		SceneManager.getInstance().getCurrentState().getGameStage().addAction(new Action() {
			@Override
			public boolean act(float delta) {
				String message;
				// A null or unmatched code falls through to the generic uploadLevelFailed message.
				if (errorCode != null && errorCode.equals("100006")) {
					message = LanguagesManager.getInstance().getString("uploadLevelRepeat");
				} else if (errorCode != null && errorCode.equals("100007")) {
					message = LanguagesManager.getInstance().getString("sensitiveword");
				} else if (errorCode != null && errorCode.equals("100008")) {
					message = LanguagesManager.getInstance().getString("uploadLevelUserNameRepeat");
				} else if (errorCode != null && errorCode.equals("100009")) {
					message = LanguagesManager.getInstance().getString("uploadLevelMapRepeat");
				} else {
					message = LanguagesManager.getInstance().getString("uploadLevelFailed");
				}
				ToastDialog.getInstance().show(message, ToastDialog.TOAST_Y);
				return true;
			}
		});
	}
}
