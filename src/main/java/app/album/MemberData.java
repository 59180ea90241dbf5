package app.album;

public final class MemberData {

    public int id;
    public String title;
    public String owner;
    public int score;
    public int level;
    public String tag;
    public short posX;
    public short posY;

    /**
     * Argument order differs from field order: level is second, owner comes after score.
     */
    public MemberData(int id, int level, String title, int score,
                      String owner, short posX, short posY, String tag) {
        this.id = id;
        this.level = level;
        this.title = title;
        this.score = score;
        this.owner = owner;
        this.posX = posX;
        this.posY = posY;
        this.tag = tag;
    }
}
