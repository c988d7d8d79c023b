/*
 * Block of type IRON with texture block_iron that cannot crash; Chess.canMove also refuses to land
 * on it.
 */
package com.obvorio.game.element.block;

public class BlockIron extends LyBlock {

	public BlockIron(int x, int y) {
		super(x, y);
	}

	@Override
	public BlockType getBlockType() {
		return BlockType.IRON;
	}

	@Override
	public String getTextureName() {
		return "block_iron";
	}

	@Override
	public boolean canCrash() {
		return false;
	}
}
