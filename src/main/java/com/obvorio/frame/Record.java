/*
 * Persists game progress and settings as key/value pairs in one libGDX Preferences store named
 * FILE_RECORD_NAME, reached through a lazily created singleton. The typed read and save helpers
 * are the only access path to the store, and every save or remove flushes at once. Higher-level
 * methods build keys from format templates filled with map and level indexes. Many of them either
 * swap templates or append a difficulty suffix when gameMode is 0, so that mode keeps its own
 * records. Completed levels are kept as comma-joined strings per level mode and turned into a JSON
 * array of hashed ids on request.
 */
package com.obvorio.frame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.util.Base64;
import com.obvorio.frame.util.Md5;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obvorio.game.element.chess.ElementManager;

public class Record {

	/**
	 * Template filled with the level mode (1, 2 or 3 in the methods below); the stored value is a
	 * comma-separated list of mapIndex-levelIndex ids.
	 */
	public static final String KEY_SUBMIT_LEVEL_COMPLETED_LIST = "submit_level_competed_list_%d";

	//思考时间剩余秒数
	public static final String KEY_ENERGY_SUR_SECS = "energySurSecs";
	//上次体力恢复的系统时间
	public static final String KEY_SYSTEM_TIME = "systemTime";

	//上次恢复体力的真实流逝时间
	public static final String KEY_ELAPSED_REAL_TIME = "elapsedRealTime";

	public static final String KEY_MUSIC = "music";
	//所有科目全免费
	public static final String Key_FREE_TEACH_ALL = "allFreeTeach";
	//单关可看教学
	private static final String Key_FREE_TEACH_SINGLE = "free_teach_%d_%d";

	//用户自己的名字
	public static final String Key_UserName = "userName";

	//用户所有排行榜都是保存的状态
	public static final String Key_RANK_OPEN_ALL = "allRankOpen";

	//用户所有无限回放都是免费的状态
	public static final String Key_RANK_ALL_RANK_FREE_REPLAY = "allRankFreeReplay";

	//用户单次排行榜回放都是免费的状态
	private static final String Key_RANK_ONE_RANK_FREE_REPLAY = "oneRankFreeReplay_%d_%d";

	/**
	 * 排行榜通过标志
	 */
	private static final String KEY_PASS_RANK_DIFFICULTY = "pass_difficulty_%d_%d";

	//排行榜打开进度
	private static final String Key_PASS_RANK = "pass_rank_%d_%d";

	private static final String KEY_RANK_SHARE = "share_%d_%d";

	//用于保存闯关模式排行榜地图最大长度
	private static final String Key_Map = "map";

	//用于保存闯关模式地图最后一关等级
	private static final String Key_Rank = "rank";

	//用于保存排行榜的通过时间
	private static final String Key_RANK_TIME = "time_%d_%d";
	
	//用于上一次玩地图
	private static final String Key_LAST_PLAY_MAP ="curPlayMap";
	
	//用于上传地图信息
	public static final String Key_UPLOAD_MAP_DATA = "uploadData";
	
	//上传信息间隔时间
	public static final String Key_UPLOAD_MAP_TIME = "uploadTimes";
	
	//难度模式标志位
	public static final String DIFFICULTY_SIGN = "difficulty";
	
	//文件存储名字
	public static final String FILE_RECORD_NAME = "layachess";
	
	//新世界的标志
	private static final String Key_NEW_WORLD_INDEX = "newWorldIndex_%d_%d";

	// 普通关卡得星星数
	private static final String KEY_STARMODE_LEVEL_RESULT = "starmode_result_%d_%d";
	
	/**
	 * Created on the first getInstance call and returned on every later call; the private
	 * constructor leaves this as the only way to get an instance.
	 */
	private static Record instance;

	private Record() {
		
	}
	
	public static Record getInstance() {
		if (instance == null) {
			instance = new Record();
		}

		return instance;
	}
	
