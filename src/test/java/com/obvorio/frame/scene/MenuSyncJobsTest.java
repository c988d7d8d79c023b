/*
 * Runs the menu's server sync against a local game server. Two first passes are stored as unsent
 * and the server alone knows the phone's name; opening the menu sends the passes and copies the
 * name back. The server then restarts with a higher minimum version code, and the menu blocks play
 * and offers a page to view. The server field is shared with the @After method, which stops
 * whichever instance is current, so the restarted server is the one stopped at the end.
 */
package com.obvorio.frame.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvorio.frame.Record;
import com.obvorio.game.net.ChessNetConst;
import com.obvorio.game.net.ChessNetManager;
import com.obvorio.game.net.OtherPhone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;
import standin.server.ChessStandInServer;

/** Menu's sync with the server (ChessNetManager.init). */
@RunWith(RobolectricTestRunner.class)
public class MenuSyncJobsTest {
	ChessStandInServer server;

	@After
	public void stopServer() { server.stop(); }

	@Test
	public void menuSendsCompletedLevelsKeepsTheServerNameAndAsksToUpgrade() throws Exception {
		server = OtherPhone.server();
		Device d = Device.start().waitSeconds(2);
		Record.getInstance().addLevelToCompletedList(1, 1, 12); // passes whose submitLevelSys failed
		Record.getInstance().addLevelToCompletedList(1, 1, 1);
		// Each call appends its last two arguments as map-level in call order, which is why 1-12
		// comes before 1-1.
		assertEquals("1-12,1-1", Record.getInstance().readString("submit_level_competed_list_1", null));
		ChessNetManager.updateUserName("老玩家", null); // the server knows this phone's name, the phone not
		d.tap("3").tap("1000");
		assertTrue(d.screen(), d.state() instanceof Menu);
		// The key reads null once the sync has sent both passes.
		assertNull(Record.getInstance().readString("submit_level_competed_list_1", null));
		assertEquals("老玩家", Record.getInstance().getUserName());
		JSONObject rate = OtherPhone.post(ChessNetConst.URL_GETCUSTOMLEVELWINRATE, new JSONObject().put("levelMode", "1"));
		// Both sent passes count as wins for mode 1, so the win rate is exactly 1.0.
		assertEquals(rate.toString(), 1.0, rate.getJSONObject("data").getDouble("winrate"), 0);

		server.stop();
		// A minimum version code of 99 makes the next sync answer with the upgrade dialog, whose
		// button 11 opens the download page.
		server = OtherPhone.server("standin.server.minVersionCode", "99");
		d.tap("3").tap("1000").tap("3").tap("1000");
		assertTrue(d.screen(), d.screen().contains("请升级后再玩"));
		d.tap("11");
		assertTrue(d.intents.toString(), d.intents.contains("act=android.intent.action.VIEW dat=http://127.0.0.1:8080/chess/index.html?channel=common "));
	}
}
