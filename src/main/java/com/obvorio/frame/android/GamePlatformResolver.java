/*
 * Tells Frame that the platform is Android and that there is no default language (null). It reads
 * the publish channel from the UMENG_CHANNEL entry in the application's manifest meta-data.
 */
package com.obvorio.frame.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obvorio.frame.Frame;
import com.obvorio.frame.PlatformResolver;

public class GamePlatformResolver implements PlatformResolver {

	public GamePlatformResolver(Context context) {
		super();
		this.context = context;
	}

	Context context;

	@Override
	public Frame.Platform getPlatform() {
		return Frame.Platform.Android;
	}

	@Override
	public String getDefaultLanguage() {
		return null;
	}

	@Override
	public String getPublishChannel() {
		// If the package lookup throws NameNotFoundException, the empty string is returned.
		String channel="";
		try {  
		    ApplicationInfo appInfo = context.getPackageManager()  
		            .getApplicationInfo(context.getPackageName(),  
		                    PackageManager.GET_META_DATA);  
		    channel = appInfo.metaData.getString("UMENG_CHANNEL");  
		    System.out.println("msg:"+channel);  
		} catch (PackageManager.NameNotFoundException e) {  
		    e.printStackTrace();  
		} 
		return channel;
	}

}
