/*
 * Turns a short token string into the level JSON that ElementManager.initData reads: nine column
 * arrays, each holding the objects whose indexX is that column. load puts the result on the board,
 * and moves reads a piece's targets back as one sorted string that a rule test can compare.
 */
package com.obvorio.game.element.chess;

import com.badlogic.gdx.math.Vector2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.TreeSet;
import java.util.Vector;

/** Level data for rule tests, written as tokens: a piece "Rxy[steps]" (KAEHRCP red, kaehrcp green;
 * king, advisor, elephant, horse, rook, cannon, pawn) or a block "#txy" (t: LyBlock.BlockType ordinal). */
public class Boards {
	public static JSONArray doc(String tokens) {
		JSONArray columns = new JSONArray();
		for (int x = 0; x < 9; x++) {
			columns.put(new JSONArray());
		}
		// Each token is read at fixed character positions, so every coordinate is a single digit.
		for (String t : tokens.trim().split("\\s+")) {
			JSONObject o = new JSONObject();
			boolean block = t.charAt(0) == '#';
			// "R452" is a red rook (index 4) at 4,5 with 2 steps; "#147" is block type 1 at 4,7.
			int x = t.charAt(block ? 2 : 1) - '0';
			o.put("indexX", x);
			o.put("indexY", t.charAt(block ? 3 : 2) - '0');
			if (block) {
				o.put("elementType", 1);
				o.put("blockType", t.charAt(1) - '0');
			} else {
				o.put("elementType", 0);
				o.put("chessType", "KAEHRCP".indexOf(Character.toUpperCase(t.charAt(0))));
				o.put("isRed", Character.isUpperCase(t.charAt(0)));
				// Everything after the third character is the step count, so "R00" gets 0 and
				// "R4512" gets 12.
				o.put("moveStep", t.length() > 3 ? Integer.parseInt(t.substring(3)) : 0);
			}
			columns.getJSONArray(x).put(o);
		}
		return columns;
	}

	/** Loads the tokens into ElementManager as the current board. */
	public static void load(String tokens) { ElementManager.initData(doc(tokens)); }

	/** The moves of the piece at (x,y), as "x,y" sorted; "" when it has none. */
	public static String moves(int x, int y) {
		Vector<Vector2> v = ((Chess) ElementManager.getElement(x, y)).getMovable();
		TreeSet<String> s = new TreeSet<>();
		// A null list gives an empty string.
		if (v != null) {
			for (Vector2 p : v) {
				// x and y are single digits, so text order is column order, then row order.
				s.add((int) p.x + "," + (int) p.y);
			}
		}
		return String.join(" ", s);
	}
}
