/* Stand-in for the share library, which cannot be had here: only the members the game calls. */
package com.talaya.share.android.utils;

import android.content.Context;

public class RR {
	/** The id of a raw resource by its name. */
	public static int raw(Context context, String name) {
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}
}
