/*
 * Forwards every libGDX input event unchanged to one wrapped processor and returns its answer, so
 * the wrapped processor alone decides whether an event counts as handled. Equality and hash follow
 * the identity of that processor, so a collection treats two wrappers around the same object as
 * one entry.
 */
package com.obvorio.frame;

import com.badlogic.gdx.InputProcessor;

/**
 * 包装一个输入处理器, 每个调用都转给它并返回它的结果
 */
public class LyInputProcessor implements InputProcessor {

	/**
	 * Set once in the constructor; if it is null, every forwarding call throws.
	 */
	private InputProcessor processor;

	public LyInputProcessor(InputProcessor processor) {
		this.processor = processor;
	}

	@Override
	public boolean keyDown(int keycode) {
		return processor.keyDown(keycode);
	}

	@Override
	public boolean keyUp(int keycode) {
		return processor.keyUp(keycode);
	}

	@Override
	public boolean keyTyped(char character) {
		return processor.keyTyped(character);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return processor.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return processor.touchUp(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return processor.touchDragged(screenX, screenY, pointer);
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return processor.mouseMoved(screenX, screenY);
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return processor.scrolled(amountX, amountY);
	}

	// Wrappers of the same processor are equal, so Frame.addProcessor finds one already added.
	@Override
	public boolean equals(Object o) {
		return o instanceof LyInputProcessor && ((LyInputProcessor) o).processor == processor;
	}

	@Override
	public int hashCode() {
		// Identity hash of the processor, matching the == test in equals, so equal wrappers always
		// share a hash.
		return System.identityHashCode(processor);
	}
}
