package app.album;

/**
 * The Xiangqi board the pieces look at: ten rows of nine squares, numbered as in TileMath. It
 * keeps which piece stands where and the moves made, so the last ones can be taken back.
 */
public final class MapView {

	/** 16 squares a row so that row * 16 + column indexes it; columns 9 to 15 stay empty. */
	private BaseCellSelector[] squares = new BaseCellSelector[160];

	/** Each move as from, to and the piece it captured (null for none). */
	private java.util.Vector moves = new java.util.Vector();

	/** The side whose turn it is; side 1 moves first. */
	private int sideToMove = 1;

	public MapView() {
	}

	/** The piece on pos, or null when the square is empty or off the board. */
	public BaseCellSelector pieceAt(int pos) {
		if (!BaseCellSelector.isValidPos(pos)) {
			return null;
		}
		return squares[pos];
	}

	public void clear() {
		for (int i = 0; i < squares.length; i++) {
			if (squares[i] != null) {
				squares[i].active = false;
				squares[i] = null;
			}
		}
		moves.removeAllElements();
	}

	/**
	 * A position: the side to move, then the pieces, three bytes each: piece type, side and square.
	 * Types this client has no rules for are left off the board.
	 */
	public void load(byte[] data) {
		clear();
		sideToMove = data.length > 0 ? data[0] : 1;
		for (int i = 1; i + 2 < data.length; i += 3) {
			BaseCellSelector piece = createPiece(data[i], data[i + 1]);
			if (piece != null) {
				place(piece, data[i + 2]);
			}
		}
	}

	/** The opening position of the pieces this client has: chariots, advisors and the general. */
	public void setup() {
		clear();
		sideToMove = 1;
		for (int side = 0; side < 2; side++) {
			int row = side == 1 ? 9 : 0;
			place(new RookMover(side), TileMath.square(row, 0));
			place(new RookMover(side), TileMath.square(row, 8));
			place(new AdjacentCellRule(side), TileMath.square(row, 3));
			place(new AdjacentCellRule(side), TileMath.square(row, 5));
			place(new PawnMover(side), TileMath.square(row, 4));
		}
	}

	/** 0 general, 1 advisor, 4 chariot; null for any other type. */
	public static BaseCellSelector createPiece(int type, int side) {
		switch (type) {
		case 0:
			return new PawnMover(side);
		case 1:
			return new AdjacentCellRule(side);
		case 4:
			return new RookMover(side);
		default:
			return null;
		}
	}

	public void place(BaseCellSelector piece, int pos) {
		piece.position = pos;
		piece.active = true;
		squares[pos] = piece;
	}

	/**
	 * Moves the piece on from to to and returns the piece it captured, or null. The rules are the
	 * caller's to check with canMoveTo.
	 */
	public BaseCellSelector move(int from, int to) {
		BaseCellSelector piece = squares[from];
		BaseCellSelector captured = squares[to];
		if (captured != null) {
			captured.active = false;
		}
		squares[from] = null;
		place(piece, to);
		moves.addElement(new Object[] { new Integer(from), new Integer(to), captured });
		sideToMove = 1 - sideToMove;
		return captured;
	}

	/** Takes back the last count moves, putting captured pieces back. */
	public void undo(int count) {
		for (int i = 0; i < count && moves.size() > 0; i++) {
			Object[] last = (Object[]) moves.lastElement();
			moves.removeElementAt(moves.size() - 1);
			int from = ((Integer) last[0]).intValue();
			int to = ((Integer) last[1]).intValue();
			place(squares[to], from);
			squares[to] = null;
			if (last[2] != null) {
				place((BaseCellSelector) last[2], to);
			}
			sideToMove = 1 - sideToMove;
		}
	}

	public int getSideToMove() {
		return sideToMove;
	}

	public int getMoveCount() {
		return moves.size();
	}

	/** The square the last move ended on, or -1 before the first move. */
	public int getLastTarget() {
		if (moves.size() == 0) {
			return -1;
		}
		return ((Integer) ((Object[]) moves.lastElement())[1]).intValue();
	}
}
