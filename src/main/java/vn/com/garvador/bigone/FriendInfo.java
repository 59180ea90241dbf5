package vn.com.garvador.bigone;

/**
 * One friend of a friend list page (reply 4148, read by Packet2.readFriendPage and shown by
 * FriendScreen), and the friend a FriendScreen action is about, copied back from the selected row.
 * iconId is the avatar photo id (-1 for none); level is 1 when the user is already the viewer's
 * friend; flag is the game type byte that joining (request 12) or watching (41) the friend's table
 * sends; style is the play state: 0 offline, 1 or 4 free to invite, 2 at a table that can be joined,
 * others playing and open to watch.
 */
public final class FriendInfo {
    public int id;
    public String name;
    public int iconId;
    public byte level;
    public byte flag;
    public byte style;

    public FriendInfo() {
    }

    public FriendInfo(int id, String name, int iconId, byte level, byte flag, byte style) {
        this.id = id;
        this.name = name;
        this.iconId = iconId;
        this.level = level;
        this.flag = flag;
        this.style = style;
    }
}
