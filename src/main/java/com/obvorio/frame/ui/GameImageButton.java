/*
 * An ImageButton with only an up image, taken by name from the game atlas. A custom hit test can
 * widen its touch area. repadBy stores the horizontal and vertical padding, and hit accepts points
 * that fall within that padding around the normal bounds.
 */
package com.obvorio.frame.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.obvorio.frame.util.Utilize;
import com.obvorio.game.manager.TextureAtlasManager;

/**
 * 重写hit动作，可以按padW、padH放大按钮的touch响应范围
 */
public class GameImageButton extends ImageButton {

	/**
	 * Padding is in the button's local units; at 0 the touch area equals the button's bounds.
	 */
	float padW = 0, padH = 0;

	public GameImageButton(String name) {
		// Only the up drawable is set; down, over, checked and disabled states are null, so the
		// button looks the same in every state.
		super(new ImageButtonStyle(new TextureRegionDrawable(Utilize.findRegion(TextureAtlasManager.getGameAtlas(), name)), null, null, null, null, null));
	}

	/**
	 * 放大响应范围
	 */
	public void repadBy(float pad) {
		// The same padding is used on all four sides.
		repadBy(pad, pad);
	}

	/**
	 * 放大响应范围
	 */
	public void repadBy(float padW, float padH) {
		this.padW = padW;
		this.padH = padH;
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (getClip()) {
			if (touchable && this.getTouchable() == Touchable.disabled) {
				return null;
			}
			// With clipping on, points outside [-padW, width+padW) by [-padH, height+padH) are
			// rejected before the padded test below.
			if (x < -this.padW || x >= this.getWidth() + this.padW || y < -this.padH || y >= this.getHeight() + this.padH) {
				return null;
			}
		}
		// Example: width 50 and padW 10 accept x from -10 up to but not including 60; hits always
		// return the button itself, never its image child.
		return (!touchable || this.getTouchable() == Touchable.enabled)
				&& x >= -this.padW && x < this.getWidth() + this.padW && y >= -this.padH && y < this.getHeight() + this.padH ? this : null;
	}

	@Override
	public float getPrefWidth() {
		return super.getPrefWidth();
	}

	@Override
	public float getPrefHeight() {
		return super.getPrefHeight();
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
	}

}
