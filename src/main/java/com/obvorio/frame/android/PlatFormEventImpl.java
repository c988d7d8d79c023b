/*
 * Android side of the PlatFormEvent interface. It sends payments to the Drateno SMS pay SDK and
 * analytics to YgAnalytics, and reads online parameters from MobclickAgent. Sharing goes through
 * WXSDK, and package and version facts come from PackageManager. Every call goes through the
 * AndroidLauncher passed to the constructor. Several interface methods are empty stubs.
 */
package com.obvorio.frame.android;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import com.bramelix.daerchess.R;
import com.bramelix.daerchess.wxapi.WXEntryActivity;
import com.obvorio.frame.Frame;
import com.obvorio.frame.PlatFormEvent;
import com.obvorio.frame.PlatFormEventLisenter;
import com.obvorio.frame.ShareListener;
import com.obvorio.frame.billing.BillingCenter;
import com.obvorio.frame.util.Md5;
import org.json.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.drateno.sdk.game.Drateno4GameSmsPay;
import com.drateno.sdk.game.Drateno4GameSmsPayListener;
import com.drateno.sdk.game.umeng.YgAnalytics;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

public class PlatFormEventImpl implements PlatFormEvent {

	/**
	 * pay uses its id as an index into this array, so id 1 sends "rankTeach"; an id outside 0–4
	 * throws ArrayIndexOutOfBoundsException.
	 */
	String[] payId  = {"openAllRank","rankTeach","allRankTeach","rankTimesLimit","allRankTimesLimit"};
	private AndroidLauncher androidLauncher;
	public PlatFormEventImpl(AndroidLauncher androidLauncher) {
		super();
		this.androidLauncher = androidLauncher;
	}


	@Override
	public void moreGame() {
		

	}

	/**
	 * ExitGame and isSoundEnable always return false; moreGame, showDialog and callAndroid do
	 * nothing.
	 */
	@Override
	public boolean ExitGame() {
		

		return false;
	}

	@Override
	public boolean isSoundEnable() {
		

		return false;
	}

	@Override
	public void showDialog(PlatFormEventLisenter lisenter) {
		

	}

	@Override
	public void pay(final int id ,final  BillingCenter.BillingResultListener listener) {
		
		// Each SDK callback is mapped to the matching listener method, passing back the same id
		// that was requested.
		Drateno4GameSmsPayListener l = new Drateno4GameSmsPayListener() {
			@Override
			public void onSuccess() {
				
				listener.paySuccess(id);
			}
			@Override
			public void onFailed() {
			
				listener.payFailed(id);
			}
			@Override
			public void onCanceled() {
				
				listener.payCancel(id);
			}
		};
		Drateno4GameSmsPay.getInstance().startPay(androidLauncher, payId[id], l);
	}

	@Override
	public void analytisis(String key, String value) {
		// A null or empty value records the event under its key alone.
		if (value != null && value.length() != 0) {
			YgAnalytics.onEvent(androidLauncher, key, value);
		}else {
			YgAnalytics.onEvent(androidLauncher, key);
		}
	}

	@Override
	public void callAndroid(int funcId) {
		

	}

	@Override
	public long getElapsedRealTime() {
		return SystemClock.elapsedRealtime();
	}

	@Override
	public String getUserId() {
		return UserManager.getUserId(androidLauncher);
	}


	@Override
	public void showLoading(final boolean bShow) {
		// The dialogs belong to the Android UI, so the work is posted to the main looper rather
		// than run on the calling thread.
		Runnable run = new Runnable() {
			public void run() {
				  if (bShow) androidLauncher.showWaitDialog();
			      else androidLauncher.dismissWaitDialog();
			}
		};
		Handler uiHandler = new Handler(androidLauncher.getMainLooper());
		uiHandler.post(run);
	}

	@Override
	public String getShareSupportStatus() {
		return WXSDK.checkSupportShareStatus();
	}

	@Override
	public void share(String title, String description, String url,
			ShareListener shareListener) {
		// The listener is kept in a static field of WXEntryActivity for that class to reach; each
		// share replaces the previous listener.
		WXEntryActivity.shareListener = shareListener;
		// The app's launcher icon is decoded and sent as the share image.
		Bitmap bitmap = BitmapFactory.decodeResource(androidLauncher.getResources(), R.drawable.ic_launcher);
		
		WXSDK.share(title,description,url,bitmap);
	}

	@Override
	public String getOnlineParam(String key) {
		
		String defaultV = "off";
		String value = MobclickAgent.getConfigParams(androidLauncher, key);
		// A missing value, an empty value or "off" all come back as null, so callers only need a
		// null check.
		if (value == null || value.length() == 0 || value.equals(defaultV)) {
			value = null;
		}
		return value;
	}

	@Override
	public String getMySelf() {
		// Returns the MD5 of the concatenated signature MD5, package name and user id.
		return Md5.md5(SignatureMd5.getSignatureMd5(androidLauncher)+ androidLauncher.getPackageName()+ getUserId());
	}
	
	/**
	 * Scans the installed applications for pkgName and measures the file at its publicSourceDir.
	 * The size is reported in whole megabytes, truncated; a null name or an app that is not found
	 * gives 0.
	 */
	public int queryPacakgeSize(String pkgName) throws Exception{
        if (pkgName != null) {
            List<ApplicationInfo> installList = androidLauncher.getPackageManager()
            		.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (int i = 0; i < installList.size(); i++) {
            	ApplicationInfo info = installList.get(i);
                if (info.packageName.equals(pkgName)) {
                	String dir = info.publicSourceDir;
                    int size = (int) new File(dir).length();
                    return parseApkSize(size).intValue();
                }
            }
        }        
        return 0;
    }    
	private BigDecimal parseApkSize(int size){
        // For example, 5,767,168 bytes / 1,048,576 = 5.5, kept as 5.50 after rounding down to two
        // places, and intValue then gives 5.
        double apkSize = (double)size / (double)(1024*1024);
        return new BigDecimal(apkSize).setScale(2, BigDecimal.ROUND_DOWN);
    }

	@Override
	public int getVersionCode() {
		// Reads the running app's own PackageInfo with no extra flags and returns its versionCode.
		PackageManager packageManager = androidLauncher.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(
					androidLauncher.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionCode;
	}
	
	@Override
	public String getVersionName() {
		PackageManager packageManager = androidLauncher.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(
					androidLauncher.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	@Override
	public String getOtherInfo() {
		// Builds a JSON object with pkgName, publishChannel and umengChannel. If something throws,
		// the exception is printed and the keys added before it are still returned.
		JSONObject json = new JSONObject();
		try {
			json.put("pkgName",androidLauncher.getPackageName());
			json.put("publishChannel", Frame.getPublishChannel());
			ApplicationInfo appInfo = androidLauncher.getPackageManager()  
		            .getApplicationInfo(androidLauncher.getPackageName(),  
		                    PackageManager.GET_META_DATA);  
		    json.put("umengChannel", appInfo.metaData.getString("UMENG_CHANNEL"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}


	@Override
	public void openUrl(String url) {
		// Opens the URL with an ACTION_VIEW intent started from the static launcher instance, so
		// the system chooses the app that handles it.
		Uri uri = Uri.parse(url);
		
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		
		AndroidLauncher.instance.startActivity(it);
	
	}

}
