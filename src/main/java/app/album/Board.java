/*
 * Holds a 15×15 five-in-a-row board in cells[x][y], where -1 is empty and 0 or 1 is a player's
 * stone, along with the last two placed positions and a stone count. load rebuilds all of this
 * from a packed byte array. place and undo change it one move at a time, using the last and
 * previous positions that place records. findWinningMove looks around a given stone for a run of
 * five through hasOpenFive and returns the run's start cell and direction packed into one int.
 */
package app.album;

public final class Board {
    /**
     * prevX/prevY and lastX/lastY are the two most recent placements; place shifts last into prev,
     * and undo clears only these two cells.
     */
    private int prevY;
    private int lastY;
    private int prevX;
    private int lastX;
    private int moveCount;
    private int[][] cells = new int[15][15];

    public Board() {
        this.clear();
    }

    public final void clear() {
        for (int i = 0; i < 15; ++i) {
            for (int j = 0; j < 15; ++j) {
                this.cells[i][j] = -1;
            }
        }
        this.moveCount = 0;
    }

    /**
     * Expects at least 61 bytes: four position bytes, then 225 two-bit cells from byte 4 on, with
     * the column varying fastest within each row. Code 0 or 1 puts that player's stone in the
     * cell; codes 2 and 3 both leave it empty.
     */
    public final void load(byte[] data) {
        this.lastX = data[0];
        this.lastY = data[1];
        this.prevX = data[2];
        this.prevY = data[3];
        int offset = 4;
        int slot = 0;
        byte packed = 0;
        this.moveCount = 0;
        // Each cell takes two bits, four cells to a byte.
        for (int row = 0; row < 15; ++row) {
            for (int col = 0; col < 15; ++col) {
                // After four cells the next byte is taken, so cell 224 comes from byte 4 + 224/4 =
                // 60.
                if (slot > 3) {
                    slot = 0;
                    ++offset;
                }
                if (slot == 0) {
                    packed = data[offset];
                }
                // Shifts of 6, 4, 2 and 0 take the bit pairs from the high end down, and & 3 drops
                // the sign bits of the signed byte. Example: byte 0x1B (00 01 10 11) gives 0, 1,
                // 2, 3.
                int value = packed >> 6 - 2 * slot & 3;
                ++slot;
                if (value == 0) {
                    this.cells[col][row] = 0;
                    ++this.moveCount;
                    continue;
                }
                if (value == 1) {
                    this.cells[col][row] = 1;
                    ++this.moveCount;
                    continue;
                }
                this.cells[col][row] = -1;
            }
        }
    }

    /**
     * Returns -1 when no run qualifies. Candidate starts are stones of the same player within four
     * cells on the row, column or either diagonal through (x,y), lying at or before it along that
     * line, so a run that contains (x,y) is found from its first stone. Every candidate is tried
     * in all four directions in a fixed order.
     */
    public final int findWinningMove(int x, int y) {
        int player = this.cells[x][y];
        // The window is clamped to 0..14; for example, x = 2 gives columns 0 to 6.
        int minX = x - 4;
        if (minX < 0) {
            minX = 0;
        }
        int maxX = x + 4;
        if (maxX > 14) {
            maxX = 14;
        }
        int minY = y - 4;
        if (minY < 0) {
            minY = 0;
        }
        int maxY = y + 4;
        if (maxY > 14) {
            maxY = 14;
        }
        for (int i = minX; i < maxX + 1; ++i) {
            for (int j = minY; j < maxY + 1; ++j) {
                if (this.cells[i][j] != player || i != x && j != y && Math.abs(x - i) != Math.abs(y - j) || i == x && j > y || j == y && i > x || x - i == y - j && y < j || x - i == j - y && y < j) continue;
                // The result packs the start cell with a code for the line's direction.
                int start = i + (j << 8);
                if (this.hasOpenFive(i, j, 0, 1, player)) {
                    return start + 2162688;
                }
                if (this.hasOpenFive(i, j, 1, 0, player)) {
                    return start + 1179648;
                }
                if (this.hasOpenFive(i, j, 1, 1, player)) {
                    return start + 2228224;
                }
                if (!this.hasOpenFive(i, j, -1, 1, player)) continue;
                return start + 2097152;
            }
        }
        return -1;
    }

    public final boolean isFull() {
        // 225 is 15 × 15, so this depends on moveCount matching the stones actually on the board.
        if (this.moveCount == 225) {
            return true;
        }
        return false;
    }

    // Five in a row count unless the opponent blocks both ends.
    private boolean hasOpenFive(int x, int y, int dx, int dy, int player) {
        int cx = x;
        int cy = y;
        int count = 1;
        // Counts at most five stones from (x,y) in direction (dx,dy), stopping at the board edge
        // or at the first cell holding another value. When the count reaches five, (cx,cy) is left
        // on the fifth stone.
        for (int i = 1; i <= 4 && (cx += dx) >= 0 && cx < 15 && (cy += dy) >= 0 && cy < 15 && this.cells[cx][cy] == player; ++count, ++i) {
        }
        if (count == 5) {
            int afterX = cx + dx;
            int afterY = cy + dy;
            int beforeX = x - dx;
            int beforeY = y - dy;
            // An end that lies off the board counts as open, so five stones touching an edge
            // always qualify; the run is blocked only when both ends are on the board and held by
            // 1 - player.
            if (afterX >= 0 && afterY >= 0 && afterX < 15 && afterY < 15 && beforeX >= 0 && beforeY >= 0 && beforeX < 15 && beforeY < 15 && this.cells[beforeX][beforeY] == 1 - player && this.cells[afterX][afterY] == 1 - player) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Records (x,y) as the last move and moves the old last move to previous; the target cell is
     * overwritten without checking that it is empty.
     */
    public final void place(int x, int y, int player) {
        this.prevX = this.lastX;
        this.prevY = this.lastY;
        this.lastX = x;
        this.lastY = y;
        this.cells[x][y] = player;
        ++this.moveCount;
    }

    public final int get(int x, int y) {
        return this.cells[x][y];
    }

    /** The stones on the board; the next stone is player getMoveCount() & 1. */
    public final int getMoveCount() {
        return this.moveCount;
    }

    /**
     * moves == 1 clears only the last placed cell; any other value clears both the last and the
     * previous cell and subtracts two. The stored positions are left unchanged.
     */
    public final void undo(int moves) {
        if (moves == 1) {
            this.cells[this.lastX][this.lastY] = -1;
            --this.moveCount;
            return;
        }
        this.cells[this.lastX][this.lastY] = -1;
        this.cells[this.prevX][this.prevY] = -1;
        this.moveCount -= 2;
    }
}
