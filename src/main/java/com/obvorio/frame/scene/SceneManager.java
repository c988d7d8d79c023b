/*
 * Keeps one lazily created instance that switches screens and records the current and previous
 * State. skipToScreen clears the input multiplexer and the shared dialog container before calling
 * setScreen, so the outgoing scene's processors and dialogs don't carry over. A fade transition is
 * used only when requested. The state fields are plain holders that callers set.
 */
package com.obvorio.frame.scene;

import com.obvorio.frame.Frame;
import com.obvorio.frame.scene.game.transition.GameTransition;
import com.obvorio.frame.scene.game.transition.GameTransitionFade;
import com.obvorio.frame.ui.DialogContainerManager;

public class SceneManager {
	private static SceneManager instance;

	private State _currentState = null;
	private State _lastState = null;

	private SceneManager() {

	}

	public static SceneManager getInstance() {
		if (instance == null) {
			instance = new SceneManager();
		}
		return instance;
	}

	public void skipToScreen(Frame game, State state) {
		skipToScreen(game, state, false);
	}

	public void skipToScreen(Frame game, State state, boolean transition) {
		game.getMultiplexer().clear();
		DialogContainerManager.getInstance().clear();
		GameTransition transitionType = null;
		if (transition) {
			transitionType = GameTransitionFade.init();
		}
		game.setScreen(state, transitionType);
	}

	public State getCurrentState() {
		return _currentState;
	}

	public void setCurrentState(State curState) {
		_currentState = curState;
	}

	public State getLastState() {
		return _lastState;
	}

	public void setLastState(State lastState) {
		_lastState = lastState;
	}
}
