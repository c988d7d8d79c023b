/*
 * Block of type STONE with texture block_stone that cannot crash, so BlockCrashUtil returns null
 * for it.
 */
package com.obvorio.game.element.block;

public class BlockStone extends LyBlock {

	public BlockStone(int x, int y) {
		super(x, y);
	}

	@Override
	public BlockType getBlockType() {
		return BlockType.STONE;
	}

	@Override
	public String getTextureName() {
		return "block_stone";
	}

	@Override
	public boolean canCrash() {
		return false;
	}

}
