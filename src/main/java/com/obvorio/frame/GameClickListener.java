/*
 * Click listener that passes clicks through to BaseClickListener, with hasAction defaulting to
 * true when only the Frame is given.
 */
package com.obvorio.frame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class GameClickListener extends BaseClickListener {

	/**
	 * Defaults hasAction to true.
	 */
	public GameClickListener(Frame game) {
		super(game, true);
	}
	public GameClickListener(Frame game,boolean hasAction) {
		super(game, hasAction);
	}

	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
	}
}
