/*
 * Plain data holder for a nick, text, date, score and rank.
 */
package app.album;

public final class PlayerInfo {
	public short score;
	public String nick;
	public String text;
	public String date;
	public short rank;
}
