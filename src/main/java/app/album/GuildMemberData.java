package app.album;

/**
 * One member of a guild's member list (reply 4169), as GuildMemberScreen turns it into a ScoreRow.
 */
public final class GuildMemberData {

    public int memberId;
    public String memberName;
    /** Id of the image drawn beside the name. */
    public int iconId;
    /** 1 member, 2 expelled, 3 waiting for approval, 5 deputy. */
    public byte kind;
    public int points;

    public GuildMemberData(int memberId, String memberName, int iconId, byte kind, int points) {
        this.memberId = memberId;
        this.memberName = memberName;
        this.iconId = iconId;
        this.kind = kind;
        this.points = points;
    }
}
