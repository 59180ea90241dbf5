package vn.com.garvador.bigone;

/**
 * A player seated at the game table. seat is the place on the screen once the table has turned it
 * towards the local player: 1 at the bottom (the local player), 3 at the top, 2 and 4 on the sides.
 * title is the nick shown at the seat and name the line under it, the money at the start and after
 * each game.
 */
public final class RoomPlayer {
    public int id;
    public String title;
    public String name;
    public byte avatar;
    public byte gender;
    public int money;
    public int level;
    public byte seat;
    public byte role;
    public byte rank;
    public boolean isHost;
    /** The player's game data from the server, for example the cards in hand. */
    public byte[] data;
    /** The money won (positive) or lost in the last game. */
    public int score;
    /** True for a seat nobody has to get ready: the computer of a game against the computer. */
    public boolean isComputer;
    /** The user the computer plays against, so its results are credited to that user. */
    public int localId;

    public RoomPlayer(int id, String title, byte avatar, byte gender, int money, int level, byte seat, boolean isHost) {
        this.id = id;
        this.title = title;
        this.name = money + "$";
        this.avatar = avatar;
        this.gender = gender;
        this.money = money;
        this.level = level;
        this.seat = seat;
        this.isHost = isHost;
        this.data = new byte[0];
        this.localId = -1;
    }
}
