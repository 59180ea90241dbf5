/*
 * Defines a piece that slides any number of squares along a row or a column until it is blocked.
 * canMoveTo checks that every square strictly between the start and the target is empty. getMoves
 * walks outward from the piece in each of four directions.
 */
package unnamed;

public final class RookPiece extends Piece {

    private static int[] rookOffsets;

    static {
        Static.regClass(20);
        cinitclone();
    }

    public RookPiece(int side) {
        super(side);
        position = 0;
        selected = false;
    }

    public final int getType() {
        return 4;
    }

    /**
     * A target in the same column is checked in steps of 16, and one in the same row in steps of
     * 1. Any other target is refused.
     */
    public final boolean canMoveTo(Board board, int to) {
        if (!isOnBoard(to)) {
            return false;
        }
        Piece p;
        if ((p = board.pieceAt(to)) != null && p.getOwner() == owner) {
            return false;
        }
        if (Coords.column(to) == Coords.column(position)) {
            for (int i = Math.min(position, to) + 16; i < Math.max(position, to); i += 16) {
                if (board.pieceAt(i) != null) {
                    return false;
                }
            }
            return true;
        } else if (Coords.row(to) == Coords.row(position)) {
            for (int i = Math.min(position, to) + 1; i < Math.max(position, to); i += 1) {
                if (board.pieceAt(i) != null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public final int[] getMoves(Board board) {
        // Up to 20 moves are kept, and unused slots stay -1.
        int[] moves = new int[20];
        for (int i = 0; i < moves.length; i++) {
            moves[i] = -1;
        }
        int count = 0;
        for (int i = 0; i < rookOffsets.length; i++) {
            // Each direction is walked for up to 9 steps and stops at the first refused square. An
            // opposing piece's square is accepted; the next step is then refused because that
            // piece lies in between, so a capture ends the walk.
            for (int j = 1; j < 10; j++) {
                if (canMoveTo(board, position + j * rookOffsets[i])) {
                    moves[count] = position + j * rookOffsets[i];
                    count++;
                } else {
                    break;
                }
            }
        }
        return moves;
    }

    /**
     * A row step of 1 and a column step of 16, in both directions.
     */
    public static void cinitclone() {
        rookOffsets = new int[] {-1, -16, 1, 16};
    }

    public static void clears() {
        rookOffsets = null;
    }
}