	public int readInteger(String key, int defaultvalue){
		// The store is looked up by name on every call rather than cached, so all helpers read and
		// write the same file.
		Preferences per = Gdx.app.getPreferences(Record.FILE_RECORD_NAME);
		return per.getInteger(key, defaultvalue); 
	}
	
	public String readString(String key, String defaultvalue){
		Preferences per = Gdx.app.getPreferences(Record.FILE_RECORD_NAME);
		return per.getString(key, defaultvalue); 
	}
	
	public void saveInteger(String key, int value){
		Preferences per = Gdx.app.getPreferences(Record.FILE_RECORD_NAME);
		per.putInteger(key, value);
		// Flushing right after each put writes the value to storage before the method returns.
		per.flush();
	}
	
	public void saveString(String key, String value){
		Preferences per = Gdx.app.getPreferences(Record.FILE_RECORD_NAME);
		per.putString(key, value);
		per.flush();
	}
	
	public void saveLong(String key, long value) {
		Preferences per = Gdx.app.getPreferences(Record.FILE_RECORD_NAME);
		per.putLong(key, value);
		per.flush();
	}
	
	public void saveBoolean(String key, boolean value) {
		Preferences per = Gdx.app.getPreferences(Record.FILE_RECORD_NAME);
		per.putBoolean(key, value);
		per.flush();
	}
	
	public boolean readBoolean(String key, boolean defaultValue) {
		Preferences per = Gdx.app.getPreferences(Record.FILE_RECORD_NAME);
		return per.getBoolean(key, defaultValue);
	}
	
	public long readLong(String key, long defaultValue) {
		Preferences per = Gdx.app.getPreferences(Record.FILE_RECORD_NAME);
		return per.getLong(key, defaultValue);
	}
	/**
	 * 添加一个完成关卡到已提交的关卡list里
	 *
	 * @param levelMode
	 * @param mapIndex
	 * @param levelIndex
	 */
	public void addLevelToCompletedList(int levelMode, int mapIndex, int levelIndex) {
		// For example, levelMode 2 gives the key submit_level_competed_list_2.
		String key = String.format(KEY_SUBMIT_LEVEL_COMPLETED_LIST, levelMode);

		String levelMap = readString(key, "");

		String levelId = mapIndex + "-" + levelIndex;

		// The first id goes in without a leading comma; later ids are skipped when the stored
		// list already holds the whole id.
		if (levelMap.length() < 1) {
			levelMap += levelId;
		} else if (!("," + levelMap + ",").contains("," + levelId + ",")) {
			// Wrapping both sides in commas makes the check match whole ids only. With "1-2,1-12"
			// stored, adding 1-1 tests ",1-2,1-12," for ",1-1," and finds no match, so 1-1 is
			// appended. A plain contains check would have matched inside 1-12.
			levelMap += ("," + levelId);
		}

		saveString(key, levelMap);
	}

	/**
	 * Clears the same three level modes that getLevelCompletedList reads.
	 */
	public void removeLocalCompletedList() {
		removeLocalCompletedList(1);
		removeLocalCompletedList(2);
		removeLocalCompletedList(3);
	}

	private void removeLocalCompletedList(int levelMode) {
		String key = String.format(KEY_SUBMIT_LEVEL_COMPLETED_LIST, levelMode);

		Preferences per = Gdx.app.getPreferences(Record.FILE_RECORD_NAME);
		per.remove(key);
		per.flush();
	}

	public JSONArray getLevelCompletedList() {
		// Starts from null, so the first mode that has a stored list creates the array; if no mode
		// has a stored list, the result is null.
		JSONArray array = getLevelCompletedList(null, 1);
		array = getLevelCompletedList(array, 2);
		return getLevelCompletedList(array, 3);
	}

