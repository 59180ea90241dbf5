package vn.com.garvador.bigone;

/**
 * The logged-in player: the account typed on the login or register screen and the profile the
 * server sends after login.
 */
public final class UserAccount {

    public int id;
    public String nickname = "";
    public String password = "";
    /** Photo id of the player's avatar, -1 for none. */
    public int avatar = -1;
    /** 0 login, 2 register (sent with request 1). */
    public byte loginType;
    /** Keep nick and password on the phone after login. */
    public boolean remember;
    /**
     * Account flags: 1 chat in rooms off, 2 special, 4 activated, 8 private chat blocked, 0x20 VIP,
     * 512/1024/2048 table/seat/chat menus, 0x4000 may create a guild, 0x8000 may invite the whole
     * server, 0x40000000 may delete guilds.
     */
    public int flags;
    /** Bit i set: game i+1 is enabled. */
    public int enabledGames;
    public byte gender;
    public int points;
    public boolean hasSpecial;
    public int level;
    public int wins;
    public int losses;
    public int draws;
    public int status;
    public int unreadMessages;
    public int unreadInvites;
    public int unreadNotices;
    /**
     * The room the player is in: the one chosen in the room list, then the one the server's table,
     * game start and lobby messages name (0 when the room list arrives).
     */
    public int roomId;
    public int roomGroup;
    public int ownedFlags;
}
