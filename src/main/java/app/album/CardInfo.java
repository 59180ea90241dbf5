package app.album;

/**
 * One card of a player's collection as reply 4111 lists it.
 */
public final class CardInfo {
	public byte kind;
	public byte level;
	public int id;
	public byte flag;
}
