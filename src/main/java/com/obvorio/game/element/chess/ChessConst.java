/*
 * Shared board constants: a grid 9 wide and 10 high, 79-unit cell spacing from origin (44, 50), a
 * 170-unit vertical board offset and a move-step limit of 3. It also holds the level name prefix,
 * a debug flag, the app key fields and the ACTION_STATE enum. Pawn, advisor and king rules derive
 * their river and palace bounds from CHESS_MAX_W and CHESS_MAX_H.
 */
package com.obvorio.game.element.chess;

public interface ChessConst {
	
	/**象棋最大步数*/
	int CHESS_MAX_MOVE_STEP = 3;
	/**象棋棋盘宽度*/
	int CHESS_MAX_W = 9;
	/**象棋棋盘高度*/
	int CHESS_MAX_H = 10;
	/**格子与棋子间水平间距*/
	int CHESS_SPACE_W = 79;
	/**格子与棋子间垂直间距*/
	int CHESS_SPACE_H = 79;
	/**棋子对应棋盘左上角x坐标*/
	int ORIGIN_X = 44;
	/**棋子对应棋盘左上角y坐标*/
	int ORIGIN_Y = 50;
	/** 棋子颜色--黑色 */
	int CHESS_COLOR_BLACK = 0;
	/** 棋子颜色--绿色 */
	int CHESS_COLOR_GREEN = 1;
	/** 初始x坐标偏移 */
	int CHESS_BOARD_OFFX = 0;
	/** 初始y坐标偏移 */
	int CHESS_BOARD_OFFY = 170;
	/**关卡名称前缀*/
	String LEVEL_NAME_PREFEX = "level";
	
	/**调试模式*/
	boolean isDebug = false;
	
	/**应用标识*/
	String appKey = "CHESS_APP_KEY";
	String appSecret = "CHESS_APP_SECRET";

	enum ACTION_STATE {
		WAIT, ACTION_START, ACTION_CHESS_MOVED, ACTION_FINISH, WINACTION_START, WINACTION_FINISH
	};
}
