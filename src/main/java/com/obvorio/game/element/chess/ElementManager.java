/*
 * Holds the shared static state of a game: a grid of elements indexed [x][y], the selected chess,
 * the current map and level indices, and the two kings. initData fills the grid, either from JSON
 * or from the level file for the current map and level. moveTo animates first and only afterwards
 * updates the grid, removing any captured element before the mover is placed. crashBlock and the
 * nested CrawlerMoveManager chain animations the same way, and each reports completion through an
 * Action. The remaining methods track unlocked progress, play limits, failure and remaining stars.
 */
package com.obvorio.game.element.chess;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.obvorio.frame.GameSoundManager;
import com.obvorio.frame.Record;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.scene.GameScene;
import com.obvorio.frame.scene.SceneManager;
import com.obvorio.frame.util.Logger;
import com.obvorio.frame.util.Md5;
import org.json.JSONArray;
import com.obvorio.game.element.block.BlockCrashUtil;
import com.obvorio.game.element.block.BlockCrawler;
import com.obvorio.game.element.block.BlockStar;
import com.obvorio.game.element.block.LyBlock;
import com.obvorio.game.manager.ChessFileManager;
import com.obvorio.game.manager.ChessboardManager;
import com.obvorio.game.teach.TeachFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 用来管理象棋元素的类。<br>
 * 主要的管理内容有：棋盘上的元素，当前象棋的选中，各个“关”的加载和读取等
 */
public class ElementManager {

	/**棋盘上的元素，按[x][y]存放*/
	private static LyElement[][] elementList;
	/**
	 * setSelectElement keeps this field and the chess's setSelect flag in step.
	 */
	private static Chess selectElement;
	/**迷宫总数*/
	private static final int mapNum =5;
	/**当前迷宫的ID*/
	private static int mapIndex = 2;
	/**当前迷宫中“关”的ID*/
	private static int levelIndex = 1;
	/**
	 * Only setMapIndex assigns this, so it stays 0 until a map is chosen.
	 */
	private static int levelNum = 0;
	/**
	 * Set from outside; crawlerMove reads greenChessKing and needs it set before crawlers move.
	 */
	private static Chess redChessKing;
	private static Chess greenChessKing;
	/**
	 * Counts finished removals for the current crashBlock call; it is reset at the start of each
	 * call.
	 */
	private static volatile int crashBlockFinishNum = 0;

	/**
	 * 将关卡数据读出来。<br>
	 * 传入数据为空时，按当前迷宫和关卡从文件读取
	 * @param doc 关卡数据
	 */
	public static void initData(JSONArray doc) {
		// A null doc loads by mapIndex and levelIndex, so those must be set before this call.
		if (doc != null) {
			elementList = ChessFileManager.dataToElementList(doc);
		} else {
			elementList = ChessFileManager.readBoardData(mapIndex, levelIndex);
		}
	};

	/**
	 * 保存已打开的最大迷宫和关卡
	 * @param newMapIndex
	 * @param newLevelIndex
	 */
	public static void saveMapRankIndex(int newMapIndex, int newLevelIndex) {
		Logger.i("new mapIndex:" + newMapIndex + ",rankIndex:" + newLevelIndex);
		// The level record is read for newMapIndex, not for the old map.
		int oldMapIndex = Record.getInstance().getMaxMapOpened(ConstParam.gameMode);
		int oldRankIndex = Record.getInstance().getMaxLevelOpened(newMapIndex, ConstParam.gameMode);
		Logger.i("old mapIndex:" + oldMapIndex + ",rankIndex:" + oldRankIndex);
		// Mode 1 always overwrites, even with lower values. Other modes only move forward: with
		// old (3,4), new (3,2) returns without saving, while new (4,1) saves.
		if (ConstParam.gameMode == 1) {
			Record.getInstance().saveMaxMapOpened(newMapIndex, ConstParam.gameMode);
			Record.getInstance().saveMaxLevelOpened(newMapIndex, newLevelIndex, ConstParam.gameMode);
		} else {
			// 新迷宫小于已记录的迷宫，不需要覆盖
			if (oldMapIndex > newMapIndex)
				return;
			if (oldMapIndex == newMapIndex) {
				if (oldRankIndex > newLevelIndex) // 新“关”小于已记录的“关”，不需要覆盖
					return;
			}
			Record.getInstance().saveMaxMapOpened(newMapIndex, ConstParam.gameMode);
			Record.getInstance().saveMaxLevelOpened(newMapIndex, newLevelIndex, ConstParam.gameMode);
		}
	}
	
