/*
 * A background button with an optional content image centred on top of it. Each frame the group's
 * colour is synced onto both layers, so fades and tints affect the icon too.
 */
package com.obvorio.frame.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.obvorio.frame.Frame;
import com.obvorio.frame.element.Position;

public class GameAnimationImageButton extends GameAnimationButton {
	public Image content;

	public GameAnimationImageButton(int id, Position pos, TextureRegion bg, TextureRegion ct) {
		super(id, pos, bg);

		// With a null ct, content stays null; pad and act both check for this.
		if (ct != null) {
			content = new Image(ct);
			// Example: an 80x40 button with 30x20 content places the content at (25,10).
			content.setPosition((this.getWidth() - content.getWidth()) / 2, (this.getHeight() - content.getHeight()) / 2);
			this.addActor(content);
		}
	}

	public GameAnimationImageButton(Frame _parent, int id, Position pos, TextureRegion bg, TextureRegion ct, float scalex, float scaley) {
		super(id, pos, bg);

		{
			// This constructor always builds content from ct.
			content = new Image(ct);
			content.setPosition((this.getWidth() - content.getWidth()) / 2, (this.getHeight() - content.getHeight()) / 2);
			this.addActor(content);
		}
	}

	public void pad(int x, int y) {
		// The offset is relative to the current position, so repeated calls add up.
		if (content != null)
			content.setPosition(content.getX() + x, content.getY() + y);
	}

	/**
	 * 每次需要看下颜色变了没，变了就同步到content
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (this.content != null && this.content.getColor() != this.getColor()) {
			this.content.setColor(this.getColor());
		}
	}
}
