/*
 * Application subclass whose onCreate only defers to Drateno4GameApplication.
 */
package com.obvorio.frame.android;

import com.drateno.sdk.game.Drateno4GameApplication;

public class GameApplication extends Drateno4GameApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
