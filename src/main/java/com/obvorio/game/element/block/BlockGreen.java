/*
 * Board block for a grid cell whose type is GREEN and whose texture name is block_green.
 */
package com.obvorio.game.element.block;

public class BlockGreen extends LyBlock {

	public BlockGreen(int x, int y) {
		super(x, y);
	}

	@Override
	public BlockType getBlockType() {
		return BlockType.GREEN;
	}

	@Override
	public String getTextureName() {
		return "block_green";
	}

}
