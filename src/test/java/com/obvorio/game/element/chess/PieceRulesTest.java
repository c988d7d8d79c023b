/*
 * Loads small boards with Boards.load and compares each piece's sorted targets from Boards.moves
 * with the expected cells. Each load replaces the whole board, so every rule gets its own
 * position, usually with both kings present. The device is started first because the horse's tip
 * is checked on screen.
 */
package com.obvorio.game.element.chess;

import static com.obvorio.game.element.chess.Boards.load;
import static com.obvorio.game.element.chess.Boards.moves;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** The moves of each piece: shapes, palace and river, legs and eyes, screens, what blocks and what is taken. */
@RunWith(RobolectricTestRunner.class)
public class PieceRulesTest {

	@Test
	public void eachPieceMovesByItsRules() {
		Device d = Device.start().waitSeconds(2);
		// rook: stops before its own piece, iron and the enemy king; takes the first enemy piece; no steps, no moves
		load("R452 p43 k25 H652 #147 K49 R00");
		// From 4,5 the rook stops before king 2,5, takes pawn 4,3, stops before block 4,7 and
		// before its own horse 6,5.
		assertEquals("3,5 4,3 4,4 4,6 5,5", moves(4, 5));
		// R00 has 0 steps, so it has no targets and cannot be selected.
		assertEquals("", moves(0, 0));
		assertFalse(ElementManager.setSelectElement((Chess) ElementManager.getElement(0, 0)));
		assertTrue(ElementManager.setSelectElement((Chess) ElementManager.getElement(4, 5)));
		// horse: a piece on the leg blocks; a blocked L-shaped target says so, another target does not
		load("H452 P44 k40 K49");
		// Pawn P44 on the upward leg removes targets 3,3 and 5,3.
		assertEquals("2,4 2,6 3,7 5,7 6,4 6,6", moves(4, 5));
		Chess horse = (Chess) ElementManager.getElement(4, 5);
		horse.cannotMoveTip(4, 3);
		assertFalse(d.screen(), d.screen().contains("被挡住了,不能走"));
		// 3,3 is an L-shaped target blocked by the leg, so the tip shows; 4,3 is not an L-shaped
		// target at all.
		horse.cannotMoveTip(3, 3);
		assertTrue(d.screen(), d.screen().contains("被挡住了,不能走"));
		// elephant: a piece on the eye blocks, the river is never crossed, by either side
		load("E471 #036 E251 e241 K49 k40");
		// Block #036 on the eye removes 2,5. The red elephant at 2,5 keeps to rows 5 to 9 and the
		// green one at 2,4 keeps to rows 0 to 4.
		assertEquals("2,9 6,5 6,9", moves(4, 7));
		assertEquals("0,7", moves(2, 5));
		assertEquals("0,2 4,2", moves(2, 4));
		// advisor and king: inside their own palace only, advisor diagonal, king straight
		load("A481 a301 K49 k40");
		assertEquals("3,7 3,9 5,7 5,9", moves(4, 8));
		assertEquals("4,1", moves(3, 0));
		load("K471 k311");
		assertEquals("3,7 4,8 5,7", moves(4, 7));
		assertEquals("3,0 3,2 4,1", moves(3, 1));
		// pawn: straight ahead before the river, also sideways after it, never back; green goes down
		load("P461 P241 p631 p661 K49 k40");
		assertEquals("4,5", moves(4, 6));
		assertEquals("1,4 2,3 3,4", moves(2, 4));
		assertEquals("6,4", moves(6, 3));
		assertEquals("5,6 6,7 7,6", moves(6, 6));
		// cannon: moves to empty cells with nothing between, takes only over exactly one screen
		load("C051 #302 p00 p15 K49 k40");
		// Upward, 0,4 and 0,3 are free, block 0,2 is the screen, pawn 0,0 is taken, and the empty
		// 0,1 is not a target. The pawn at 1,5 is adjacent with no screen, so the cannon has no
		// target to the right.
		assertEquals("0,0 0,3 0,4 0,6 0,7 0,8 0,9", moves(0, 5));
	}
}
