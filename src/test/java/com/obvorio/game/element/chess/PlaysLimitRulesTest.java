/*
 * Sets ConstParam.gameMode and the current map and level directly. It then asks
 * ElementManager.timesLimit whether a level costs a play, changing one Record entry at a time to
 * show each exemption.
 */
package com.obvorio.game.element.chess;

import static com.obvorio.frame.scene.GameScene.FROM_MODE.CHALLENGE;
import static com.obvorio.frame.scene.GameScene.FROM_MODE.DIY;
import static com.obvorio.frame.scene.GameScene.FROM_MODE.NORMAL;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvorio.frame.Record;
import com.obvorio.frame.constparam.ConstParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** ElementManager.timesLimit: which levels cost a play. */
@RunWith(RobolectricTestRunner.class)
public class PlaysLimitRulesTest {

	@Test
	public void starModeFromMap2AndDifficultyModeEverywhereUntilPassedOrEntitled() {
		Device.start().waitSeconds(2);
		Record r = Record.getInstance();
		ConstParam.gameMode = 1;
		ElementManager.setMapIndex(2);
		ElementManager.setLevelIndex(5);
		// In mode 1 map 1 is free and map 2 is limited; DIY and challenge games are not limited.
		assertFalse(ElementManager.timesLimit(1, 5, NORMAL));
		assertTrue(ElementManager.timesLimit(2, 5, NORMAL));
		assertFalse(ElementManager.timesLimit(2, 5, DIY) || ElementManager.timesLimit(2, 5, CHALLENGE));
		// One paid play on 2-5 lifts its limit.
		r.setPaySingleTimes(2, 5, 1);
		assertFalse(ElementManager.timesLimit(2, 5, NORMAL));

		ConstParam.gameMode = 0;
		ElementManager.setMapIndex(1);
		// In mode 0 map 1 is limited too, until the level is saved as passed in mode 0.
		assertTrue(ElementManager.timesLimit(1, 5, NORMAL));
		r.saveLevelPassed(1, 5, 0);
		assertFalse(ElementManager.timesLimit(1, 5, NORMAL));
		assertTrue(ElementManager.timesLimit(3, 15, NORMAL));
		// allRankFreeReplay lifts the limit for levels not passed.
		r.saveBoolean("allRankFreeReplay", true);
		assertFalse(ElementManager.timesLimit(3, 15, NORMAL));
	}
}
