package app.album;

/**
 * One entry of a chat list or room list (replies 4128 and 4136): id, name, kind, text, a flag and
 * a level. Plain public fields with no logic.
 */
public final class ConversationItem {

	public int id;

	public String name;

	public byte kind;

	public String text;

	public byte flag;

	public byte level;
}
