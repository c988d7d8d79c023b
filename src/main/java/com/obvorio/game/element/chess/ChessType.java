package com.obvorio.game.element.chess;

/**
 * Chess.canMove refuses any move onto CHESS_TYPE_SHUAI.
 */
public enum ChessType {
	CHESS_TYPE_SHUAI, // 帅or将
	CHESS_TYPE_SHI, // 仕or士
	CHESS_TYPE_XIANG, // 相
	CHESS_TYPE_MA, // 馬
	CHESS_TYPE_CHE, // 車
	CHESS_TYPE_PAO, // 炮
	CHESS_TYPE_BING // 兵or卒
}
