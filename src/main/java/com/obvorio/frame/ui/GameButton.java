/*
 * An ImageButton that takes its name from a numeric id. The style-based constructors scale the
 * button and centre its origin. They then place it from a Position and turn on transforms. The
 * texture constructor instead uses fixed coordinates and the parent frame's shared click listener.
 */
package com.obvorio.frame.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.obvorio.frame.Frame;
import com.obvorio.frame.element.Position;
import com.obvorio.frame.util.Utilize;

public class GameButton extends ImageButton {
	public GameButton(int id, Position pos, ImageButtonStyle style) {
		this(id, pos, style, 1);
	}

	public GameButton(int id, Position pos, ImageButtonStyle style, float scale) {
		super(style);
		this.setName(String.valueOf(id));
		// super(style) has already sized the button from its style, so this multiplies that size;
		// at scale 2 a 40x30 button becomes 80x60.
		this.setSize(this.getWidth() * scale, this.getHeight() * scale);
		this.setOrigin(this.getWidth() / 2, this.getHeight() / 2);
		setButtonPosition(pos);
		// A scene2d group ignores its scale and rotation when drawing children unless transform is
		// on.
		this.setTransform(true);
	}
	
	public GameButton(Frame _parent, int id, final int x, final int y, Texture textureUp, Texture textureDown) {
		super(new TextureRegionDrawable(new TextureRegion(textureUp)), new TextureRegionDrawable(new TextureRegion(textureDown)));
		this.setName(String.valueOf(id));
		// Clicks on every button of the frame go to one listener, which can tell them apart by the
		// id stored as the name.
		this.addListener(_parent.getMyClickListener());
		this.setPosition(x, y);
	}

	/**
	 * Uses the current size, so call it after any resize.
	 */
	public void setButtonPosition(Position pos) {
		Vector2 v = Utilize.getPosition(pos, this.getWidth(), this.getHeight());
		this.setPosition(v.x, v.y);
	}
}
