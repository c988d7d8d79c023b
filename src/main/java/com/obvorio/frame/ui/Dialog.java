/*
 * A scene2d group used as a dialog box: an optional background image fixes its size, and an
 * optional back-key listener with a cancel flag tells DialogContainerManager whether the back key
 * may close it. The overridden remove hands removal to the manager's 0.1-second fade-out instead
 * of detaching at once, and reports whether the dialog had a parent.
 */
package com.obvorio.frame.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Dialog extends Group {
	
	public interface BackKeyEventListener { 
		void cancelEvent();
	}
	
	private BackKeyEventListener backListener;
	
	private boolean keyCancel;
	
	public Dialog(){
		
	}
	
	public Dialog(boolean cancel,BackKeyEventListener backListener) {
		this.keyCancel = cancel;
		this.backListener = backListener;
	}
	
	public Dialog(Image img) {
		setBg(img);

	}
	
	public Dialog(Image img,boolean cancel,BackKeyEventListener backListener) {
		setBg(img);
		this.keyCancel = cancel;
		this.backListener = backListener;
	}
	
	public void setBg(Image img){
		setWidth(img.getWidth());
		setHeight(img.getHeight());
		addActor(img);
		
	}
	
	@Override
	public boolean remove() {
		boolean result = hasParent();
		if(result){
			DialogContainerManager.getInstance().removeDialog(this,0.1f);
		}
		return result;
	}
	
	public void addBackKeyEventListener(BackKeyEventListener listener) {
		backListener = listener;
		// Registering a listener turns back-key cancel on; passing null turns it off.
		keyCancel = backListener!=null;
	}
	
	public BackKeyEventListener getBackListener(){
		return backListener;
	}

	public boolean isKeyCancel() {
		return keyCancel;
	}

	public void cancelEvent() {
		if(backListener!=null){
			backListener.cancelEvent();
		}
		
	}

}
