/*
 * Plain holder for one guild's values, with public fields and no behaviour.
 */
package app.album;

public final class GuildInfo {
	public int guildId;
	public String guildName;
	public byte role;
	public byte rank;
	public byte level;
	public int fee;
	public int memberCount;
	public String description;
	public byte status;
	public byte flags;
}
