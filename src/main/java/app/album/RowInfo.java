package app.album;

/**
 * One shop row of replies 4102 and 4160: item id, two prices, name and a value. Plain public
 * fields with no logic.
 */
public final class RowInfo {

	public int id;

	public int x;

	public int y;

	public String text;

	public int color;
}
