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

	/** Five in a row wins, across or diagonally, also at the edge or blocked at one end; four or a five blocked at both ends does not. */
	@Test
	public void fiveInARowWinsUnlessBlockedAtBothEnds() {
		assertEquals(0x120703, row(0, 3, 7, 7).findWinningMove(7, 7));
		assertEquals(-1, row(0, 3, 6, 7).findWinningMove(6, 7));

		Board diagonal = new Board();
		for (int i = 2; i <= 6; i++) {
			diagonal.place(i, i, 0);
		}
		assertEquals(0x220202, diagonal.findWinningMove(6, 6));

		Board edge = row(1, 0, 4, 7);
		edge.place(5, 7, 0);
		assertEquals(0x120700, edge.findWinningMove(4, 7));

		Board blocked = row(0, 3, 7, 7);
		blocked.place(8, 7, 1);
		assertEquals(0x120703, blocked.findWinningMove(5, 7));
		blocked.place(2, 7, 1);
		assertEquals(-1, blocked.findWinningMove(7, 7));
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
