/*
 * Abstract base for scene-switch animations: subclasses draw the old and new scene textures in
 * render, driven by outRatio and inRatio, next to in and out durations.
 */
package com.obvorio.frame.scene.game.transition;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * 游戏场景切换的动画抽象类
 */
public abstract class GameTransition {


	public float inDuration;
	public float outDuration;

	public GameTransition() {
	}



	public abstract void render(SpriteBatch batch, Texture oldTexture,
			Texture newTexture, float outRatio, float inRatio);
}
