package app.album;

/**
 * One guild of the guild list (reply 4166), as GuildScreen turns it into a GuildListItem row. The
 * constructor takes the first part of the reply; score, fee, treasury, stars and bonus are set
 * from its second part.
 */
public final class GuildRecord {

	public int id;
	public String name;
	public String description;
	/** Id of the leader; compared with the current user and used to open the leader's profile. */
	public int leaderId;
	public int iconId;
	public int memberCount;
	public int info;
	public byte type;
	public String slogan;
	public String leaderName;
	/** 0 if the current user may join, 1 if already a member. */
	public byte kind;
	public int score;
	public int fee;
	public int treasury;
	public short stars;
	/** Bonus percentage. */
	public short bonus;

	public GuildRecord(int id, String name, String description, int leaderId, int iconId,
			int memberCount, int info, byte type, String slogan, String leaderName, byte kind,
			int score, int fee, short stars, short bonus) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.leaderId = leaderId;
		this.iconId = iconId;
		this.memberCount = memberCount;
		this.info = info;
		this.type = type;
		this.slogan = slogan;
		this.leaderName = leaderName;
		this.kind = kind;
		this.score = score;
		this.fee = fee;
		this.stars = stars;
		this.bonus = bonus;
	}
}
