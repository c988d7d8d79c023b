/*
 * Starts the libGDX game on Android. It keeps the screen on, publishes itself as a static
 * instance, and registers the platform event implementation. It then builds Frame from that
 * implementation and a platform resolver, and starts WXSDK with the app id from resources. It also
 * owns a lazily created wait dialog and forwards resume and pause to the Drateno SDK.
 */
package com.obvorio.frame.android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.bramelix.daerchess.R;
import com.obvorio.frame.Frame;
import com.obvorio.frame.PlatFormEventManager;
import com.drateno.sdk.game.Drateno4GameBasic;

public class AndroidLauncher extends AndroidApplication {
	public static AndroidLauncher instance;
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Set before the game starts, because PlatFormEventImpl.openUrl starts activities through
		// this static field.
		instance = this;
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// init must come before getInstance().getPlatFormEvent() on the Frame line, which reads
		// back the object registered here.
		PlatFormEventManager.init(new PlatFormEventImpl(this));
		GamePlatformResolver gamePlatformResolver = new GamePlatformResolver(this);
		Frame game = new Frame(PlatFormEventManager.getInstance().getPlatFormEvent(), gamePlatformResolver);
		
		initialize(game, config);
		initSDK();
	}
	
	private void initSDK() {
		String appId = getResources().getString(R.string.WX_APP_ID);
		WXSDK.initWX(this, appId);
	}
	
	private ProgressDialog progressDialog;
	/**
	 * The dialog is created once and then reused; because it cannot be cancelled, only
	 * dismissWaitDialog closes it.
	 */
	public void showWaitDialog(){
		if (progressDialog == null)	{
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage("please waiting");
		progressDialog.show();
	}
	
	public void dismissWaitDialog(){
		// Any exception while dismissing is swallowed, so this is harmless to call when no dialog
		// was ever shown.
		try{
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (Exception e) {}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Drateno4GameBasic.getInstance().onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Drateno4GameBasic.getInstance().onPause(this);
	}
}
