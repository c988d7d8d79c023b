/*
 * Builds ready-made scene2d actions for common effects: a bouncing drop, a three-step stamp scale,
 * an alpha flash and a squash-and-stretch hop. Each call returns a new action object, so each
 * result goes on one actor.
 */
package com.obvorio.frame.util;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * 预 定 义 常 用 的 效 果
 */
public class GameActionsFactory {

	/**
	 * 答题卡片落下效果
	 * 
	 * @param destX
	 *            让对象左往那去
	 * @param destY
	 *            让对象往下落区域
	 * */
	public static Action getDialogDrop(float destX, float destY) {
		// 创建一个弹跳的Action
		Interpolation.BounceOut bounce = new Interpolation.BounceOut(
				new float[] { 0.4f, 0.4f, 0.2f },
				new float[] { 0.5f, 0.1f, 0.01f });
		// Moves to (destX, destY) in 0.75 seconds, easing out in three shrinking bounces set by
		// the width and height arrays above.
		return Actions.moveTo(destX, destY, 0.75f, bounce);
	}

	/** 印章出现效果
	 * @param scale 放大效果参数, 依次为三个缩放值*/
	public static Action getSealAction(float[] scale) {
		// scale must hold at least three values: the actor snaps to scale[0], eases out to
		// scale[1] in 0.15 s, then eases in to scale[2] in 0.2 s.
		return Actions.sequence(Actions.scaleTo(scale[0], scale[0]),
				Actions.scaleTo(scale[1], scale[1], 0.15f, new Interpolation.PowOut(5)),
				Actions.scaleTo(scale[2], scale[2], 0.2f, new Interpolation.PowIn(4)));
	}

	/**
	 * 产生闪烁效果
	 * @param duration 闪烁事件
	 * */
	public static Action getFlashAction(float duration) {
		// Takes twice duration in all: a fade to 30% opacity, then back to full.
		return Actions.sequence(Actions.alpha(0.3f, duration),
				Actions.alpha(1.0f, duration));
	}

	/** 颤动效果 */
	public static Action getBounceAction() {
		// Rises 20 units while stretching tall (this step lasts 0.2 s, its longer child), drops
		// back 20, squashes wide, then restores scale 1, ending where it started.
		return Actions.sequence(
				Actions.parallel(Actions.scaleTo(0.8f, 1.2f, 0.1f),
						Actions.moveBy(0, 20, 0.2f, new Interpolation.PowOut(3))),
				Actions.parallel(Actions.moveBy(0, -20, 0.15f)), Actions
						.scaleTo(1.2f, 0.8f, 0.05f), Actions.scaleTo(1.0f,
						1.0f, 0.05f));
	}
}
