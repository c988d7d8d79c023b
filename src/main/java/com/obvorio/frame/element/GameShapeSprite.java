/*
 * Draws an actor as a filled or outlined rectangle with ShapeRenderer, in the middle of scene2d's
 * batch drawing. createRectangle sets the kind and the bounds; draw then uses the actor's current
 * position, size and color.
 */
package com.obvorio.frame.element;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.obvorio.frame.util.Utilize;

/**
 * 纯色图形, 用自身颜色乘父透明度绘制, 大小即图形大小, 可挡住下面的点击
 */
public class GameShapeSprite extends Actor {

	private boolean filled;

	public void createRectangle(boolean filled, float x, float y, float w, float h) {
		this.filled = filled;
		setBounds(x, y, w, h);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		ShapeRenderer shapeRenderer = Utilize.getShapeRenderer();
		// The batch must end before the shape renderer begins, which also flushes the sprites
		// drawn so far so the rectangle lands on top of them; the batch restarts at the end for
		// the actors that follow.
		batch.end();
		// Blending lets the alpha set below take effect.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		// Copying both matrices keeps the rectangle aligned with the camera and with any transform
		// of the parent group.
		shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
		shapeRenderer.begin(filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
		// Alpha is multiplied by the parent's: 0.5 under a parent at 0.4 draws at 0.2.
		shapeRenderer.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
		shapeRenderer.rect(getX(), getY(), getWidth(), getHeight());
		shapeRenderer.end();
		batch.begin();
	}
}
