/*
 * Tracks timed energy, stored as per-level rank times in Record. getIntervalEnergyTime measures
 * the seconds since the last stored timestamps and replaces them on each call. getAddEnergyNum
 * turns those seconds into whole units using a 600-second cycle kept in "energySurSecs". add then
 * raises the counters, capped at 7.
 */
package com.obvorio.game.manager;

import com.obvorio.frame.Frame;
import com.obvorio.frame.Record;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.game.element.chess.ElementManager;

public class EnergyManager {

	public static void saveEnergyTime() {
		long curTime = Frame.event.getElapsedRealTime();
		Record.getInstance().saveLong("elapsedRealTime", curTime);

		long systemTime = System.currentTimeMillis();
		Record.getInstance().saveLong("systemTime", systemTime);
	}

	/**
	 * Prefers the device elapsed real time and falls back to wall-clock time when that did not
	 * increase. It returns 0 on the first call, or when both clocks went backwards. Both
	 * timestamps are overwritten, so a second call straight after returns about 0.
	 */
	public static int getIntervalEnergyTime() {
		int i = 0;
		long lastSaveTime = Record.getInstance().readLong("elapsedRealTime", 0);
		long curTime = Frame.event.getElapsedRealTime();
		Record.getInstance().saveLong("elapsedRealTime", curTime);

		long systemTime = System.currentTimeMillis();
		long lastSystemTime = Record.getInstance().readLong("systemTime", 0);
		Record.getInstance().saveLong("systemTime", systemTime);
		if (lastSaveTime != 0) {
			if (curTime > lastSaveTime) {
				i = (int) ((curTime - lastSaveTime) / 1000);
			} else {
				if (systemTime >= lastSystemTime) {
					i = (int) ((systemTime - lastSystemTime) / 1000);
				}
			}
		}
		return i;
	}

	/**
	 * Without allRankOpen, only the highest opened level of each opened map gains energy. With it,
	 * levels 1 to 15 of every map gain energy. In both cases the value is capped at 7.
	 */
	private static void add(int num) {
		boolean openAllRank = Record.getInstance().readBoolean("allRankOpen", false);
		if (!openAllRank) {
			int maxMapOpened = Record.getInstance().getMaxMapOpened(ConstParam.gameMode);
			for (int mapIndex = 1; mapIndex <= maxMapOpened; mapIndex++) {
				int maxLevelOpened = Record.getInstance().getMaxLevelOpened(mapIndex, ConstParam.gameMode);
				int times = Record.getInstance().getRankTime(mapIndex, maxLevelOpened);
				Record.getInstance().saveRankTime(mapIndex, maxLevelOpened, Math.min(times + num, 7));
			}
		} else {
			for (int i = 1; i <= ElementManager.getMapNum(); i++) {
				for (int j = 1; j <= 15; j++) {
					int times = Record.getInstance().getRankTime(i, j);
					Record.getInstance().saveRankTime(i, j, Math.min(times + num, 7));
				}
			}
		}
	}

	/**
	 * Restarts the countdown at a full 600 seconds before adding the energy.
	 */
	public static void addEnergy(int num) {
		saveEnergyTime();
		Record.getInstance().saveInteger("energySurSecs", 10 * 60);

		add(num);
	}

	public static void refreshEnergy() {
		int addNum = getAddEnergyNum();
		if (addNum > 0) {
			add(addNum);
		}
	}

	/**
	 * Each full 600 s adds one unit, and the rest is taken off the stored countdown. With 1300 s
	 * and a countdown of 200, the loop gives 2, the rest is 100, and 100 is saved. With 700 s and
	 * a countdown of 50, the loop gives 1, and since 100 is more than 50 it gives 2 and saves 550.
	 */
	private static int getAddEnergyNum() {
		int intervalSecs = getIntervalEnergyTime();
		int energyNum = 0;
		int lastRecoverTime = Record.getInstance().readInteger("energySurSecs", 0);
		while (intervalSecs >= 600) {
			intervalSecs -= 600;
			energyNum++;
		}
		if (lastRecoverTime < intervalSecs) {
			energyNum++;
			Record.getInstance().saveInteger("energySurSecs", 600 - (intervalSecs - lastRecoverTime));
		} else {
			Record.getInstance().saveInteger("energySurSecs", lastRecoverTime - intervalSecs);
		}
		return energyNum;
	}
}
