/*
 * Checks whether a user-built board layout is allowed, returning a ValidInfo that holds a flag and
 * a localised message. checkValid runs the checks in a fixed order and stops at the first one that
 * fails. A bad piece position comes first, then the count of generals, then a too-easy face-off,
 * then too few elements, then a wrong star count. The order matters, because the face-off check
 * needs the general count check to have passed first.
 */
package com.obvorio.game.manager;

import com.obvorio.frame.LanguagesManager;
import com.obvorio.game.element.chess.Chess;
import com.obvorio.game.element.chess.ChessType;
import com.obvorio.game.element.chess.ElementManager;
import com.obvorio.game.element.chess.LyElement;
import com.obvorio.game.element.chess.Point;

public class ChessBoardCheckManager {
	private static final int MIN_CHESS_NUM = 5;// 最小元素数量

	/**
	 * A lazily created singleton, used only as the enclosing instance needed to build the inner
	 * ValidInfo objects.
	 */
	public static ChessBoardCheckManager instance;

	private ChessBoardCheckManager() {
	}

	public static ChessBoardCheckManager getInstance() {
		if (instance == null) {
			instance = new ChessBoardCheckManager();
		}
		return instance;
	}

	/**
	 * Returns the first failing check's message, or valid with a null message when every check
	 * passes.
	 */
	public static ValidInfo checkValid(LyElement[][] elements) {
		ValidInfo validInfo = checkChessPostion(elements);
		if (validInfo.isValid) {
			checkChessPostion(elements);
			// 红绿双方必须各有一个帅
			if (!checkShuaiNum(elements)) {
				return getInstance().newValidInfo(
						false,
						LanguagesManager.getInstance().getString(
								"needTwoShuai"));
			} else if (!checkDirectFinish(elements)) {
				// 可以直接获得将帅首获胜利
				return getInstance().newValidInfo(
						false,
						LanguagesManager.getInstance().getString(
								"levelToEasy"));
			} else if (!checkChessNum(elements)) {
				// 元素数量小于MIN_CHESS_NUM
				return getInstance().newValidInfo(
						false,
						String.format(LanguagesManager.getInstance().getString(
								"elementNumLimit"), MIN_CHESS_NUM));
			} else if (!checkStarNum(elements)) {
				// 星星数量不是0和3
				return getInstance().newValidInfo(
						false,
						LanguagesManager.getInstance().getString(
								"starNumLimit"));
			} else {
				return getInstance().newValidInfo(true, null);
			}
		} else {
			return validInfo;
		}
	}

	/**
	 * Scans the grid and reports the first Chess whose isValid() is false. The message is the
	 * piece name plus a fixed Chinese text.
	 */
	private static ValidInfo checkChessPostion(LyElement[][] elements) {
		for (int i = 0; i < elements.length; i++) {
			for (int j = 0; j < elements[i].length; j++) {
				LyElement element = elements[i][j];
				if (element instanceof Chess) {
					Chess chess = ((Chess) element);
					if (!chess.isValid()) {
						return getInstance()
								.newValidInfo(
										false,
										chess.getChessName()
												+ "的摆放位置不正确");
					}
				}
			}
		}
		return getInstance().newValidInfo(true, null);
	}

	/**
	 * True only when there is exactly one red and one green shuai. Zero or two of either side
	 * fails.
	 */
	private static boolean checkShuaiNum(LyElement[][] elements) {
		boolean result = true;
		int redShuaiNum = 0;
		int greenShuaiNum = 0;
		for (int i = 0; i < elements.length; i++) {
			for (int j = 0; j < elements[i].length; j++) {
				LyElement element = elements[i][j];
				if (element instanceof Chess) {
					Chess chess = ((Chess) element);
					if (chess.getChessType() == ChessType.CHESS_TYPE_SHUAI) {
						if (chess.isRed()) {
							redShuaiNum++;
						} else {
							greenShuaiNum++;
						}
					}
				}
			}
		}

		if (greenShuaiNum != 1 || redShuaiNum != 1) {
			result = false;
		}

		return result;

	}

	/**
	 * 元素数量不能少于MIN_CHESS_NUM个
	 * 
	 * @param elements
	 * @return
	 */
	private static boolean checkChessNum(LyElement[][] elements) {
		int count = 0;
		for (int i = 0; i < elements.length; i++) {
			for (int j = 0; j < elements[i].length; j++) {
				LyElement element = elements[i][j];
				if (element != null) {
					count++;
					if (count >= MIN_CHESS_NUM) {
						break;
					}
				}
			}
			if (count >= MIN_CHESS_NUM) {
				break;
			}
		}
		return count >= MIN_CHESS_NUM;
	}

	/**
	 * The remaining star count must be exactly 0 or 3.
	 */
	private static boolean checkStarNum(LyElement[][] elements) {
		int starNum = ElementManager.getSurplusStar(elements);
		return starNum == 0 || starNum == 3;
	}

	/**
	 * Fails when both shuai stand in the same column with nothing between them. For example, red
	 * at (4,9) and green at (4,0) on an empty column gives getLineSpaceNum 0, and the result is
	 * false. It reads redShuaiPos.x without a null check, so it depends on checkShuaiNum having
	 * passed before it.
	 */
	private static boolean checkDirectFinish(LyElement[][] elements) {
		boolean result = true;
		Point redShuaiPos = null;
		Point greenShuaiPos = null;
		for (int i = 0; i < elements.length; i++) {
			for (int j = 0; j < elements[i].length; j++) {
				LyElement element = elements[i][j];
				if (element instanceof Chess) {
					Chess chess = ((Chess) element);
					if (chess.getChessType() != ChessType.CHESS_TYPE_SHUAI) {
						continue;
					}
					if (chess.isRed()) {
						redShuaiPos = new Point(chess.getIndexX(),
								chess.getIndexY());
					} else {
						greenShuaiPos = new Point(chess.getIndexX(), chess.getIndexY());
					}
					if (redShuaiPos != null && greenShuaiPos != null) {
						break;
					}
				}
			}
			if (redShuaiPos != null && greenShuaiPos != null) {
				break;
			}
		}

		if (redShuaiPos.x == greenShuaiPos.x) {
			int num = LyElement.getLineSpaceNum(elements, redShuaiPos, greenShuaiPos);
			if (num <= 0) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * ValidInfo is a non-static inner class, so it can only be built through an instance of the
	 * manager, as here.
	 */
	public ValidInfo newValidInfo(boolean isValid, String message) {
		return new ValidInfo(isValid, message);
	}

	public class ValidInfo {
		public boolean isValid;// 是否有效布局
		public String message;// 提示信息
public ValidInfo(boolean isValid,String message){
	this.isValid=isValid;
	this.message=message;
}
	}
}
