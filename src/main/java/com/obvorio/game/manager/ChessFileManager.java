/*
 * Loads and saves level layouts as JSON. Each layout is an array of columns, and each column is an
 * array of element objects that carry their own indices. readBoardData reads a level file through
 * LyFileManager, and dataToElementList places each factory-built element into a fixed-size [x][y]
 * grid. elementListToData does the reverse, writing every value as a string. The data folder
 * depends on ConstParam.gameMode, both for reading and for counting levels.
 */
package com.obvorio.game.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.util.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obvorio.game.element.block.LyBlock;
import com.obvorio.game.element.chess.Chess;
import com.obvorio.game.element.chess.ChessConst;
import com.obvorio.game.element.chess.ElementFactory;
import com.obvorio.game.element.chess.LyElement;

public class ChessFileManager {
	/**
	 * Game mode 1 uses the "data_star" folder, and every other mode uses "data".
	 */
	private static String getDataDirName() {
		return (ConstParam.gameMode == 1) ? "data_star" : "data";
	}

	/**
	 * Map 2, level 3 gives "data/level_2_3.json" outside mode 1. It returns null when the read
	 * gives no text or the JSON does not parse.
	 */
	public static LyElement[][] readBoardData(int mapIndex, int levelIndex) {
		String file = getDataDirName() + "/level" + "_" + mapIndex + "_" + levelIndex + ".json";
		String jsonText = LyFileManager.readFile(file); // jsonText中包含json的所有数据
		if(jsonText!=null){
			try {
				JSONArray array = new JSONArray(jsonText);
				return dataToElementList(array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Each element is placed by the indexX/indexY the factory reads from its object, not by where
	 * it sits in the array. Any exception, such as an index outside CHESS_MAX_W×CHESS_MAX_H,
	 * throws away the whole grid and returns null.
	 */
	public static LyElement[][] dataToElementList(JSONArray jsonArray) {
		LyElement[][] elements;
		try {
			elements = new LyElement[ChessConst.CHESS_MAX_W][ChessConst.CHESS_MAX_H];
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONArray columnJsonArray = jsonArray.getJSONArray(i);
				int columnLen = columnJsonArray.length();
				for (int j = 0; j < columnLen; j++) {
					JSONObject oneJson = columnJsonArray.getJSONObject(j);
						LyElement element = ElementFactory.createElement(oneJson);
						elements[element.getIndexX()][element.getIndexY()] = element;
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
			elements = null;
		}
		return elements;
	}

	/**
	 * Empty cells are skipped, so the grid position is written into each object as indexX/indexY.
	 * An element that is neither Chess nor LyBlock is still written, as an empty object.
	 */
	public static JSONArray elementListToData(LyElement[][] data) {
		JSONArray outJsonArray;
		try {
			outJsonArray=new JSONArray();
			for (int i = 0; i < data.length; i++) {
				JSONArray columnJsonArray=new JSONArray();
				for (int j = 0; j < data[i].length; j++) {
					LyElement unit = data[i][j];
					if (unit == null) {
						continue;
					}
					JSONObject oneJson=new JSONObject();
					if (unit instanceof Chess) {
						Chess chess = (Chess) unit;
						oneJson.put("chessType", String.valueOf(chess.getChessType().ordinal()));
						oneJson.put("isRed", String.valueOf(chess.isRed()));
						oneJson.put("moveStep", String.valueOf(unit.getMoveStep()));
						oneJson.put("elementType", String.valueOf(LyElement.ElementType.CHESS.ordinal()));
						oneJson.put("indexX", String.valueOf(i));
						oneJson.put("indexY", String.valueOf(j));
					} else if (unit instanceof LyBlock) {
						LyBlock block = (LyBlock) unit;
						oneJson.put("blockType", String.valueOf(block.getBlockType().ordinal()));
						oneJson.put("elementType", String.valueOf(LyElement.ElementType.BLOCK.ordinal()));
						oneJson.put("indexX", String.valueOf(i));
						oneJson.put("indexY", String.valueOf(j));
					}
					columnJsonArray.put(oneJson);
				}
				outJsonArray.put(columnJsonArray);
			}
			Logger.i("get xml doc:" + outJsonArray.toString());
		} catch (Exception e) {
			outJsonArray = null;
		}
		return outJsonArray;
	}

	/**
	 * Counts level files from level 1 upward and stops at the first missing number, with at most
	 * 1000. A gap after level 3 means later levels are not counted.
	 */
	public static int readLevelNum(int mapIndex) {
		int levelNum = 0;
		for (int i = 1; i <= 1000; i++) {
			FileHandle fileHandle = Gdx.files.internal(getDataDirName() + "/level" + "_" + mapIndex + "_" + i + ".json");
			if (fileHandle.exists()) {
				levelNum++;
			} else {
				break;
			}
		}
		return levelNum;
	}

}