	private JSONArray getLevelCompletedList(JSONArray jsonArray, int levelMode) {

		String key = String.format(KEY_SUBMIT_LEVEL_COMPLETED_LIST, levelMode);

		String sList = readString(key, null);

		JSONArray array = jsonArray;

		if (sList != null) {
			// Each id becomes one JSON object holding the id hashed by Md5.md5_16 and its level
			// mode, and later modes append to the same array.
			String[] strs = sList.split(",");

			if (jsonArray == null) {
				jsonArray = new JSONArray();
			}

			int len = strs != null ? strs.length : 0;

			for (int i = 0; i < len; i++) {
				JSONObject json = new JSONObject();
				try {
					json.put("sysMapId", Md5.md5_16(strs[i]));
					json.put("levelMode", levelMode);
				} catch (JSONException e) {
					// A failed put is only printed, and the object is still appended without that
					// field.
					e.printStackTrace();
				}
				jsonArray.put(json);
			}

			array = jsonArray;
		}

		return array;
	}

	public void saveStarModeResult(int mapIndex, int levelIndex, int result) {
		String key = String.format(KEY_STARMODE_LEVEL_RESULT, mapIndex, levelIndex);

		// Keeps the best result: the value is saved only when it exceeds what getStarModeResult
		// reports. For example, stored 2 and a new result of 1 leaves 2. For early map 1 levels
		// already reported as 3, nothing is written.
		int historyResult = getStarModeResult(mapIndex, levelIndex);

		if (historyResult < result) {
			saveInteger(key, result);
		}
	}

	public int getStarModeResult(int mapIndex, int levelIndex) {
		int starResult;
		// On map 1, levels up to 13 that are marked passed in ConstParam.gameMode report 3 without
		// reading the store. Every other level returns its stored result, or 0 if none is stored.
		if (mapIndex == 1 && levelIndex <= 13 && hasLevelPassed(mapIndex, levelIndex, ConstParam.gameMode)) {
			starResult = 3;
		} else {
			String key = String.format(KEY_STARMODE_LEVEL_RESULT, mapIndex, levelIndex);

			starResult = readInteger(key, 0);
		}

		return starResult;
	}

	public boolean hasLevelPassed(int mapIndex, int levelIndex, int gameMode) {
		// Mode 0 uses its own template and any other mode shares the plain one. For example, map 2
		// level 5 in mode 0 uses the key pass_difficulty_2_5.
		String baseKey = Key_PASS_RANK;
		if (gameMode == 0) {
			baseKey = KEY_PASS_RANK_DIFFICULTY;
		}
		String key = String.format(baseKey, mapIndex, levelIndex);

		return readBoolean(key, false);
	}

	public void saveLevelPassed(int mapIndex, int levelIndex, int gameMode) {
		String baseKey = Key_PASS_RANK;
		if (gameMode == 0) {
			baseKey = KEY_PASS_RANK_DIFFICULTY;
		}
		String key = String.format(baseKey, mapIndex, levelIndex);
		saveBoolean(key, true);
	}
	
	public String getUserName() {
		String value = readString(Key_UserName, null);
		// The stored value goes through Base64.decode before it is returned, and null is returned
		// when no name is stored.
		return value != null ? new String(Base64.decode(value)) : null;
	}
	
	public void setUserName(String name) {
		saveString(Key_UserName, name);
	}
	
	public void saveLastPageOnWorldMap(int page, int gameMode) {
		// Each mode keeps its own page under curPlayMap_ plus the mode. For modes 1 and 0, pages
		// above that mode's world map count are lowered to the count; other modes and low values
		// are stored as given.
		String key = Key_LAST_PLAY_MAP + "_" + gameMode;
		if (gameMode == 1) {
			if (page > ConstParam.worldMapNames_star.length) {
				page = ConstParam.worldMapNames_star.length;
			}
		} else if (gameMode == 0){
			if (page > ConstParam.worldMapNames_diff.length) {
				page = ConstParam.worldMapNames_diff.length;
			}
		}
		saveInteger(key, page);
	}
	public int getLastPageOnWorldMap(int gameMode) {
		String key = Key_LAST_PLAY_MAP + "_" + gameMode;
		// Defaults to page 1 and clamps again on read, so for modes 1 and 0 the returned page
		// never exceeds the map count even if the stored value does.
		int page = readInteger(key,1);
		if (gameMode == 1) {
			if (page > ConstParam.worldMapNames_star.length) {
				page = ConstParam.worldMapNames_star.length;
			}
		} else if (gameMode == 0){
			if (page > ConstParam.worldMapNames_diff.length) {
				page = ConstParam.worldMapNames_diff.length;
			}
		}
		return page;
	}
	
