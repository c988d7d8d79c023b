/*
 * Mutable column and row pair; equals is not overridden, so equality stays by identity.
 */
package com.obvorio.game.element.chess;

/**
 * 棋盘上的格子坐标
 */
public class Point {
	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
