/*
 * Checks piece move rules on a MapView board. Each test places pieces with put, then checks either
 * legalMoves, a fixed-length array padded with -1, or canMoveTo for single squares. One test plays
 * a capture with move and takes it back with undo. The expected squares fit row*16+col.
 */
package app.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XiangqiRulesTest {

	/**
	 * Places the piece and hands it back, so a test can place it and keep a reference in one line.
	 */
	private static BaseCellSelector put(MapView board, BaseCellSelector piece, int row, int col) {
		board.place(piece, TileMath.square(row, col));
		return piece;
	}

	@Test
	public void generalStepsInsideItsPalace() {
		MapView board = new MapView();
		BaseCellSelector general = put(board, new PawnMover(1), 9, 4);
		// From row 9 col 4 the piece reaches 147 (9,3), 132 (8,4) and 149 (9,5), and the fourth
		// slot stays -1.
		assertArrayEquals(new int[] { 147, 132, 149, -1 }, general.legalMoves(board));
		board = new MapView();
		// For side 1, row 6 and column 2 lie outside the allowed area and row 8 lies inside it;
		// side 0 below may not go down to row 3.
		BaseCellSelector corner = put(board, new PawnMover(1), 7, 3);
		assertFalse(corner.canMoveTo(board, TileMath.square(7, 2)));
		assertFalse(corner.canMoveTo(board, TileMath.square(6, 3)));
		assertTrue(corner.canMoveTo(board, TileMath.square(8, 3)));
		BaseCellSelector top = put(board, new PawnMover(0), 2, 4);
		assertFalse(top.canMoveTo(board, TileMath.square(3, 4)));
		assertTrue(top.canMoveTo(board, TileMath.square(1, 4)));
	}

	@Test
	public void advisorMovesDiagonallyInsideThePalace() {
		MapView board = new MapView();
		BaseCellSelector advisor = put(board, new AdjacentCellRule(1), 9, 4);
		assertArrayEquals(new int[] { 131, 133, -1, -1 }, advisor.legalMoves(board));
		BaseCellSelector corner = put(board, new AdjacentCellRule(0), 0, 3);
		// From the corner (0,3), side 0's advisor has a single square, 20, which is row 1 col 4.
		assertArrayEquals(new int[] { 20, -1, -1, -1 }, corner.legalMoves(board));
	}

	@Test
	public void chariotIsBlockedByPiecesAndCaptures() {
		MapView board = new MapView();
		BaseCellSelector rook = put(board, new RookMover(1), 0, 0);
		put(board, new PawnMover(1), 3, 0);
		put(board, new AdjacentCellRule(0), 0, 5);
		// The enemy on 5 can be taken but nothing past it; the own piece on 48 blocks its own
		// square, and 17 is a diagonal step.
		assertTrue(rook.canMoveTo(board, 5));
		assertFalse(rook.canMoveTo(board, 6));
		assertFalse(rook.canMoveTo(board, 48));
		assertFalse(rook.canMoveTo(board, 17));
		int[] expected = new int[20];
		java.util.Arrays.fill(expected, -1);
		System.arraycopy(new int[] { 1, 2, 3, 4, 5, 16, 32 }, 0, expected, 0, 7);
		assertArrayEquals(expected, rook.legalMoves(board));
	}

	@Test
	public void takenBackCaptureReturnsThePiece() {
		MapView board = new MapView();
		put(board, new RookMover(1), 0, 0);
		BaseCellSelector enemy = put(board, new RookMover(0), 0, 5);
		board.move(0, 5);
		assertFalse(enemy.active);
		// undo(1) takes back that one move, putting the captured piece back on 5 and the rook back
		// on 0.
		board.undo(1);
		assertTrue(board.pieceAt(5) == enemy && board.pieceAt(0) != null);
	}

	@Test
	public void generalAndAdvisorNeverTakeTheirOwnSide() {
		MapView board = new MapView();
		BaseCellSelector general = put(board, new PawnMover(1), 9, 4);
		BaseCellSelector advisor = put(board, new AdjacentCellRule(1), 9, 3);
		put(board, new RookMover(1), 8, 4);
		put(board, new RookMover(0), 9, 5);
		// Only 149, the enemy's square, is left, because 132 and 147 hold pieces of the same side.
		assertArrayEquals(new int[] { 149, -1, -1, -1 }, general.legalMoves(board));
		assertFalse(advisor.canMoveTo(board, TileMath.square(8, 4)));
	}
}