	/**
	 * 设置当前迷宫并读取其关卡数
	 * @param index
	 */
	public static void setMapIndex(int index) {
		mapIndex = index;
		// The level count is reread each time the map changes.
		levelNum = ChessFileManager.readLevelNum(mapIndex);
	}
	/**
	 * 设置迷宫当前的关卡ID值
	 * @param index
	 */
	public static void setLevelIndex(int index) {
		levelIndex = index;
	}
	/**
	 * 获取指定模式的迷宫总数
	 */
	public static int getMapNum(int gameMode) {
		// Mode 1 has 5 maps, mode 0 has 3, and any other mode has none.
		if (gameMode == 1)
			return 5;
		else if (gameMode == 0)
			return 3;
		else 
			return 0;
	}
	/**
	 * 迷宫总数
	 * @return
	 */
	public static int getMapNum() {
		return getMapNum(ConstParam.gameMode);
	}
	/**
	 * 当前迷宫的关卡总数
	 * @return
	 */
	public static int getLevelNum() {
		return levelNum;
	}
	/**
	 * 当前迷宫的关卡id
	 * @return
	 */
	public static int getLevelIndex() {
		return levelIndex;
	}
	/**
	 * 当前迷宫的id
	 * @return
	 */
	public static int getMapIndex() {
		return mapIndex;
	}
	/**
	 * 进入下一关
	 */
	public static void nextLevel() {
		// Only increments; it is not compared with levelNum here.
		levelIndex = levelIndex + 1;
	}

	/**
	 * 得到当前迷宫、关卡的16位Md5
	 * @return
	 */
	public static String getCurrentMapId() {
		// Map 2, level 1 gives the key "2-1", which is then hashed.
		String sName = getMapIndex() + "-" + getLevelIndex();
		String name_MD5 = Md5.md5_16(sName);
		return name_MD5;
	}

	/**
	 * 获取指定位置上的元素
	 * @param indexX 
	 * @param indexY
	 * @return
	 */
	public static LyElement getElement(int indexX, int indexY) {
		// Returns null before initData or off the board, so neighbours can be probed without
		// bounds checks.
		if (elementList == null)
			return null;
		if (isOut(indexX, indexY))
			return null;
		return elementList[indexX][indexY];
	}

	/** 
	 * 判断是否越出9x10的棋盘
	 * 
	 * @param indexX
	 * @param indexY
	 * @return
	 */
	public static boolean isOut(int indexX, int indexY) {
		if (indexX < 0 || indexY < 0 || indexX >= ChessConst.CHESS_MAX_W || indexY >= ChessConst.CHESS_MAX_H)
			return true;
		return false;
	}

	/**
	 * 将被吃掉的元素从棋盘上移除掉。
	 *  
	 * @param element 被吃掉的元素
	 * @param finishAction 移除完成后执行的动作
	 */
	private static void removeElement(final LyElement element,
			final Action finishAction) {
		if (element != null) {
			// The grid cell is cleared only after the fade ends, using the element's index at that
			// time.
			reMoveElementAnimation(element, new Action() {
				@Override
				public boolean act(float delta) {
					elementList[element.getIndexX()][element.getIndexY()] = null;
					element.remove();// 删除这个被吃掉的元素
					if (finishAction != null) {
						Logger.i("finishAction");
						finishAction.act(1);
					}
					return true;
				}
			});
		} else {
			// With nothing to remove, finishAction runs at once, so a chained move or crash still
			// continues.
			if (finishAction != null)
				finishAction.act(1);
		}
	}

	private static void reMoveElementAnimation(LyElement element,
			final Action finishAction) {
		SequenceAction seq = new SequenceAction();
		float duration = 0.3f;
		ParallelAction parallel = new ParallelAction();
		// Grows to 2.5 times and fades out together over 0.3 seconds, then finishAction runs.
		parallel.addAction(Actions.scaleTo(2.5f, 2.5f, duration,
				new Interpolation.PowIn(1)));
		parallel.addAction(Actions.alpha(0f, duration,
				new Interpolation.PowOut(2)));
		seq.addAction(parallel);
		seq.addAction(finishAction);
		element.addAction(seq);
	}

