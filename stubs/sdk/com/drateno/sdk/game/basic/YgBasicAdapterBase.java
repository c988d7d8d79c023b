/* Stand-in for the channel and billing SDK, which cannot be had here: only the members the game calls. */
package com.drateno.sdk.game.basic;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.drateno.sdk.game.Drateno4GameBasic.Drateno4GameExitListener;

public abstract class YgBasicAdapterBase {
	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	/** True asks for the default exit dialog. */
	public abstract boolean exitGame(Activity activity, Drateno4GameExitListener listener);

	public abstract void share(Context context, Uri uri);

	public abstract boolean isMusic();
}
