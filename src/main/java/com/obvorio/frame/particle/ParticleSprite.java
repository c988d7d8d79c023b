/*
 * Ties a pooled particle effect to an actor: the effect starts at construction, follows the
 * actor's position every frame, draws through the stage batch, and goes back to its pool when the
 * actor is removed.
 */
package com.obvorio.frame.particle;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.obvorio.frame.Frame;

/**
 * 跟随自身位置的粒子效果, 移除时归还到池
 */
public class ParticleSprite extends Actor {

	private ParticleEffectPool.PooledEffect effect;

	public ParticleSprite(Frame game, float x, float y, ParticleEffectPool.PooledEffect effect) {
		this.effect = effect;
		setPosition(x, y);
		effect.setPosition(x, y);
		effect.start();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The last action may have removed the sprite and freed its effect.
		if (effect != null) {
			effect.setPosition(getX(), getY());
			// Position is copied before the update, so actions that move the actor carry the
			// effect with them.
			effect.update(delta);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		effect.draw(batch);
	}

	@Override
	public boolean remove() {
		// Clearing the field after free means a second remove does not free the effect twice.
		if (effect != null) {
			effect.free();
			effect = null;
		}
		return super.remove();
	}
}
