/*
 * Fades the old scene's texture out to black, then fades the new one in. One shared instance is
 * used, and its out and in phases each last 0.2 seconds.
 */
package com.obvorio.frame.scene.game.transition;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * 淡出旧场景, 再淡入新场景
 */
public class GameTransitionFade extends GameTransition {

	private static GameTransitionFade instance;

	public static GameTransition init() {
		if (instance == null) {
			instance = new GameTransitionFade();
			instance.outDuration = 0.2f;
			instance.inDuration = 0.2f;
		}
		return instance;
	}

	/**
	 * outRatio falls from 1 to 0 while the old scene fades out; inRatio then rises from -1 to 0 while
	 * the new scene fades in.
	 */
	@Override
	public void render(SpriteBatch batch, Texture oldTexture, Texture newTexture, float outRatio, float inRatio) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Texture texture = outRatio > 0 ? oldTexture : newTexture;
		// The old scene is drawn while outRatio is above zero and the new one after it. For
		// example, outRatio 0.25 draws the old scene at alpha 0.25, and inRatio -0.75 draws the
		// new one at 1 - 0.75 = 0.25.
		float alpha = outRatio > 0 ? outRatio : 1 + inRatio;
		int w = Gdx.graphics.getWidth();
		int h = Gdx.graphics.getHeight();
		// A pixel projection makes the full-window quad cover the screen, whatever projection the
		// batch had before.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, w, h);
		batch.begin();
		batch.setColor(1, 1, 1, alpha);
		// The whole texture is stretched over the window and flipped on the y axis.
		batch.draw(texture, 0, 0, w, h, 0, 0, texture.getWidth(), texture.getHeight(), false, true);
		batch.end();
	}
}
