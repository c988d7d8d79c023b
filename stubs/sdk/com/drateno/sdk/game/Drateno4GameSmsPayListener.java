/* Stand-in for the channel and billing SDK, which cannot be had here: only the members the game calls. */
package com.drateno.sdk.game;

public interface Drateno4GameSmsPayListener {
	void onSuccess();

	void onFailed();

	void onCanceled();
}
