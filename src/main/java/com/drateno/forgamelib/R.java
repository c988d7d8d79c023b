package com.drateno.forgamelib;

/** 应当在各渠道平台资源文件引入前需要的相关资源 */

public final class R {
	public static final class drawable {
		public static final int yodo1_4_game_logo_replaceyodo1_test=0x7f020072;
		public static final int drateno_logo=0x7f020075;
		public static final int drateno_logo_custom=0x7f020076;
	};
}