	public boolean isNewRank(int index, int gameMode) {
		// The first world is never reported as new; any other world counts as new until newRank
		// stores its flag for that mode.
		if (index == 1) {
			return false;
		}
		String key = String.format(Key_NEW_WORLD_INDEX, index, gameMode);
		return !getInstance().readBoolean(key, false);
	}
	
	public void newRank(int index, int gameMode) {
		String key = String.format(Key_NEW_WORLD_INDEX, index, gameMode);
		saveBoolean(key, true);
	}
	
	public boolean isPayTeach(int mapId, int levelId, int gameMode) {
		// For mode 0 the suffix is added after both placeholders, so map 3 level 4 becomes
		// free_teach_3_4_difficulty.
		return gameMode == 0 ?
				getInstance().readBoolean(String.format(Key_FREE_TEACH_SINGLE+"_"+DIFFICULTY_SIGN, mapId, levelId), false):
					getInstance().readBoolean(String.format(Key_FREE_TEACH_SINGLE, mapId, levelId), false);
	}
	
	public void setPayTeach(int mapId, int levelId, int gameMode) {
		if (gameMode == 0) {
			getInstance().saveBoolean(String.format(Key_FREE_TEACH_SINGLE+"_"+DIFFICULTY_SIGN, mapId, levelId), true);
		} else {
			getInstance().saveBoolean(String.format(Key_FREE_TEACH_SINGLE, mapId, levelId), true);
		}
	}
	
	public boolean isPaySingleTimes(int mapId, int levelId, int gameMode) {
		return gameMode == 0 ? 
				getInstance().readBoolean(String.format(Key_RANK_ONE_RANK_FREE_REPLAY+"_"+DIFFICULTY_SIGN, mapId, levelId), false):
					getInstance().readBoolean(String.format(Key_RANK_ONE_RANK_FREE_REPLAY, mapId, levelId), false);
	}
	
	public void setPaySingleTimes(int mapId, int levelId, int gameMode) {
		if (gameMode == 0) {
			getInstance().saveBoolean(String.format(Key_RANK_ONE_RANK_FREE_REPLAY+"_"+DIFFICULTY_SIGN, mapId, levelId), true);
		} else {
			getInstance().saveBoolean(String.format(Key_RANK_ONE_RANK_FREE_REPLAY, mapId, levelId), true);
		}
	}

	/**
	 * 保存闯关模式开放的最大地图
	 *
	 * @param mapIndex 当前地图
	 */
	public void saveMaxMapOpened(int mapIndex, int gameMode) {
		// The mode 0 key is mapdifficulty, with no separator, and the value is overwritten
		// unconditionally.
		String key = Key_Map;
		if(gameMode == 0){
			key += DIFFICULTY_SIGN;
		}
		saveInteger(key, mapIndex);
	}

	public int getMaxMapOpened(int gameMode) {
		String key = Key_Map;
		if(gameMode == 0){
			key += DIFFICULTY_SIGN;
			// Returns 1 when nothing has been saved yet.
			return readInteger(key, 1);
		} else{
			return readInteger(key, 1);
		}
	}

