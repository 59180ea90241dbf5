package app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoardTest {

	private static Board row(int player, int fromX, int toX, int y) {
		Board board = new Board();
		for (int x = fromX; x <= toX; x++) {
			board.place(x, y, player);
		}
		return board;
	}

	@Test
	public void fiveInARowWins() {
		assertEquals(0x120703, row(0, 3, 7, 7).findWinningMove(7, 7));
	}

	@Test
	public void fiveBlockedAtBothEndsDoesNotWin() {
		Board board = row(0, 3, 7, 7);
		board.place(2, 7, 1);
		board.place(8, 7, 1);
		assertEquals(-1, board.findWinningMove(7, 7));
	}

	@Test
	public void fiveBlockedAtOneEndWins() {
		Board board = row(0, 3, 7, 7);
		board.place(8, 7, 1);
		assertEquals(0x120703, board.findWinningMove(5, 7));
	}

	@Test
	public void boardEdgeDoesNotBlock() {
		Board board = row(1, 0, 4, 7);
		board.place(5, 7, 0);
		assertEquals(0x120700, board.findWinningMove(4, 7));
	}

	@Test
	public void diagonalFiveWins() {
		Board board = new Board();
		for (int i = 2; i <= 6; i++) {
			board.place(i, i, 0);
		}
		assertEquals(0x220202, board.findWinningMove(6, 6));
	}

	@Test
	public void fourDoesNotWin() {
		assertEquals(-1, row(0, 3, 6, 7).findWinningMove(6, 7));
	}

	@Test
	public void fullBoardIsADraw() {
		Board board = new Board();
		for (int i = 0; i < 225; i++) {
			board.place(i % 15, i / 15, (i / 15 + i % 15 / 2) & 1);
		}
		assertTrue(board.isFull());
	}
}
