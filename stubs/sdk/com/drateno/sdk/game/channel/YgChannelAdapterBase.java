/* Stand-in for the channel and billing SDK, which cannot be had here: only the members the game calls. */
package com.drateno.sdk.game.channel;

import android.content.Context;

public abstract class YgChannelAdapterBase {
	public abstract void applicationInit(Context context);
}
