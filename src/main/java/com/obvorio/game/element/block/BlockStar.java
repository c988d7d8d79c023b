/*
 * Block of type STAR with texture block_star that cannot crash, so BlockCrashUtil returns null for
 * it.
 */
package com.obvorio.game.element.block;

public class BlockStar extends LyBlock {

	public BlockStar(int x, int y) {
		super(x, y);
	}

	@Override
	public BlockType getBlockType() {
		return BlockType.STAR;
	}

	@Override
	public String getTextureName() {
		return "block_star";
	}

	@Override
	public boolean canCrash() {
		return false;
	}
}
