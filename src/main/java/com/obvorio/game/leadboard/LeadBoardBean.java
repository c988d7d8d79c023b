/*
 * A data holder for leaderboard entries and shared maps, filled from server JSON by two static
 * factories. The user names and map names come in as Base64 text and are decoded to UTF-8 strings.
 * Missing keys turn into "" for strings and 0 for ints, because only the opt getters are used. The
 * map layout is set apart from the rest through setMapData, and pageIndex is never set by the
 * factories.
 */
package com.obvorio.game.leadboard;

import com.obvorio.frame.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class LeadBoardBean {
	private int gameMode; // 排行榜模式
	private int pageIndex;// 当前选择的页数
	private String id;
	private String userName; // 用户名
	private String mapName; // 地图名
	private JSONArray mapdata; // 地图元素列表数据
	private String score;
	private int passNum;// 通关的关卡数
	private int playNum; // 游戏运行次数
	private int passStatus; // 是否已经通关
	private int playerResult;// 用户排名

	/**
	 * Builds a thin entry with only the user name and the score. Here the score is read from the
	 * "number" key, not from "score".
	 */
	public static LeadBoardBean toPlayerRankBean(JSONObject data) {
		LeadBoardBean rankBean = new LeadBoardBean();
		String userName = data.optString("userName");
		// If the charset cannot be used, the error is printed and the raw, still encoded name is
		// kept.
		try {
			userName = new String(Base64.decode(userName), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		rankBean.setUserName(userName);
		rankBean.setScore(data.optString("number"));
		return rankBean;
	}

	/**
	 * Builds a full map entry: id, the decoded user name and map name, the score as a string, and
	 * the play, pass and mode counters as ints (0 when absent).
	 */
	public static LeadBoardBean toBean(JSONObject data) {
		LeadBoardBean rankBean = new LeadBoardBean();
		rankBean.setId(data.optString("id"));
		String userName = data.optString("userName");
		try {
			userName = new String(Base64.decode(userName), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		rankBean.setUserName(userName);

		String mapName = data.optString("mapName");
		try {
			mapName = new String(Base64.decode(mapName), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		rankBean.setMapName(mapName);
		rankBean.setScore(data.optString("score"));
		rankBean.setPlayNum(data.optInt("playNum"));
		rankBean.setPassStatus(data.optInt("passStatus"));
		rankBean.setPassNumber(data.optInt("passNum"));
		rankBean.setGameMode(data.optInt("gameMode"));
		rankBean.setPlayerResult(data.optInt("playerResult"));
		return rankBean;
	}

	public int getGameMode() {
		return gameMode;
	}

	public int getPlayerResult() {
		return playerResult;
	}

	public void setGameMode(int gameMode) {
		this.gameMode = gameMode;
	}

	public void setPlayerResult(int playerResult) {
		this.playerResult = playerResult;
	}

	/**
	 * Expects a JSON object whose "mapData" string is Base64 holding a JSON array of the layout.
	 * The decoded bytes are read with the platform default charset. On a JSON error the stack
	 * trace is printed and the earlier mapdata is kept.
	 */
	public void setMapData(String mapData) {
		try {
			JSONObject json = new JSONObject(mapData);
			String mapDataStr = json.optString("mapData");
			JSONArray mapdata = new JSONArray(new String(Base64.decode(mapDataStr)));
			setMapdata(mapdata);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPassNumber(int num) {
		this.passNum = num;
	}

	public int getPassNumber() {
		return this.passNum;
	}

	public void setPassStatus(int passStatus) {
		this.passStatus = passStatus;
	}

	public int getPassStatus() {
		return this.passStatus;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public JSONArray getMapdata() {
		return mapdata;
	}

	public void setMapdata(JSONArray mapdata) {
		this.mapdata = mapdata;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getPlayNum() {
		return playNum;
	}

	public void setPlayNum(int playNum) {
		this.playNum = playNum;
	}

}