	/**
	 * 移动到指定位置
	 * 
	 * @param chessX
	 * @param chessY
	 */
	public static void moveTo(final LyElement element, final int chessX,
			final int chessY, final Action finishAction) {
		GameScene gameScene = (GameScene) SceneManager.getInstance()
				.getCurrentState();
		gameScene.setActionState(ChessConst.ACTION_STATE.ACTION_START);
		GameSoundManager.getInstance().playSound("eat");// 移动音效
		// The grid still shows the old position while the animation plays.
		moveAnimation(element, chessX, chessY, new Action() {
			@Override
			public boolean act(float delta) {
				// 将移动前的位置上删除掉
				elementList[element.getIndexX()][element.getIndexY()] = null;
				// Whatever occupies the target when the animation ends is the captured element.
				LyElement e = elementList[chessX][chessY];// 获取到被吃掉的元素
				if (e != null) {
					if (e instanceof LyBlock
							&& ((LyBlock) e).getBlockType() == LyBlock.BlockType.STAR) {
						GameSoundManager.getInstance().playSound(
								"ogg_crashed_star");// 吃到星星的声音
					} else {
						GameSoundManager.getInstance().playSound("crashed");// 吃棋子的声音
					}
				}

				// 删除被吃掉的元素
				ElementManager.removeElement(elementList[chessX][chessY],
						new Action() {

							@Override
							public boolean act(float delta) {
								// The index is updated only after any captured element is gone.
								// The step is taken off before finishAction, so the checks it
								// starts see the board after the move.
								element.moveTo(chessX, chessY);
								elementList[chessX][chessY] = element;
								element.onMoveEndAction();// 移动结束回调
								if (finishAction != null) {
									finishAction.act(1);
								}
								return true;
							}
						});
				return true;
			}
		});
	}

	/**
	 * 元素移动到指定位置的动画，结束后执行finishAction
	 */
	private static void moveAnimation(LyElement element, int chessX,
			int chessY, final Action finishAction) {
		element.toFront();// 移动该元素到节点的最前方
		SequenceAction seq = new SequenceAction();
		float coorX = ChessboardManager.getCoorXFromIndexX(chessX,
				79.0f);
		float coorY = ChessboardManager.getCoorYFromIndexY(chessY,
				79.0f);
		int space = 0;
		// The distance is the column change when the column differs, otherwise the row change.
		if (element.getIndexX() != chessX) {
			space = Math.abs(element.getIndexX() - chessX);
		} else {
			space = Math.abs(element.getIndexY() - chessY);
		}

		// 0.05 seconds per square, capped at 0.3. An elephant step of 2 columns takes 0.1 seconds,
		// and any step of 6 or more takes 0.3.
		float moveDuration = Math.min(space * 0.05f, 0.3f);
		// 前面一部分同时进行的动作
		ParallelAction parallel = new ParallelAction();
		parallel.addAction(Actions.moveTo(coorX, coorY, moveDuration));
		parallel.addAction(Actions.scaleTo(1.2f, 1.2f, moveDuration,
				new Interpolation.PowIn(40)));
		seq.addAction(parallel);
		// 压缩
		seq.addAction(Actions.scaleTo(1.0f, 1.0f, 0.22f,
				new Interpolation.PowIn(8)));
		seq.addAction(Actions.delay(0.1f));
		seq.addAction(finishAction);
		element.addAction(seq);
	}

	/**
	 * 将相邻的同一种类型的石头都消除掉
	 * 
	 * @param block
	 * @param isActive
	 * @param action 全部消除后执行的动作
	 */
	public static void crashBlock(LyBlock block, boolean isActive,
			final Action action) {
		// 得到要消去的所有元素
		HashMap<String, LyElement> map = BlockCrashUtil.getInstance().getCrashBlockMap(block, isActive);
		// With nothing to crash, action still runs once, so callers always get their callback.
		if (map == null || map.isEmpty()) {// 如果map为空，则不用消去任何石头
			if (action != null) {
				action.act(0);
			}
			return;
		}
		if (isActive) { //这部分是用来播放音效的
			GameSoundManager.getInstance().playSound("crashed");
		}
		// 消去元素
		Iterator<LyElement> iter = map.values().iterator();
		final int size = map.size();
		// Each finished removal increments the counter, and action fires when it reaches size.
		// With 3 stones, the third completion triggers it.
		crashBlockFinishNum = 0;
		Action delAction = new Action() {
			@Override
			public boolean act(float delta) {
				crashBlockFinishNum++;
				if (crashBlockFinishNum >= size) {// 如果是最后一颗石头的消去，则将action打开
					if (action != null) {
						action.act(1);
					}
				}
				return true;
			}
		};
		while (iter.hasNext()) {
			LyElement mLyElement = iter.next();
			removeElement(mLyElement, delAction);// 消去这颗石头
		}
	}

	/**
	 * 当前选中的棋子
	 */
	public static Chess getSelectElement() {
		return selectElement;
	}

