/*
 * Board block for a grid cell whose type is RED and whose texture name is block_red.
 */
package com.obvorio.game.element.block;

public class BlockRed extends LyBlock {

	public BlockRed(int x, int y) {
		super(x, y);
	}

	@Override
	public String getTextureName() {
		return "block_red";
	}

	@Override
	public BlockType getBlockType() {
		return BlockType.RED;
	}

}
