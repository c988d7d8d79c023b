package com.obvorio.frame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class GameClickListener extends BaseClickListener {

	/**
	 * Defaults isHandled to true.
	 */
	public GameClickListener(Frame game) {
		super(game, true);
	}
	public GameClickListener(Frame game,boolean isHandled) {
		super(game, isHandled);
	}

	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		int code=this.code;
		super.clicked(event, x, y);
	}
}
