/*
 * Full-screen flash actor that covers the whole game area with its own color, pausing the sprite
 * batch to draw with a ShapeRenderer. It removes itself from the stage once its red component
 * falls below 0.1.
 */
package com.obvorio.frame.element;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.obvorio.frame.Frame;
import com.obvorio.frame.util.Utilize;

public class GameLightEffect extends Actor {

	public GameLightEffect() {
		reset();
	}

	/**
	 * Removal depends on something else lowering the color; reset sets red to 1, so without that
	 * the actor stays.
	 */
	public void act(float delta) {
		super.act(delta);

		if (this.getColor().r < 0.1f) {
			this.remove();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		ShapeRenderer sRender = Utilize.getShapeRenderer();
		// The batch must be ended before the ShapeRenderer begins and restarted afterwards, since
		// the two cannot draw at the same time.
		batch.end();
		// fill the whole screen with the actor's blended color
		{
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			// Shares the batch's matrices so the rectangle uses the same camera and transform as
			// the rest of the stage.
			sRender.setProjectionMatrix(batch.getProjectionMatrix());
			sRender.setTransformMatrix(batch.getTransformMatrix());

			Color color = getColor();
			sRender.setColor(color.r, color.g, color.b, color.a * parentAlpha);

			sRender.begin(ShapeRenderer.ShapeType.Filled);

			sRender.rect(0, 0, Frame.GAME_WIDTH, Frame.GAME_HEIGHT);
			sRender.end();
		}
		batch.begin();

	}

	/**
	 * White at alpha 0.1 gives a faint tint over the whole screen.
	 */
	public void reset() {
		setColor(1, 1, 1, .1f);
	}
}
