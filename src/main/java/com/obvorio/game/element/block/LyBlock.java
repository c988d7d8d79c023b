/*
 * Base for board blocks: each subclass supplies a BlockType and a texture name, and canCrash is
 * true unless overridden. click hands the block to ElementManager.crashBlock with checkNum and
 * finishAction passed on unchanged. isSame compares block types only and returns false for null.
 */
package com.obvorio.game.element.block;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.obvorio.game.element.chess.ElementManager;
import com.obvorio.game.element.chess.LyElement;

public abstract class LyBlock extends LyElement {

	public enum BlockType {
		STONE, IRON, CRAWLER, STAR, RED, GREEN, BLUE
	} 
	  
	public LyBlock(int x, int y) {
		super(x, y);
		init();
	}

	public abstract BlockType getBlockType();
	
	@Override
	public abstract String getTextureName();
	
	public boolean canCrash() {
		return true;
	}
	
	public void click(boolean checkNum,Action finishAction) {
		ElementManager.crashBlock(this, checkNum, finishAction);
	}

	public boolean isSame(LyBlock block) {
		return block != null && getBlockType() == block.getBlockType();
	} 
	
}
