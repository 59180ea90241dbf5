package app.album;

/**
 * Cell selector for a piece confined to the palace: one orthogonal step, onto
 * columns 3 to 5 and rows 7 and up for side 1, rows 0 to 2 otherwise.
 */
public final class PawnMover extends BaseCellSelector {

	/** Direction offsets: left, up, right, down. */
	private static int directions[] = null;

	public PawnMover(int pos) {
		super(pos);
		this.active = false;
		position = 0;
	}

	public int getPieceType() {
		return 0;
	}

	public boolean canMoveTo(MapView mapview, int pos) {
		if (!isValidPos(pos)) {
			return false;
		}
		// A square held by the own side is refused, while an opposing piece may be taken.
		BaseCellSelector occupant = mapview.pieceAt(pos);
		if (occupant != null && occupant.getOwner() == owner) {
			return false;
		}
		for (int i = 0; i < directions.length; i++) {
			// The target must be exactly one offset away.
			if (position + directions[i] == pos) {
				int j = TileMath.column(pos);
				int k = TileMath.row(pos);
				if (j >= 3 && j <= 5) {
					if (side == 1) {
						if (k >= 7) {
							return true;
						}
						return false;
					}
					if (k <= 2) {
						return true;
					}
					return false;
				}

				return false;
			}
		}

		return false;
	}

	public int[] legalMoves(MapView mapview) {
		// At most four targets. Unused slots stay -1.
		int moves[] = new int[4];
		for (int i = 0; i < moves.length; i++) {
			moves[i] = -1;
		}

		int j = 0;
		for (int k = 0; k < directions.length; k++) {
			if (canMoveTo(mapview, position + directions[k])) {
				moves[j] = position + directions[k];
				j++;
			}
		}

		return moves;
	}

	public static void cinitclone() {
		directions = (new int[] { -1, -16, 1, 16 });
	}

	public static void clears() {
		directions = null;
	}

	static {
		Static.regClass(23);
		cinitclone();
	}
}
