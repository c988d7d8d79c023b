/*
 * Applies in-game purchases: pay either unlocks content at once when the free flag is set, or
 * hands the request to Frame.event.pay and waits for its callback. Each callback queues a one-shot
 * Action on the current scene's game stage, so its work runs during a later stage update rather
 * than inside the payment callback. On success, the private paySuccess turns the numeric pay id
 * into a saved Record flag or a per-level record, then the caller's listener is told, a toast is
 * shown and analytics are logged. Failure and cancel only toast and log, without calling the
 * caller's listener.
 */
package com.obvorio.frame.billing;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.obvorio.frame.Frame;
import com.obvorio.frame.Record;
import com.obvorio.frame.analysis.GameAnalysis;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.scene.SceneManager;
import com.obvorio.game.dialog.ToastDialog;
import com.obvorio.game.element.chess.ElementManager;

public class BillingCenter {

	/**
	 * When true, pay skips the payment provider and grants the purchase synchronously inside the
	 * call.
	 */
	private boolean free = false;

	Frame _parent;

	public static final int PAYID_ALL_RANK_OPEN = 0;
	public static final int PAYID_SIGLE_TEACH = 1;
	public static final int PAYID_ALL_TEACH = 2;
	public static final int PAYID_ONE_RANK_PLAY_TIMES = 3;
	public static final int PAYID_ALL_RANK_PLAY_TIMES = 4;

	public static final int price_all_rank_open = 6;
	public static final int price_sigle_teach = 2;
	public static final int price_all_teach = 10;
	public static final int price_one_rank_play_times = 2;
	public static final int price_all_rank_play_times = 10;

	private int payId;

	public static int[][] payNum;

	public BillingCenter(Frame parent) {
		_parent = parent;
	}

	/**
	 * Receives the outcome of a purchase, keyed by the same PAYID_ value that was passed to pay.
	 */
	public interface BillingResultListener {
		public void paySuccess(int id);

		public void payFailed(int id);

		public void payCancel(int id);
	}

	/**
	 * 
	 * @param id
	 *            0.所有场景开放费用 1.单个关卡教程费用 2.所有关卡教程费用 3.一个场景无限玩耍费用 4.所有关卡无限玩耍费用
	 * @param listener
	 */
	public void pay(final int id, final BillingResultListener listener) {
		// Free path: the unlock is written before the caller is notified, so the listener already
		// sees the updated Record.
		if (free) {
			paySuccess(id);
			listener.paySuccess(id);
		} else {
			// The wrapper listener passed here decides what reaches the caller; only paySuccess
			// forwards to it.
			Frame.event.pay(id, new BillingResultListener() {
				@Override
				public void paySuccess(final int id) {

					// The "yongh" flag defaults to true when absent, so "notMySelf" is written
					// only when "yongh" was stored as false.
					if (Record.getInstance().readBoolean("yongh", true) == false) {
						Record.getInstance().saveBoolean("notMySelf", true);
					}

					// The Action is queued on whichever state is current when the callback fires,
					// so a scene change before the next stage update decides where it runs.
					SceneManager.getInstance().getCurrentState()
							.getGameStage().addAction(new Action() {
								@Override
								public boolean act(float delta) {
									BillingCenter.this.paySuccess(id);
									listener.paySuccess(id);
									ToastDialog.getInstance().show(
											"购买成功",
											200);
									GameAnalysis.getInstance().analysisData(
											GameAnalysis.keyPaySuccess, id + "");
									// Returning true marks the Action as finished, so the stage
									// runs it once and then removes it.
									return true;
								}
							});
				}

				// Failure and cancel leave Record untouched and never call the caller's listener.
				@Override
				public void payFailed(final int id) {

					SceneManager.getInstance().getCurrentState()
							.getGameStage().addAction(new Action() {
								@Override
								public boolean act(float delta) {
									ToastDialog.getInstance().show(
											"购买失败",
											200);
									GameAnalysis.getInstance().analysisData(
											GameAnalysis.keyPayFailed, id + "");
									return true;
								}
							});

				}

				@Override
				public void payCancel(final int id) {

					SceneManager.getInstance().getCurrentState()
							.getGameStage().addAction(new Action() {
								@Override
								public boolean act(float delta) {
									ToastDialog.getInstance().show(
											"取消购买",
											200);
									GameAnalysis.getInstance().analysisData(
											GameAnalysis.keyPayCancel, id + "");
									return true;
								}
							});

				}
			});
		}

	}

	/**
	 * Maps a pay id to its persisted unlock; an id outside 0..4 falls through to default and
	 * changes nothing.
	 */
	private void paySuccess(int id) {

		switch (id) {
		case PAYID_ALL_RANK_OPEN:
			Record.getInstance().saveBoolean("allRankOpen", true);
			break;
		case PAYID_SIGLE_TEACH:

			// Uses the map, level and game mode that are current when this runs, so it unlocks the
			// level in play when the Action fires, not necessarily the one open when pay was
			// called.
			Record.getInstance().setPayTeach(ElementManager.getMapIndex(),
					ElementManager.getLevelIndex(), ConstParam.gameMode);

			break;
		case PAYID_ALL_TEACH:
			Record.getInstance().saveBoolean("allFreeTeach", true);
			break;
		case PAYID_ONE_RANK_PLAY_TIMES:
			Record.getInstance()
					.setPaySingleTimes(ElementManager.getMapIndex(),
							ElementManager.getLevelIndex(), ConstParam.gameMode);

			break;
		case PAYID_ALL_RANK_PLAY_TIMES:
			Record.getInstance().saveBoolean("allRankFreeReplay", true);
			break;
		default:
			break;
		}
	}

	public int getPayId() {
		return payId;
	}

}
