/*
 * Finds the group of same-type blocks joined to a clicked block through up, down, left and right
 * neighbours. getCrashBlockMap resets the shared outMap and runMap fields and stores the target
 * type. calCrashBlock and calCrashBlockAt then recurse over neighbours read from ElementManager.
 * These fields live on the singleton, so one search has to finish before the next begins.
 */
package com.obvorio.game.element.block;

import com.obvorio.game.element.chess.ChessConst;
import com.obvorio.game.element.chess.ElementManager;
import com.obvorio.game.element.chess.LyElement;

import java.util.HashMap;

public class BlockCrashUtil {
	private static BlockCrashUtil instance;
	private LyBlock.BlockType type;
	private int maxX = ChessConst.CHESS_MAX_W;
	private int maxY = ChessConst.CHESS_MAX_H;
	HashMap<String, LyElement> outMap;
	HashMap<String, LyElement> runMap;
	private BlockCrashUtil() {
		
	}
	public static BlockCrashUtil getInstance() {
		if (instance == null) {
			instance = new BlockCrashUtil();
		}
		return instance;
	}

	/**
	 * Returns null for a block that cannot crash, or when checkNum is set and fewer than 3 blocks
	 * matched. The start block is in the result only if a matching neighbour leads back to it.
	 */
	public HashMap<String, LyElement> getCrashBlockMap(LyBlock element, boolean checkNum) {
		HashMap<String, LyElement> map = null;
		if (element.canCrash()) {
			outMap = new HashMap<String, LyElement>();
			runMap = new HashMap<String, LyElement>();
			type = element.getBlockType();
			calCrashBlock(element);
			// Example: two adjacent red blocks give outMap size 2, because each reaches the other.
			// The result is null with checkNum and the pair without it.
			if (!checkNum || outMap.size() >= 3) {
				map = outMap;
			}
		}
		return map;
	}

	private void calCrashBlock(LyElement element) {
		int x = element.getIndexX();
		int y = element.getIndexY(); 
		calCrashBlockAt(x + 1, y);
		calCrashBlockAt(x - 1, y);
		calCrashBlockAt(x, y + 1);
		calCrashBlockAt(x, y - 1);
	}

	private void calCrashBlockAt(int x, int y) {
		if (x >= 0 && x < maxX)  {
			if (y >= 0 && y < maxY) {
				LyElement element = ElementManager.getElement(x, y);
				if (element != null) {
					// runMap records every visited cell, matching or not, so each cell is examined
					// only once and the recursion ends.
					if (!runMap.containsKey(element.getKey())) {
						runMap.put(element.getKey(), element);
						if (isSame(element)) {
							if (!outMap.containsKey(element.getKey())) {
								outMap.put(element.getKey(), element);
								calCrashBlock(element); // 继续查找相同元素
							}
						}
					}
				}
			}
		}
	}
	/**
	 * 是否相同的方块
	 */
	private boolean isSame(LyElement element) {
		if (element instanceof LyBlock) {
			LyBlock block = (LyBlock) element;
			if (block.getBlockType() == type) {
				return true;
			}
		}
		return false;
	}
}
