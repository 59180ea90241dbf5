/*
 * Decides rook moves on a board indexed with 16 cells per row, so a vertical step is ±16 and a
 * horizontal step is ±1. canMoveTo checks one target, and legalMoves walks each direction
 * collecting targets until canMoveTo refuses one.
 */
package app.album;

/**
 * Cell selector for a rook: moves any distance along its row or column as
 * long as no piece stands in between.
 */
public final class RookMover extends BaseCellSelector {

	/** Direction offsets: left, up, right, down. */
	private static int directions[] = null;

	public RookMover(int pos) {
		super(pos);
		this.active = false;
		position = 0;
	}

	public int getPieceType() {
		return 4;
	}

	public boolean canMoveTo(MapView mapview, int pos) {
		if (!isValidPos(pos)) {
			return false;
		}
		BaseCellSelector occupant;
		if ((occupant = mapview.pieceAt(pos)) != null
				&& occupant.getOwner() == owner) {

			return false;
		}
		// For the same column, every cell strictly between the two positions must be empty; from
		// 20 to 68 it checks 36 and 52.
		if (TileMath.column(pos) == TileMath.column(position)) {
			for (int i = Math.min(position, pos) + 16; i < Math.max(position,
					pos); i += 16) {
				if (mapview.pieceAt(i) != null) {
					return false;
				}
			}

		} else if (TileMath.row(pos) == TileMath.row(position)) {
			for (int j = Math.min(position, pos) + 1; j < Math.max(position,
					pos); j++) {
				if (mapview.pieceAt(j) != null) {
					return false;
				}
			}

		} else {
			return false;
		}
		return true;
	}

	public int[] legalMoves(MapView mapview) {
		int moves[] = new int[20];
		for (int i = 0; i < moves.length; i++) {
			moves[i] = -1;
		}

		int j = 0;
		for (int k = 0; k < directions.length; k++) {
			// Each walk stops at the first refused target, so a capture square is the last one
			// collected in that direction.
			for (int step = 1; step < 10
					&& canMoveTo(mapview, position + step * directions[k]); step++) {
				moves[j] = position + step * directions[k];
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
		Static.regClass(20);
		cinitclone();
	}
}
