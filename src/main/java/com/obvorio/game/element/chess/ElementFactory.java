/*
 * Builds board elements: chess pieces from a ChessType, blocks from a LyBlock.BlockType, or either
 * kind from a JSON object. Each overload returns null when the type has no matching branch. The
 * JSON overload stores enum values as ordinals, so saved data depends on the declaration order of
 * ElementType, ChessType and BlockType.
 */
package com.obvorio.game.element.chess;

import com.obvorio.frame.util.Logger;
import org.json.JSONObject;
import com.obvorio.game.element.block.BlockBlue;
import com.obvorio.game.element.block.BlockCrawler;
import com.obvorio.game.element.block.BlockGreen;
import com.obvorio.game.element.block.BlockIron;
import com.obvorio.game.element.block.BlockRed;
import com.obvorio.game.element.block.BlockStar;
import com.obvorio.game.element.block.BlockStone;
import com.obvorio.game.element.block.LyBlock;

/**
 * 棋子、石块工厂类，需要增加什么样的棋子，就在这里加什么样的方法
 */
public class ElementFactory {

	/**
	 * 生成一个棋子
	 */
	public static Chess createElement(ChessType chessType, boolean isRed, int chessX, int chessY,
			int moveStep) {
		// Stays null for any ChessType without a branch below.
		Chess elementChess = null;
		Logger.i("chessX:" + chessX + ",chessY" + chessY);
		if (chessType == ChessType.CHESS_TYPE_SHUAI) {
			elementChess = new ChessShuai(isRed, chessX, chessY, moveStep);
		} else if (chessType == ChessType.CHESS_TYPE_SHI) {
			elementChess = new ChessShi(isRed, chessX, chessY, moveStep);
		} else if (chessType == ChessType.CHESS_TYPE_XIANG) {
			elementChess = new ChessXiang(isRed, chessX, chessY, moveStep);
		} else if (chessType == ChessType.CHESS_TYPE_MA) {
			elementChess = new ChessMa(isRed, chessX, chessY, moveStep);
		} else if (chessType == ChessType.CHESS_TYPE_CHE) {
			elementChess = new ChessChe(isRed, chessX, chessY, moveStep);
		} else if (chessType == ChessType.CHESS_TYPE_BING) {
			elementChess = new ChessBing(isRed, chessX, chessY, moveStep);
		} else if (chessType == ChessType.CHESS_TYPE_PAO) {
			elementChess = new ChessPao(isRed, chessX, chessY, moveStep);
		}
		return elementChess;
	}

	/**
	 * 创建一个石块
	 */
	public static LyBlock createBlock(LyBlock.BlockType blockType, int indexX, int indexY) {
		LyBlock block = null;
		// Stays null for any BlockType without a branch.
		if (blockType == LyBlock.BlockType.STONE)
			block = new BlockStone(indexX, indexY);
		else if (blockType == LyBlock.BlockType.IRON)
			block = new BlockIron(indexX, indexY);
		else if (blockType == LyBlock.BlockType.CRAWLER)
			block = new BlockCrawler(indexX, indexY);
		else if (blockType == LyBlock.BlockType.STAR)
			block = new BlockStar(indexX, indexY);
		else if (blockType == LyBlock.BlockType.RED)
			block = new BlockRed(indexX, indexY);
		else if (blockType == LyBlock.BlockType.GREEN)
			block = new BlockGreen(indexX, indexY);
		else if (blockType == LyBlock.BlockType.BLUE)
			block = new BlockBlue(indexX, indexY);
		return block;
	}

	/**
	 * 根据JSON数据创建一个棋子或石块
	 */
	public static LyElement createElement(JSONObject json) {
		LyElement lyElement = null;
		// optInt gives 0 for a missing key, so a missing elementType reads as the first
		// ElementType constant.
		int elmentType = json.optInt("elementType");

		// Kinds other than CHESS and BLOCK fall through and return null.
		if (elmentType == LyElement.ElementType.CHESS.ordinal()) {
			int chessType = json.optInt("chessType");
			boolean isRed = json.optBoolean("isRed");
			int indexX = json.optInt("indexX");
			int indexY = json.optInt("indexY");
			int moveStep = json.optInt("moveStep");
			// The stored number is used as an index into values(); a number outside the enum's
			// range throws ArrayIndexOutOfBoundsException, and a missing key selects the first
			// constant.
			lyElement = ElementFactory.createElement(ChessType.values()[chessType], isRed, indexX,
					indexY, moveStep);
		} else if (elmentType == LyElement.ElementType.BLOCK.ordinal()) {
			int blockType = json.optInt("blockType");
			int indexX = json.optInt("indexX");
			int indexY = json.optInt("indexY");
			// Same ordinal lookup as for chess types, with the same failure on an out-of-range
			// index.
			lyElement = ElementFactory.createBlock(LyBlock.BlockType.values()[blockType], indexX, indexY);
		}

		return lyElement;
	}

}
