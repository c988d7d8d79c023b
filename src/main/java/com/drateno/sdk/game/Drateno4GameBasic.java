/*
 * Lazily created singleton that forwards activity lifecycle calls, exit, share and music queries
 * to the basic adapter that YgChannelAdapterFactory gives for a context. It also records itself
 * with YgInstanceManage under its class name. Exiting runs on the UI thread, and the adapter
 * decides whether the default confirmation dialog is shown. A confirmed exit calls destroy(),
 * which tears down channels and managed instances and then clears the singleton, so the next
 * getInstance() builds a fresh object.
 */
package com.drateno.sdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.drateno.sdk.game.basic.YgBasicAdapterBase;
import com.drateno.sdk.game.channel.YgChannelAdapterFactory;
import com.drateno.sdk.game.instance.manage.YgIinstanceManage;
import com.drateno.sdk.game.instance.manage.YgInstanceManage;
import com.drateno.sdk.game.umeng.YgAnalytics;

public class Drateno4GameBasic implements YgIinstanceManage {

	/**
	 * Null before first use and after destroy() or destroyInstance(), and isDestroyed() reports
	 * exactly this.
	 */
	static private Drateno4GameBasic instance = null;

	static private String TAG = "Yodo14GameBasic";

	/** 主Activity名字 */
	private String mMainActivityName;

	/** 启动音乐工具类 */
	private YgStartMusicUtil mStartMusicUtil = new YgStartMusicUtil();

	/**
	 * Bound to the main looper, so work posted here runs on the UI thread whatever thread posts
	 * it.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	private Activity currentActivity;

	/**
	 * Only the creating call registers with YgInstanceManage, and later calls return the cached
	 * object until it is cleared.
	 */
	public static Drateno4GameBasic getInstance() {
		if (instance == null) {
			instance = new Drateno4GameBasic();
			YgInstanceManage.getInstance().addManage(Drateno4GameBasic.class.getName(), instance);
		}
		return instance;
	}

	protected static boolean isDestroyed() {
		return (instance == null);
	}

	private Drateno4GameBasic() {
	}

	public Handler getMainHandler() {
		return mMainHandler;
	}

	public Context getContext() {
		return Drateno4GameApplication.getContext();
	}

	public void setMainActivityName(String mainActivityname) {
		mMainActivityName = mainActivityname;
	}

	public String getMainActivityName() {
		return mMainActivityName;
	}

	/** 下一步要毁坏对象的时候，需要提前进行的工作 */
	private void preDestroy() {

	}

	/**
	 * 
	 * 通知sdk清除掉所有的信息
	 */
	public void destroy() {
		// Order matters: channels are destroyed, then managed instances, and only then is the
		// singleton dropped.
		preDestroy();

		YgChannelAdapterFactory.getInstance().destroyChannel();
		YgInstanceManage.getInstance().destroyInstance();
		// 清空单例
		instance = null;
	}

	public void onResume(Activity activity) {
		// Analytics is notified before the adapter sees the resume.
		YgAnalytics.onResume(activity);
		// 第三方库的调用没有在 第三方的onResume 中调用的，接管调用
		onResumeBefore(activity);
	}

	public void onResumeBefore(Activity activity) {
		// The current activity is recorded before the adapter lookup, so it is kept even when no
		// adapter exists.
		currentActivity = activity;
		YgBasicAdapterBase basicAdapter = YgChannelAdapterFactory.getInstance().getBasicAdapter(activity);
		if (basicAdapter != null) {
			basicAdapter.onResume(activity);
		} else {
			Log.i(TAG, "basicAdapter is null");
		}

	}
	
	public Activity getCurrentActivity () {
	    return currentActivity;
	}

	public void onPause(final Activity activity) {
		YgAnalytics.onPause(activity);
		// Once YgInstanceManage.isSdkDestroyed is set, only the analytics pause still runs.
		if (!YgInstanceManage.isSdkDestroyed) {
			YgBasicAdapterBase basicAdapter = YgChannelAdapterFactory.getInstance().getBasicAdapter(activity);
			if (basicAdapter != null) {
				basicAdapter.onPause(activity);
			}
		}
	}

	public void onStart(final Activity activity) {

	}

	public void onRestart(final Activity activity) {

	}

	public void onNewIntent(Intent intent) {
	}

	public void onStop(final Activity activity) {

	}

