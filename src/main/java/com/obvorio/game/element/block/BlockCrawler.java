/*
 * Block of type CRAWLER with texture block_crawler that cannot crash, so BlockCrashUtil returns
 * null for it.
 */
package com.obvorio.game.element.block;

public class BlockCrawler extends LyBlock {

	public BlockCrawler(int x, int y) {
		super(x, y);
	}

	@Override
	public BlockType getBlockType() {
		return BlockType.CRAWLER;
	}

	@Override
	public String getTextureName() {
		return "block_crawler";
	}
	
	@Override
	public boolean canCrash() {
		return false;
	}

}
