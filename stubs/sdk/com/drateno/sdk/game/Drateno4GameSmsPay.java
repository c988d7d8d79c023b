/* Stand-in for the channel and billing SDK, which cannot be had here: only the members the game calls. */
package com.drateno.sdk.game;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** SMS payment: nothing is ever paid here, so it answers failed unless a test set the next answer. */
public class Drateno4GameSmsPay {
	private static Drateno4GameSmsPay instance = new Drateno4GameSmsPay();
	private boolean nextPaid;

	public static Drateno4GameSmsPay getInstance() {
		return instance;
	}

	/** For tests only: the next startPay answers paid. */
	public void setNextPaid(boolean paid) {
		nextPaid = paid;
	}

	public void startPay(Activity activity, String payId, final Drateno4GameSmsPayListener listener) {
		final boolean paid = nextPaid;
		nextPaid = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (paid) {
					listener.onSuccess();
				} else {
					listener.onFailed();
				}
			}
		});
	}
}