	public void exitGame(Activity activity, final Drateno4GameExitListener listener) {
		final Activity context = activity;
		// The adapter's exit UI and the fallback AlertDialog are built inside this UI-thread
		// runnable, whatever thread calls exitGame.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				YgBasicAdapterBase basicAdapter = YgChannelAdapterFactory.getInstance().getBasicAdapter(context);
				if (basicAdapter != null) {
					Drateno4GameExitListener wrappedListener = new Drateno4GameExitListener() {
						@Override
						public void onGameExit(boolean isExitGame) {
							// Teardown runs before the caller's listener, so the caller sees the
							// SDK already destroyed when isExitGame is true.
							if (isExitGame) {
								destroy();
							}
							if (listener != null) {
								listener.onGameExit(isExitGame);
							}
						}
					};

					// A true result asks for the default dialog. It gets wrappedListener too, so a
					// confirmed exit runs destroy() before the caller's listener.
					boolean shouldUseGeneral = basicAdapter.exitGame(context, wrappedListener);
					if (shouldUseGeneral) {
						GameExitUtil.showExitConfirm(context, null, null, wrappedListener);
					}
				} else {
					// With no adapter the caller's listener is used directly, so a confirmed exit
					// here does not run destroy().
					GameExitUtil.showExitConfirm(context, null, null, listener);
				}
			}
		});
	}

	public void share(Context context, Uri uri) {
		YgBasicAdapterBase basicAdapter = YgChannelAdapterFactory.getInstance().getBasicAdapter(context);
		if (basicAdapter != null) {
			basicAdapter.share(context, uri);
		}
	}

	/** 音乐是否开启 */
	public void setMusicAvailability(boolean isOpen) {
		mStartMusicUtil.setMusicAvailability(isOpen);
	}

	public boolean isMusicAvailable(Activity activity) {
		YgBasicAdapterBase basicAdapter = YgChannelAdapterFactory.getInstance().getBasicAdapter(activity);
		// With no adapter, music is reported as unavailable.
		return basicAdapter != null ? basicAdapter.isMusic() : false;

	}

	/** 渠道名字 */
	@Deprecated
	public String getChannelName(Context context) {
		return getPayChannelName(context);
	}

	/**
	 * 获取支付渠道的名字
	 * 
	 * @param context
	 * @return
	 */
	public String getPayChannelName(Context context) {
		return YgChannelAdapterFactory.getInstance().getMatchPayChannelName(context);
	}

	/**
	 * 获取发布渠道的名字
	 * 
	 * @param context
	 * @return
	 */
	public String getPublishChannelName(Context context) {
		return YgBuild.getPublishChannelName(context);
	}

	/** 获取当前的BasicAdapter */
	public YgBasicAdapterBase getCurBasicAdapter(Context context) {

		return YgChannelAdapterFactory.getInstance().getBasicAdapter(context);
	}

	/**
	 * 退出游戏的对话框相关类
	 * 
	 */
	static public class GameExitUtil {

		private static final String EXIT_GAME_TITLE_TEXT_DEFAULT = "游戏退出";
		private static final String EXIT_GAME_MESSAGE_TEXT_DEFAULT = "你确定退出游戏吗？";
		private static final String EXIT_GAME_POSITIVE_BUTTON_TEXT_DEFAULT = "退出";
		private static final String EXIT_GAME_NEGATIVE_BUTON_TEXT_DEFAULT = "返回";

		/**
		 * a simple AlertDialog is shown for exiting game
		 * 
		 * @param activity
		 * @param title
		 *            the title of the AlertDialog
		 * @param message
		 *            the message of the AlertDialog
		 * @param listener
		 */
		public static void showExitConfirm(Activity activity, String title, String message, final Drateno4GameExitListener listener) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			// Defaults apply only when both title and message are empty. If either one is given,
			// both are set as passed, even if the other is null.
			if ((title == null || title.length() == 0) && (message == null || message.length() == 0)) {
				dialog.setTitle(EXIT_GAME_TITLE_TEXT_DEFAULT);
				dialog.setMessage(EXIT_GAME_MESSAGE_TEXT_DEFAULT);
			} else {
				dialog.setTitle(title);
				dialog.setMessage(message);
			}

			// The positive button reports true. The negative button and cancel, such as the back
			// key, report false, so a listener hears false whichever way the user backs out.
			dialog.setPositiveButton(EXIT_GAME_POSITIVE_BUTTON_TEXT_DEFAULT, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onGameExit(true);
					}
				}
			});
			dialog.setNegativeButton(EXIT_GAME_NEGATIVE_BUTON_TEXT_DEFAULT, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onGameExit(false);
					}
				}
			});

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (listener != null) {
						listener.onGameExit(false);
					}
				}
			});

			dialog.show();
		}
	}

	public interface Drateno4GameExitListener {
		public void onGameExit(boolean isExitgame);
	}

	@Override
	public void destroyInstance() {
		instance = null;

	}
}
