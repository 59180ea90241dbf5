/*
 * Mutable holder for one member entry: id, user id, nick, title, avatar id, content text, and like
 * and comment counts, all set through the constructor.
 */
package app.album;

public final class MemberData {

    public int id;
    public String nick;
    public String title;
    public int avatarId;
    public int userId;
    public String content;
    /**
     * These counts are shorts, so values above 32767 cannot be stored.
     */
    public short likes;
    public short comments;

    /**
     * Argument order differs from field order: userId is second, title comes after avatarId.
     */
    public MemberData(int id, int userId, String nick, int avatarId,
                      String title, short likes, short comments, String content) {
        this.id = id;
        this.userId = userId;
        this.nick = nick;
        this.avatarId = avatarId;
        this.title = title;
        this.likes = likes;
        this.comments = comments;
        this.content = content;
    }
}