	/**
	 * 设置选中的棋子，返回该棋子是否可以移动
	 * 
	 * @param chess
	 */
	public static boolean setSelectElement(Chess chess) {
		// The old selection is cleared before the new one is stored.
		if (selectElement != null) // 将原来的设置为false
			selectElement.setSelect(false);
		selectElement = chess;// 将该元素设置为选中的元素
		if (selectElement != null) {// 设置当前点击的棋子选择状态
			// 播放点击音效
			GameSoundManager.getInstance().playSound("btnclick");
			// A chess with no steps is still stored as selectElement but is not marked selected,
			// and false is returned. A null chess returns true.
			if (selectElement.getMoveStep() <= 0) {
				// 没有移动步数,设置无法点击
				return false;
			}
			selectElement.setSelect(true);
		}
		return true;
	}

	/**
	 * 是否是选中的棋子和传入的棋子相同
	 * 
	 * @return
	 */
	public static boolean isSelect(LyElement element) {
		if (element == null || selectElement == null) {
			return false;
		}
		return element.equals(selectElement);
	}

	public static Chess getRedChessKing() {
		return redChessKing;
	}

	public static void setRedChessKing(Chess redChessKing) {
		ElementManager.redChessKing = redChessKing;
	}

	public static Chess getGreenChessKing() {
		return greenChessKing;
	}

	public static void setGreenChessKing(Chess greenChessKing) {
		ElementManager.greenChessKing = greenChessKing;
	}

	public static void reset() {// 重置棋盘
		setSelectElement(null);
		// Each element's actor is removed, but the grid array itself is left unchanged until
		// initData replaces it.
		for (int i = 0; i < ChessConst.CHESS_MAX_H; i++) {
			for (int j = 0; j < ChessConst.CHESS_MAX_W; j++) {
				LyElement chess = getElement(j, i);
				if (chess != null) {
					chess.remove();
				}
			}
		}
	}

	/**
	 * 是否已经失败了：棋盘上的棋子都没有剩余步数<br>
	 * <br>
	 * @return
	 */
	public static boolean isFailed() {
		int step = 0;
		// Steps are summed only over chess pieces; blocks never count. The game is failed when the
		// total is 0 or less.
		LyElement[][] lyElement = ElementManager.getElements();
		for (int i = 0; i < lyElement.length; i++) {
			for (int j = 0; j < lyElement[i].length; j++) {
				LyElement e = lyElement[i][j];
				if (e != null && e instanceof Chess) {
					step += e.getMoveStep();
				}
			}
		}
		if (step <= 0) {
			return true;
		} else {
			return false;
		}
	}

	public static LyElement[][] getElements() {
		return elementList;
	}

	public static void crawlerMoves(Action finishAction) {
		// A new manager is built per call; it works on the same grid array as this class.
		CrawlerMoveManager crawlerMoveManager = new CrawlerMoveManager(
				elementList);
		crawlerMoveManager.crawlerMoves(finishAction);
	}

	/***
	 * 是否受到游玩次数的限制
	 * 
	 * @param mapIndex
	 * @param levelIndex
	 * @param fromMode
	 * @return
	 */
	public static boolean timesLimit(int mapIndex, int levelIndex,
			GameScene.FROM_MODE fromMode) {
		boolean flag = true;
		// DIY and challenge levels are never limited.
		if (fromMode == GameScene.FROM_MODE.DIY || fromMode == GameScene.FROM_MODE.CHALLENGE) {
			// 自定义和挑战关卡不受限制
			flag = false;
		} else {
			boolean singleFreePlay = Record.getInstance().isPaySingleTimes(
					getMapIndex(), getLevelIndex(),
					ConstParam.gameMode); // 单关免费次数
			boolean allFreePlay = Record.getInstance().readBoolean(
					"allRankFreeReplay", false); // 全局免费次数
			boolean hasPass = Record.getInstance().hasLevelPassed(mapIndex,
					levelIndex, ConstParam.gameMode);
			boolean existRecord = false;
			// In mode 0 a record always counts; in other modes only maps after the first do.
			if (ConstParam.gameMode == 0) {
				existRecord = true;
			} else {
				if (mapIndex > 1)
					existRecord = true;
				else
					existRecord = false;
			}
			boolean appearTeached = TeachFactory.getInstance().hasTeach(
					mapIndex, levelIndex);
			// 有教学、未通过且没有免费次数时受限制
			flag = existRecord && appearTeached && !hasPass && !allFreePlay && !singleFreePlay;
		}
		return flag;
	}

