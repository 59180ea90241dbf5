package app.album;

/**
 * One comment of a comment page (reply 4144): its id, the author's id and nick, the time, the
 * text, the author's level and a status. Plain public fields with no logic.
 */
public final class RankEntry {

	public int id;

	public int userId;

	public String nick;

	public int time;

	public String text;

	public short level;

	public byte status;

	public RankEntry(int id, int userId, String nick, int time, String text, short level, byte status) {
		this.id = id;
		this.userId = userId;
		this.nick = nick;
		this.time = time;
		this.text = text;
		this.level = level;
		this.status = status;
	}
}
