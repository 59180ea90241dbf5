package app.album;

/**
 * Square numbering of the Xiangqi board: row * 16 + column, so a step of 1 moves along a row and
 * a step of 16 moves to the next row.
 */
public final class TileMath {

	static {
		Static.regClass(21);
		cinitclone();
	}

	public static int column(int pos) {
		return pos & 15;
	}

	public static int row(int pos) {
		return pos >> 4;
	}

	public static int square(int row, int column) {
		return (row << 4) + column;
	}

	public static void cinitclone() {
		// No static state: the registry only needs the hook.
	}

	public static void clears() {
		// Nothing to drop.
	}
}