	// 保存闯关模式已开放的最大关卡
	public void saveMaxLevelOpened(int mapIndex, int levelIndex, int gameMode) {
		// Only raises the stored maximum: saving level 4 when 6 is stored does nothing, while an
		// equal value is rewritten.
		int maxLevel = getMaxLevelOpened(mapIndex, gameMode);

		if (maxLevel <= levelIndex) {
			String key = Key_Rank;
			// In mode 1, the key includes the map index only past map 1 (rank, rank_2, rank_3).
			// Mode 0 always uses rankdifficulty, whatever the map, and other modes use plain rank.
			if (gameMode == 1 && mapIndex > 1) {
				key += "_" + mapIndex;
			}
			if (gameMode == 0) {
				key += DIFFICULTY_SIGN;
			}
			saveInteger(key, levelIndex);
		}

	}

	public int getMaxLevelOpened(int mapIndex, int gameMode) {
		String key = Key_Rank;
		// Must build the key exactly as saveMaxLevelOpened does; a key with no saved value reads
		// as 1.
		if (gameMode == 1 && mapIndex > 1) {
			key += "_" + mapIndex;
		}
		if (gameMode == 0) {
			key += DIFFICULTY_SIGN;
		}

		return readInteger(key, 1);
	}

	public void saveRankTime(int mapIndex, int levelIndex, int time, int gameMode) {
		String baseKey = Key_RANK_TIME;
		// Mode 0 appends difficulty right after the level placeholder, giving keys such as
		// time_2_5difficulty.
		if (gameMode == 0) {
			baseKey += DIFFICULTY_SIGN;
		}
		String key = String.format(baseKey, mapIndex, levelIndex);
		saveInteger(key, time);
	}

	public void saveRankTime(int mapIndex, int levelIndex, int time) {
		// Uses the current ConstParam.gameMode.
		saveRankTime(mapIndex, levelIndex, time, ConstParam.gameMode);
	}

	public int getRankTime(int mapIndex, int levelIndex, int gameMode) {
		String baseKey = Key_RANK_TIME;
		if (gameMode == 0) {
			baseKey += DIFFICULTY_SIGN;
		}
		String key = String.format(baseKey, mapIndex, levelIndex);
		// Levels with no saved time read as 7.
		return readInteger(key, 7);
	}

	public int getRankTime(int mapIndex, int levelIndex) {
		return getRankTime(mapIndex, levelIndex, ConstParam.gameMode);
	}

	public void setRankShared(int mapIndex, int levelIndex, int gameMode) {
		String baseKey = KEY_RANK_SHARE;
		// Same suffix rule as the rank time keys, e.g. share_2_5difficulty.
		if (gameMode == 0) {
			baseKey += DIFFICULTY_SIGN;
		}
		String key = String.format(baseKey, mapIndex, levelIndex);
		saveBoolean(key, true);
	}

	public void setRankShared(int mapIndex, int levelIndex) {
		setRankShared(mapIndex, levelIndex, ConstParam.gameMode);
	}

	public boolean isRankShared(int mapIndex, int levelIndex, int gameMode) {
		String baseKey = KEY_RANK_SHARE;
		// Must build the same key as setRankShared; levels with no saved flag read as not shared.
		if (gameMode == 0) {
			baseKey += DIFFICULTY_SIGN;
		}
		String key = String.format(baseKey, mapIndex, levelIndex);
		return readBoolean(key, false);
	}

	public boolean isRankShared(int mapIndex, int levelIndex) {
		return isRankShared(mapIndex, levelIndex, ConstParam.gameMode);
	}

	public int getOwnStarCount() {
		// Takes the map count from ElementManager.getMapNum(1) and sums getStarModeResult over
		// levels 1 to ConstParam.levelCount of each map, so passed early map 1 levels add 3 each.
		int mapCount = ElementManager.getMapNum(1);

		int starCount = 0;

		for (int i = 1; i <= mapCount; i++) {
			for (int j = 1; j <= ConstParam.levelCount; j++) {
				starCount += getStarModeResult(i, j);
			}
		}

		return starCount;
	}
}
