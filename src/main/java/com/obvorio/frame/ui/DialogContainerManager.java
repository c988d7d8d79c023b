/*
 * Lazily created singleton group that stacks dialogs above one shared dark mask. addDialog centres
 * a dialog 50 units above screen middle, adds the mask at 0.4 alpha just before it and fades the
 * whole group in. removeDialog fades the dialog out and detaches it, then either tucks the mask
 * under the remaining top dialog or fades the mask away and drops it. keyCancelDialog and
 * isTopDialogUnnamed look only at the last child.
 */
package com.obvorio.frame.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.obvorio.frame.Frame;
import com.obvorio.frame.element.GameShapeSprite;
import com.obvorio.frame.util.Logger;

public class DialogContainerManager extends Group {

	private static DialogContainerManager instance;
	private GameShapeSprite mask;
	private final float DIALOG_MASK_ALPHA_VALUE = 0.4f;
	
	private  DialogContainerManager() {
		
		
	}
	
	public static DialogContainerManager getInstance() {
		if(instance==null){
			instance = new DialogContainerManager();
		}
		return instance;
	}

	public void removeDialog(Dialog dialog,final float duration) {
		if (dialog == null) {
			System.out.println("remove dialog which is null result error ");
			return;
		}
		// Any running action blocks removal, so a dialog that is already fading out is not queued
		// for a second fade and detach.
		if (dialog.getActions().size != 0)
			return;
		Logger.i("dialog remove");
		dialog.addAction(Actions.sequence(Actions.alpha(0f, duration),
				new Action() {
					public boolean act(float delta) {
						actor.getParent().removeActor(actor);
						removeMask(duration);
						return true;
					}
				}));
	}

	private void removeMask(final float duration) {
		if(mask!=null){
			if(getDialogNum()>0){
				// The mask goes just below the newest remaining dialog: after the top dialog
				// leaves d1, d2, mask, two dialogs remain and index 1 yields d1, mask, d2.
				mask.setZIndex(getDialogNum()-1);
			}else{
				mask.clearActions();

				mask.addAction(Actions.sequence(Actions.alpha(0f, duration),
						new Action() {
							public boolean act(float delta) {
								actor.remove();
								mask = null;
								return true;
							}
						}));
			}
		}
	}

	public void addDialog(Dialog dialog) {
		if(dialog==null){
			return ;
		}
		dialog.setPosition((Frame.GAME_WIDTH - dialog.getWidth()) / 2,(Frame.GAME_HEIGHT - dialog.getHeight()) / 2+50);
		addMask(dialog);
		addActor(dialog);
		// A dialog shown again after removeDialog comes back from the alpha 0 its fade-out left.
		dialog.getColor().a = 1;
		setColor(1, 1, 1, 0);
		clearActions();
		addAction(Actions.alpha(1, 0.2f));
	}

	private void addMask(Dialog dialog) {
		if (mask == null) {
			mask = new GameShapeSprite();
			mask.createRectangle(true, 0, 0, Frame.GAME_WIDTH,
					Frame.GAME_HEIGHT);
		}
		mask.clearActions();
		mask.setColor(0, 0, 0, DIALOG_MASK_ALPHA_VALUE);

		// addActor moves an already attached mask to the end, so it lands directly under the
		// dialog added next.
		addActor(mask);
	}

	public boolean keyCancelDialog() {
		int size = getDialogNum();
		boolean result = true;
		// True whenever any dialog is shown, even if the top one ignores the back key, so the key
		// counts as handled.
		if(size == 0) result = false;
		else {
			Dialog dialog = (Dialog) getChildren().get(getChildren().size-1);
			// A dialog already fading out (removeDialog's action) is not cancelled a second time.
			if(dialog.isKeyCancel() && dialog.getActions().size == 0){
				dialog.cancelEvent();
				dialog.remove();
			}
			
		}
		return result;
	}

	public boolean isTopDialogUnnamed() {
		int size = getDialogNum();
		boolean result = true;
		if(size == 0) result = false;
		else {
			Actor dialog = getChildren().get(getChildren().size-1);
			String name = dialog.getName();
			result = (name==null || "".equals(name));
			
		}
		return result;
	}
	
	public int getDialogNum(){
		int num = 0;
		for (Actor actor :getChildren()) {
			if(actor instanceof Dialog){
				num++;
			}
		}
		return num;
	}
}
