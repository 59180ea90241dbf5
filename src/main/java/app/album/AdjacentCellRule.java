package app.album;

/**
 * Allows a move only to one of four fixed offsets from position, inside columns 3..5, on rows 7
 * and up for side 1, otherwise on rows 2 and below.
 */
public final class AdjacentCellRule extends BaseCellSelector {
	private static int neighborOffsets[];
	static {
		Static.regClass(41);
		cinitclone();
	}
	public AdjacentCellRule(int movingValue) {
		super(movingValue);
		position = 0;
		active = false;
	}
	public final int getPieceType() {
		return 1;
	}
	public final boolean canMoveTo(MapView grid, int idx) {
		if (!isValidPos(idx))
			return false;
		// A square held by the own side is refused, while an opposing piece may be taken.
		BaseCellSelector occupant = grid.pieceAt(idx);
		if (occupant != null && occupant.getOwner() == owner)
			return false;
		for (int i = 0; i < neighborOffsets.length; i++) {
			if (position + neighborOffsets[i] == idx) {
				int col = TileMath.column(idx);
				int row = TileMath.row(idx);
				// the target must stay within columns 3..5
				if (col < 3 | col > 5)
					return false;
				if (side == 1) {
					if (row >= 7)
						return true;
					else
						return false;
				} else {
					if (row <= 2)
						return true;
					else
						return false;
				}
			}
		}
		// else: target is not next to the current position
		return false;
	}
	public final int[] legalMoves(MapView grid) {
		// At most four targets are returned. Valid ones are packed at the front, and unused slots
		// stay -1.
		int[] result = new int[4];
		for (int i = 0; i < result.length; i++)
			result[i] = -1;
		int counter = 0;
		for (int ix = 0; ix < neighborOffsets.length; ix++) {
			if (canMoveTo(grid, position + neighborOffsets[ix])) {
				result[counter] = position + neighborOffsets[ix];
				counter++;
			}
		}
		return result;
	}
	public static void cinitclone() {
		neighborOffsets = new int[] { -17, -15, 17, 15 };
	}
	/**
	 * After this, cinitclone must run again before any target check.
	 */
	public static void clears() {
		neighborOffsets = null;
	}
}