	/**
	 * 当前剩余星星数量
	 * 
	 * @return
	 */
	public static int getSurplusStar(LyElement[][] lyElement) {
		// Counts BlockStar instances in the grid that is passed in, which need not be the live
		// board.
		int number = 0;
		for (int i = 0; i < lyElement.length; i++) {
			for (int j = 0; j < lyElement[i].length; j++) {
				LyElement e = lyElement[i][j];
				if (e instanceof BlockStar) {
					number++;
				}
			}
		}
		return number;
	}

	/**
	 * 依次移动棋盘上的爬虫石块
	 * 
	 */
	static class CrawlerMoveManager {
		private LyElement[][] elementList;

		/**
		 * Position in the crawler list of the crawler that is currently moving.
		 */
		private int crawlerIndex;
		private Action action;

		CrawlerMoveManager(LyElement[][] elementList) {
			this.elementList = elementList;
		}

		public void crawlerMoves(final Action finishAction) {
			final ArrayList<BlockCrawler> crawlers = getCrawlers();
			crawlerIndex = 0;
			if (crawlers.size() > 0) {
				final int len = crawlers.size();
				// Each completion advances the index and starts the next crawler, passing this
				// same action along, so crawlers move one after another. After the last one
				// finishAction runs, so it must be non-null whenever a crawler exists.
				action = new Action() {

					@Override
					public boolean act(float delta) {
						crawlerIndex++;
						if (crawlerIndex < len) {
							crawlerMoves_1(crawlers.get(crawlerIndex), action);
						} else {
							finishAction.act(0);
						}
						return true;
					}
				};
				crawlerMoves_1(crawlers.get(crawlerIndex), action);
			} else {
				if (finishAction != null) {
					finishAction.act(0);
				}
			}
		}

		public void crawlerMoves_1(BlockCrawler crawler,
				final Action finishAction) {
			crawlerMove(crawler, finishAction);
		}

		private ArrayList<BlockCrawler> getCrawlers() {
			// Crawlers are collected column by column, by x and then by y, which sets their move
			// order.
			ArrayList<BlockCrawler> blocks = new ArrayList<BlockCrawler>();

			int len = elementList.length;
			for (int i = 0; i < len; i++) {
				for (int j = 0; j < elementList[i].length; j++) {
					LyElement element = elementList[i][j];
					if (element == null)
						continue;
					if (element instanceof BlockCrawler) {
						BlockCrawler block = (BlockCrawler) element;
						blocks.add(block);
					}
				}
			}

			return blocks;
		}

		private void crawlerMove(BlockCrawler crawler, final Action finishAction) {
			Chess greenKing = ElementManager.getGreenChessKing();
			// Crawlers step one square toward the green king.
			int kingIndexX = greenKing.getIndexX();
			int kingIndexY = greenKing.getIndexY();

			int indexX = crawler.getIndexX();
			int indexY = crawler.getIndexY();
			boolean isMoved = false;
			int moveX = 0, moveY = 0;
			// 先判断向上或者向下能否移动
			if (Math.abs(indexY - kingIndexY) > 1) {
				if (indexY > kingIndexY) { // 上
					moveY--;
				} else if (indexY < kingIndexY) { // 下
					moveY++;
				}
				if (moveY != 0 && elementList[indexX + moveX][indexY + moveY] == null) {
					isMoved = true;
				}
			}
			if (!isMoved) {
				// 再判断左右能否移动,这里的移动不需要2格间距
				moveX = 0;
				moveY = 0;
				// Horizontal moves are allowed down to a gap of one column.
				if (Math.abs(indexX - kingIndexX) > 0) {
					if (indexX > kingIndexX) { // 左
						moveX--;
					} else if (indexX < kingIndexX) { // 右
						moveX++;
					}
					if (moveX != 0 && elementList[indexX + moveX][indexY + moveY] == null) {
						isMoved = true;
					}
				}
			}

			if (!isMoved) {
				moveX = 0;
				moveY = 0;
				// As a last resort, the crawler moves vertically even with a one-row gap. A
				// crawler at (5,3) with the king at (4,2) and (4,3) occupied tries (5,2).
				if (Math.abs(indexY - kingIndexY) > 0) {
					if (indexY > kingIndexY) { // 上
						moveY--;
					} else if (indexY < kingIndexY) { // 下
						moveY++;
					}
					if (moveY != 0 && elementList[indexX + moveX][indexY + moveY] == null) {
						isMoved = true;
					}
				}
			}
			if (isMoved) {// 如果移动，就需要告知动画
				// The target was checked to be empty, so moveTo has nothing to capture.
				ElementManager.moveTo(crawler, indexX + moveX, indexY + moveY, finishAction);
			} else {
				if (finishAction != null)
					finishAction.act(0);
			}
		}
	}

}
