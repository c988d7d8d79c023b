/*
 * Drives the app from the menu into another player's challenge level and on to the editor. It then
 * reads every message logged under the analytics tag and asserts that the challenge, editor and
 * level-entry events appeared.
 */
package com.obvorio.frame.analysis;

import static org.junit.Assert.assertTrue;

import com.obvorio.game.net.OtherPhone;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.device.Device;

/** GameAnalysis events reach the analytics SDK (log tag YgAnalytics) through PlatFormEventImpl.analytisis. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {
	@Rule
	public TestRule server = OtherPhone.serverRule();

	@Test
	public void menuChoicesAndEnteredLevelsAreCounted() throws Exception {
		Device d = Device.start().waitSeconds(2);
		// The uploaded author and level names are what the level_enter event must carry, joined by
		// an underscore.
		OtherPhone.uploadLevel("棋手乙", "乙的关");
		d.tap("3").tap("进入").waitSeconds(1).tap("4").tap("1000").tap("2");
		List<String> events = new ArrayList<>();
		// The assert message prints every collected event, so a failure shows what was actually
		// logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YgAnalytics")) events.add(item.msg);
		assertTrue(events.toString(), events.contains("event goChallenge") && events.contains("event goDIY")
				&& events.contains("event level_enter=棋手乙_乙的关"));
	}
}
