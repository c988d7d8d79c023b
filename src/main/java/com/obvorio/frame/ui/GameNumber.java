/*
 * Draws an int as a row of atlas images whose region names are the prefix followed by each digit.
 * Each setNumber call clears the children and sizes the group to digit count times deltax and the
 * first glyph's height. It then re-applies the stored Position and adds one image per digit.
 * getChangeAction gives a short scale pulse that relies on the centred origin.
 */
package com.obvorio.frame.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.obvorio.frame.element.Position;
import com.obvorio.frame.util.Utilize;

/**
 * 点阵图的数字，计算时候每个数字的宽度按定值deltax
 */
public class GameNumber extends Group {

	/**
	 * The atlas that holds the glyph regions.
	 */
	TextureAtlas atlas;
	/**
	 * Fixed horizontal step per digit, whatever each glyph's actual width.
	 */
	int deltax;
	/**
	 * Region name prefix; this field is separate from the Actor name set by setName.
	 */
	String name;
	/**
	 * Null after the three-argument constructor, in which case setNumber does not move the group.
	 */
	Position position;

	public GameNumber(TextureAtlas atlas, String name, int num, Position pos, int deltax) {
		this.atlas = atlas;
		this.deltax = deltax;
		this.position = pos;
		this.name = name;
		setNumber(num);
	}

	/**
	 * The group has no children and zero size until setNumber is called.
	 */
	public GameNumber(TextureAtlas atlas, String name, int deltax) {
		this.atlas = atlas;
		this.deltax = deltax;
		this.name = name;
	}

	public void setNumberPosition(Position pos) {
		this.position = pos;
		// Uses the current size, so the number must be laid out first; setNumber calls this after
		// resizing.
		Vector2 v = Utilize.getPosition(pos, this.getWidth(), this.getHeight());
		this.setPosition(v.x, v.y);
	}

	public void setNumber(int number) {
		this.clear();
		
		// A negative value starts with '-', which is looked up as the prefix followed by '-'.
		char[] cs = String.valueOf(number).toCharArray();
		//定偏移量，中心点也按照这个
		int width = cs.length * this.deltax;
		// Height comes only from the first glyph, so taller later glyphs overflow the group
		// bounds.
		int height = Utilize.findRegion(this.atlas, this.name + cs[0]).getRegionHeight();
		
		this.setWidth(width);
		this.setHeight(height);
		// A centred origin lets getChangeAction scale the number around its middle.
		this.setOrigin(this.getWidth() / 2, this.getHeight() / 2);
		if (position != null) {
			setNumberPosition(position);
		}
		
		for (int j = 0; j < cs.length; j++) {
			Image num = new Image(Utilize.findRegion(this.atlas, this.name + cs[j]));
			num.setPosition(this.deltax * j, 0);
			this.addActor(num);
		}
	}
	
	public void setNumber(int number, float scaleTime) {
		this.clear();
		
		char[] cs = String.valueOf(number).toCharArray();
		//定偏移量，中心点也按照这个
		float width = cs.length * this.deltax * scaleTime;
		float height = Utilize.findRegion(this.atlas, this.name + cs[0]).getRegionHeight() * scaleTime;
		
		this.setWidth(width);
		this.setHeight(height);
		this.setOrigin(this.getWidth() / 2, this.getHeight() / 2);
		if (position != null) {
			setNumberPosition(position);
		}
		
		for (int j = 0; j < cs.length; j++) {
			Image num = new Image(Utilize.findRegion(this.atlas, this.name + cs[j]));
			// Each image is resized rather than scaled, so the group's own scale stays free for
			// getChangeAction.
			num.setWidth(num.getWidth() * scaleTime);
			num.setHeight(num.getHeight() * scaleTime);
			
			num.setPosition(this.deltax * scaleTime * j, 0);
			this.addActor(num);
		}
	}
	
	public Action getChangeAction() {
		// Grows to 1.3 over 0.1 s and returns to 1 over another 0.1 s; the caller must add the
		// action to this group.
		return Actions.sequence(Actions.scaleTo(1.3f, 1.3f, .1f), Actions.scaleTo(1, 1, .1f));
	}

}
