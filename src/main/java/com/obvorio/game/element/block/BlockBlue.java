/*
 * Board block for a grid cell whose type is BLUE and whose texture name is block_blue.
 */
package com.obvorio.game.element.block;

public class BlockBlue extends LyBlock {

	public BlockBlue(int x, int y) {
		super(x, y);
	}

	@Override
	public String getTextureName() {
		return "block_blue";
	}

	@Override
	public BlockType getBlockType() {
		return BlockType.BLUE;
	}

}
