package app.album;

/**
 * Base of the Xiangqi pieces. Squares are numbered row * 16 + column, columns 0 to 8 and rows 0
 * to 9. Side 1 starts on rows 7 to 9 and side 0 on rows 0 to 2. Each piece answers which squares
 * it may move to on a MapView.
 */
public abstract class BaseCellSelector {

	/** The square the piece stands on. */
	public int position;

	/** The half of the board the piece starts on, which fixes its palace. */
	protected int side;

	/** The player the piece belongs to; pieces with the same owner never capture each other. */
	protected int owner;

	/** True while the piece stands on a board. A new piece is off the board until MapView places it. */
	public boolean active;

	public BaseCellSelector(int side) {
		this.side = side;
		this.owner = side;
	}

	public final int getOwner() {
		return owner;
	}

	/** Column 0 to 8 and row 0 to 9; a step of -1 off column 0 lands on column 15 and fails. */
	public static boolean isValidPos(int pos) {
		return pos >= 0 && TileMath.column(pos) <= 8 && TileMath.row(pos) <= 9;
	}

	/** 0 general, 1 advisor, 4 chariot. */
	public abstract int getPieceType();

	public abstract boolean canMoveTo(MapView mapview, int pos);

	/** The squares this piece may move to, packed at the front and padded with -1. */
	public abstract int[] legalMoves(MapView mapview);
}
