/*
 * Sends purchase ids 0 to 4 through BillingCenter twice, first with the SMS-pay SDK answering
 * unpaid and then answering paid. It checks the saved entitlements: the three global flags, plus
 * teach and replay rights for map 2 level 4 in difficulty mode only.
 */
package com.obvorio.frame.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.sdk.game.Drateno4GameSmsPay;
import com.obvorio.frame.Frame;
import com.obvorio.frame.Record;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.game.element.chess.ElementManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** BillingCenter: what each purchase id saves when the SMS-pay stand-in answers paid, and nothing when unpaid. */
@RunWith(RobolectricTestRunner.class)
public class EntitlementRulesTest {

	@Test
	public void eachPaidIdSavesItsEntitlementForTheCurrentLevelAndModeUnpaidSavesNothing() {
		Device d = Device.start().waitSeconds(2);
		// Map 2 level 4 is the level the per-level rights must attach to.
		ElementManager.setMapIndex(2);
		ElementManager.setLevelIndex(4);
		ConstParam.gameMode = 0; // difficulty mode keeps its own per-level entitlements
		final List<String> results = new ArrayList<>();
		BillingCenter.BillingResultListener listener = new BillingCenter.BillingResultListener() {
			public void paySuccess(int id) { results.add("paid " + id); }
			public void payFailed(int id) { results.add("failed " + id); }
			public void payCancel(int id) { results.add("cancel " + id); }
		};
		for (int id = 0; id <= 4; id++) {
			Frame.instance.getBillingCenter().pay(id, listener);
			// Half a second per pay lets each answer arrive before the next request.
			d.waitSeconds(0.5);
		}
		assertEquals("[]", results.toString()); // a failure only reaches the player's toast
		assertTrue(d.screen(), d.screen().contains("购买失败"));
		Record r = Record.getInstance();
		assertFalse(r.readBoolean("allRankOpen", false) || r.readBoolean("allFreeTeach", false)
				|| r.readBoolean("allRankFreeReplay", false) || r.isPayTeach(2, 4, 0) || r.isPaySingleTimes(2, 4, 0));

		results.clear();
		for (int id = 0; id <= 4; id++) {
			// Set before every pay call, so each of the five purchases is answered paid.
			Drateno4GameSmsPay.getInstance().setNextPaid(true);
			Frame.instance.getBillingCenter().pay(id, listener);
			d.waitSeconds(0.5);
		}
		assertEquals("[paid 0, paid 1, paid 2, paid 3, paid 4]", results.toString());
		assertTrue(r.readBoolean("allRankOpen", false));
		assertTrue(r.readBoolean("allFreeTeach", false));
		assertTrue(r.readBoolean("allRankFreeReplay", false));
		// Per-level rights are saved under keys naming the map, the level and the mode name, here
		// 2, 4 and difficulty.
		assertTrue(r.isPayTeach(2, 4, 0) && r.readBoolean("free_teach_2_4_difficulty", false));
		assertTrue(r.isPaySingleTimes(2, 4, 0) && r.readBoolean("oneRankFreeReplay_2_4_difficulty", false));
		// Rights stay with the exact map, level and mode, so mode 1 and level 5 get none.
		assertFalse(r.isPayTeach(2, 4, 1) || r.isPaySingleTimes(2, 4, 1) || r.isPayTeach(2, 5, 0));
	}
}
