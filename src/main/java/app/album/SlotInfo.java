/*
 * Plain data holder with public fields for one slot entry.
 */
package app.album;

public final class SlotInfo {

	public int amount;
	public int time;
	public int slot;
	public String title;
	public String desc;
	public byte kind;
}
