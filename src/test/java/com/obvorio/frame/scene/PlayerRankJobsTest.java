/*
 * Checks the player rank reached from the menu, with a server held by the JUnit rule for each
 * test. The first visit asks for a nickname, then shows the fighting and design lists built from
 * passes and uploads made beforehand through OtherPhone and ChessNetManager. The second test tries
 * a one-letter name and a taken one; it ends back in the menu with no name stored.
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** Player rank (Menu id 9): set a name first, then the fighting and design lists. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRankJobsTest {
	@Rule
	public TestRule server = OtherPhone.serverRule();

	@Test
	public void firstVisitSetsANameThenListsPlayersAndOwnLine() throws Exception {
		Device d = Device.start().waitSeconds(2);
		OtherPhone.uploadLevel("棋手乙", "乙的关");
		OtherPhone.post(ChessNetConst.URL_SUBMITLEVELSCORE, new JSONObject().put("mapId", "1").put("score", 4).put("playerResult", 0));
		ChessNetManager.submitLevelScore("1", 5, 0, null); // this phone passed the level too
		ChessNetManager.uploadLevelData("玩家一号", "一号的关", "[]", 0, null); // its own level, passed by nobody
		// Field 11 takes the typed nickname and the first 1 submits it.
		d.tap("9").tap("11").type("玩家一号").tap("1").tap("1");
		String s = d.screen();
		assertTrue(s, d.state() instanceof PlayerRankScene && s.contains("\"棋手乙\"") && s.contains("\"玩家一号\"")
				&& s.contains("\"闯关:1\"") && s.contains("\"玩家一号 闯关"));
		assertEquals("玩家一号", Record.getInstance().getUserName());
		s = d.tap("2").screen();
		// Design: 棋手乙 first with 1, this phone second with 0; the own line shows the figure, not the place.
		assertTrue(s, s.contains("\"棋手乙\"") && s.contains("\"得分:1\"") && s.contains("\"玩家一号 得分0\""));
	}

	@Test
	public void nameDialogChecksTheLengthAndTakenNames() throws Exception {
		Device d = Device.start().waitSeconds(2);
		OtherPhone.post(ChessNetConst.URL_UPDATEUSERNAME, new JSONObject().put("userName", "棋手乙"));
		d.tap("9").tap("11").type("A").tap("1");
		assertTrue(d.screen(), d.screen().contains("\"昵称长度为2到12\""));
		d.tap("11").type("棋手乙").tap("1");
		// A taken name returns to the menu, and Record keeps no name.
		assertTrue(d.screen(), d.screen().contains("\"昵称已被使用\"") && d.state() instanceof Menu);
		assertNull(Record.getInstance().getUserName());
	}
}
