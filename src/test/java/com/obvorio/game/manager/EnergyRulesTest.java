/*
 * Writes play counts, the countdown and the open levels into Record, runs the device clock, and
 * calls EnergyManager.refreshEnergy to apply the elapsed time. A refresh adds plays only to each
 * map's highest opened level, capped at 7.
 */
package com.obvorio.game.manager;

import static org.junit.Assert.assertEquals;

import com.obvorio.frame.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** The plays count of limited levels (Record time_M_L) and its refill (EnergyManager), in star mode. */
@RunWith(RobolectricTestRunner.class)
public class EnergyRulesTest {

	@Test
	public void refillGivesOnePlayPer600sPlusTheCountdownUpTo7ToEachMapsHighestOpenedLevel() {
		Device d = Device.start().waitSeconds(2).tap("4"); // music off: the host's looping player slows long waits
		Record r = Record.getInstance();
		r.saveMaxMapOpened(2, 1);
		r.saveMaxLevelOpened(1, 5, 1);
		r.saveMaxLevelOpened(2, 3, 1);
		r.saveRankTime(1, 5, 6);
		r.saveRankTime(2, 3, 0);
		r.saveRankTime(2, 2, 0);
		r.saveInteger("energySurSecs", 50);
		EnergyManager.refreshEnergy(); // the clock starts
		d.waitSeconds(1300);
		EnergyManager.refreshEnergy(); // 2 whole periods, and the 50 s left ran out: 3 plays
		assertEquals(3, r.getRankTime(2, 3));
		// Level 1-5 had 6 and stops at the cap of 7.
		assertEquals(7, r.getRankTime(1, 5));
		// 2-2 is not map 2's highest opened level, so it gets nothing.
		assertEquals(0, r.getRankTime(2, 2));
		// 1300 s covers the 50 s left and two 600 s periods, with 50 s into the next period, so
		// 550 s remain.
		assertEquals(600 - (100 - 50), r.readInteger("energySurSecs", 0));

		d.waitSeconds(549);
		EnergyManager.refreshEnergy();
		assertEquals(3, r.getRankTime(2, 3));
		// 549 s more leave 1 s of the 550 and add no play.
		assertEquals(1, r.readInteger("energySurSecs", 0));
	}

	@Test
	public void afterARebootTheWallClockCountsAndWithAllRanksOpenEveryLevelRefills() {
		Device.start().waitSeconds(2);
		Record r = Record.getInstance();
		r.saveBoolean("allRankOpen", true);
		r.saveRankTime(3, 15, 0);
		r.saveInteger("energySurSecs", 600);
		// The saved uptime is above the current one, so the wall clock counts: 601 s is one whole
		// period.
		r.saveLong("elapsedRealTime", Long.MAX_VALUE); // the phone restarted since: its uptime is lower
		r.saveLong("systemTime", System.currentTimeMillis() - 601_000);
		EnergyManager.refreshEnergy();
		// With allRankOpen the highest level is 3-15, and it gets the play.
		assertEquals(1, r.getRankTime(3, 15));
	}
}
