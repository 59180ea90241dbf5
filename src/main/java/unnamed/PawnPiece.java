/*
 * Defines a piece that steps one square left, right, up or down. It may only land in columns 3 to
 * 5 and within a row band that depends on its side. canMoveTo checks one target, and getMoves runs
 * it over the four offsets.
 */
package unnamed;

public final class PawnPiece extends Piece {

    /**
     * Offsets of -1 and 1 step along a row, and -16 and 16 along a column. cinitclone fills them
     * and clears drops them.
     */
    private static int[] pawnOffsets;

    static {
        Static.regClass(23);
        cinitclone();
    }

    public PawnPiece(int side) {
        super(side);
        position = 0;
        selected = false;
    }

    public final int getType() {
        return 0;
    }

    /**
     * A target counts only when it is exactly one offset away. For example, side 1 accepts column
     * 4 row 8 but not column 4 row 6, while the other side needs row 2 or less.
     */
    public final boolean canMoveTo(Board board, int to) {
        if (!isOnBoard(to)) {
            return false;
        }
        // A square held by the own side is refused, while an opposing piece may be taken.
        Piece p;
        if ((p = board.pieceAt(to)) != null && p.getOwner() == owner) {
            return false;
        }
        for (int i = 0; i < pawnOffsets.length; i++) {
            if (this.position + pawnOffsets[i] == to) {
                int x = Coords.column(to);
                int y = Coords.row(to);
                if (!(x >= 3 && x <= 5)) {
                    break;
                }
                if (side == 1) {
                    if (y >= 7) {
                        return true;
                    }
                } else {
                    if (y <= 2) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    public final int[] getMoves(Board board) {
        // Four slots, one per offset. Found moves fill from the start and the rest stay -1.
        int[] moves = new int[4];
        for (int i = 0; i < moves.length; i++) {
            moves[i] = -1;
        }
        int count = 0;
        for (int i = 0; i < pawnOffsets.length; i++) {
            if (canMoveTo(board, position + pawnOffsets[i])) {
                moves[count] = position + pawnOffsets[i];
                count++;
            }
        }
        return moves;
    }

    public static void cinitclone() {
        pawnOffsets = new int[] {-1, -16, 1, 16};
    }

    public static void clears() {
        pawnOffsets = null;
    }
}
