/*
 * Immutable holder of a point, an optional width and height, and an Align flag for how something
 * is placed there.
 */
package com.obvorio.frame.element;

import com.badlogic.gdx.utils.Align;

/**
 * 位置
 */
public class Position {

	private float x;
	private float y;
	private float w;
	private float h;

	private int align;

	public Position(float x, float y, int align) {
		// Width and height default to 0.
		this(x, y, 0, 0, align);
	}

	public Position(float x, float y) {
		// Defaults to centre alignment.
		this(x, y, Align.center);
	}

	public Position(float x, float y, float w, float h, int align) {
		super();
		this.x = x;
		this.y = y;
		this.align = align;
		this.w = w;
		this.h = h;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getAlign() {
		return align;
	}

	public float getW() {
		return w;
	}

	public float getH() {
		return h;
	}

}
