/*
 * Shows a spinning loading image inside one shared static Dialog and removes it again with
 * dismiss. With a mask it is added through DialogContainerManager; without one it is placed
 * directly on the current game stage. dismiss clears the reference, so the next show builds a new
 * Dialog.
 */
package com.obvorio.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.obvorio.frame.Frame;
import com.obvorio.frame.scene.SceneManager;
import com.obvorio.frame.ui.Dialog;
import com.obvorio.frame.ui.DialogContainerManager;
import com.obvorio.frame.util.Utilize;
import com.obvorio.game.manager.TextureAtlasManager;

public class LoadingDialog extends Group {
	private LoadingDialog() {
		setOrigin(Align.center);
	}

	/**
	 * The single shared dialog; null means none is showing.
	 */
	private static Dialog dialog = null;

	public static void show() {
		show(true);
	}

	public static void show(boolean hasMask) {
		if (dialog == null) {
			dialog = new Dialog();
		}
		Image loadingImage = new Image(Utilize.findRegion(TextureAtlasManager.getGameAtlas(), "loading_ani"));
		loadingImage.setOrigin(Align.center);
		// rotateBy(-360, 2) makes one full clockwise turn every 2 seconds, repeated forever.
		loadingImage.addAction(Actions.forever(Actions.rotateBy(-360, 2)));
		dialog.setWidth(Frame.GAME_WIDTH);
		dialog.setHeight(Frame.GAME_HEIGHT);
		// Centers the image, e.g. a 64-wide image on a 480-wide dialog sits at x = (480 - 64) / 2
		// = 208.
		loadingImage.setPosition((dialog.getWidth() - loadingImage.getWidth()) / 2,
				(dialog.getHeight() - loadingImage.getHeight()) / 2);
		dialog.addActor(loadingImage);
		if (hasMask) {
			DialogContainerManager.getInstance().addDialog(dialog);
		} else {
			// The dialog already has the full game size, so this offset works out to 0, 0.
			dialog.setPosition((Frame.GAME_WIDTH - dialog.getWidth()) / 2,
					(Frame.GAME_HEIGHT - dialog.getHeight()) / 2);
			SceneManager.getInstance().getCurrentState().getGameStage().addActor(dialog);
		}
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.remove();
			dialog = null;
		}
	}
}
