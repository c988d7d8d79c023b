/* Stand-in for the channel and billing SDK, which cannot be had here: only the members the game calls. */
package com.drateno.sdk.game.instance.manage;

import java.util.LinkedHashMap;
import java.util.Map;

public class YgInstanceManage {
	public static boolean isSdkDestroyed = false;
	private static YgInstanceManage instance = new YgInstanceManage();
	private Map<String, YgIinstanceManage> manages = new LinkedHashMap<String, YgIinstanceManage>();

	public static YgInstanceManage getInstance() {
		return instance;
	}

	public void addManage(String name, YgIinstanceManage manage) {
		manages.put(name, manage);
	}

	public void destroyInstance() {
		for (YgIinstanceManage manage : manages.values()) {
			manage.destroyInstance();
		}
		manages.clear();
		isSdkDestroyed = true;
	}
}
