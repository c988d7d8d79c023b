package com.obvorio.frame.constparam;

/**
 * 常量
 * 
 */
public class ConstParam {


	/**
	 * These two values are the only ones the lookups below handle for gameMode; the LEVELMODE_
	 * numbers use a different range.
	 */
	public static final int gameMode_difficulty = 0;	
	public static final int gameMode_Star = 1;
	/** 当前游戏模式, Menu 切换 */
	public static int gameMode = gameMode_Star;
	public static final int levelCount = 15;
	public static final String chess_bg = "chess_bg";// 大盘背景
	public static final String logo = "logo";
	public static final String backLight = "backLight";
	public static final String game_bg_top = "game_bg_top";
    public static final int LEVELMODE_DIFFICULTY=1;   
    public static final int LEVELMODE_CHALLENGE=2;   
    public static final int LEVELMODE_STAR=3;   
	public static final String unknowWorldLogo = "unknowWorldLogo";
	public static final boolean isTest = false;// 测试模式
						

	/** 赠送用户体力值 */
	public static final int shareEnergerNum = 2;

	/**
	 * Named as seconds: 600 seconds is 10 minutes.
	 */
	public static final int MAX_ENERGY_RECOVER_SCEONDS_DURATION = 600;

	public static final int MAX_UPLOAD_MAP_TIMES = 5;

	/**
	 * Indexed by mapIndex-1, so difficulty mode has maps 1 to 3.
	 */
	public static final String[] worldMapNames_diff = new String[] { "智者达观",
			"尊者淡泊", "仁者无敌" };

	public static final String[] worldMapNames_star = new String[]{"初入迷场","小试身手","迷棋俊才","迷师解惑","大智若愚"};

	public static final String[] particleName = { "Pfly" };

	/**
	 * @desc 分享功能是否开启
	 */
	public static boolean feature_share = false;

	/** 声音列表 */
	public final static String ogg_chess_select = "btnclick";
	public final static String ogg_eat = "eat";
	public final static String ogg_crashed = "crashed";
	public final static String ogg_win = "win";
	public final static String ogg_bg_music = "bg_music";
	public final static String ogg_ui_star1 = "Star1";
	public final static String ogg_crashed_star = "ogg_crashed_star";
	public final static String ogg_ui_star2 = "Star2";
	public final static String ogg_ui_star3 = "Star3";

	/**
	 * Holds every ogg_ name, so iterating it covers all these sounds.
	 */
	public final static String[] Sound = { ogg_chess_select, ogg_eat,
			ogg_crashed, ogg_win,ogg_ui_star1,ogg_crashed_star,ogg_ui_star2,ogg_ui_star3};

	/**
	 * Difficulty mode needs no stars; in star mode, map 2 needs starCountForUnlockMap[1] = 40
	 * stars and map 1 needs 0.
	 */
	public static int getStarLimitForUnlockMap(int mapIndex, int gameMode) {
	
			if(gameMode == gameMode_difficulty){
				return 0;
			}
		// mapIndex 0 or above 5 is outside the five-entry array and throws.
		return starCountForUnlockMap[mapIndex-1];
	}

	/**
	 * 每张地图解锁需要的星星数
	 */
	private static final int[] starCountForUnlockMap = { 0, 40, 75, 120, 165 };

	/**
	 * Picks the name array by mode; map 3 in star mode returns the third star-mode name.
	 */
	public static String getMapName(int mapindex, int gameMode) {

		switch (gameMode) {
		case gameMode_difficulty:
			return worldMapNames_diff[mapindex-1];

		case gameMode_Star:
			return worldMapNames_star[mapindex-1];

		default:
			break;
		}
		// Any game mode other than 0 or 1 gets an empty name.
		return "";
	}

	/**
	 * Builds "worldLogo_<mode>_<map>", so star mode map 3 gives "worldLogo_1_3".
	 */
	public static String getWorldLogoName(int mapIndex, int gameMode) {


		return worldLogo+"_"+gameMode+"_"+mapIndex;
	}
	
	private static final String altas = ".atlas";
	
	/**
	 * Resolves to "game.atlas".
	 */
	public static final String gameAltas =  "game"+altas;

	private static final String worldLogo = "worldLogo";
	
	public static final int LAYER_GAME = 0;
	public static final int LAYER_GAMEUI = 1;
	public static final int LAYER_GAME_DIALOG = 2;
	
	
	/*与位置相关*/
	public final static int ALIGN_LEFT = 1;
	/**
	 * Each alignment is a distinct power of two, so values can be combined with bitwise OR and
	 * tested with AND.
	 */
	public final static int ALIGN_RIGHT = 2;
	public final static int ALIGN_TOP = 4;
	public final static int ALIGN_BOTOM = 8;
	public final static int ALIGN_CENTER = 16;
	
	public static boolean hasPause = true;
	
	
	/**
	 * Same sound name as ogg_chess_select.
	 */
	public final static String BM_BTN = "btnclick";

	/**
	 * Rank最大尝试次数
	 */
	public static final int MAX_RANK_RETRY_TIMES = 7;
	
}
