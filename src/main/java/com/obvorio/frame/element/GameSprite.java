/*
 * Actor that draws one texture region at its natural size, taking position, color, scale and
 * rotation from the Actor state.
 */
package com.obvorio.frame.element;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.obvorio.frame.util.Utilize;

public class GameSprite extends Actor {

	private TextureRegion texture;

	private float w, h;

	private float ox, oy;

	public GameSprite(float x, float y, TextureRegion texture) {
		setPosition(x, y);
		this.texture = texture;
		w = this.texture.getRegionWidth();
		h = this.texture.getRegionHeight();
		// Origin at the region's center makes scale and rotation pivot around the middle; a 64x32
		// region pivots at 32,16.
		ox = w / 2;
		oy = h / 2;
	}

	public GameSprite(Position position, TextureRegion texture) {
		// Utilize.getPosition is called twice with the same arguments, once for x and once for y.
		this(Utilize.getPosition(position, texture.getRegionWidth(),
				texture.getRegionHeight()).x, Utilize.getPosition(position,
				texture.getRegionWidth(), texture.getRegionHeight()).y, texture);

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Tints the region with the actor's color; the batch color is left set after drawing.
		batch.setColor(getColor());
		batch.draw(texture, getX(), getY(), ox, oy, w, h, getScaleX(),
				getScaleY(), getRotation());
	}

}
