package vn.com.garvador.bigone;

/**
 * Betting rules of the room the player entered (AppMain.zone), set when a room is entered.
 */
public final class Zone {

    /** The room's bet level; 0 means any bet from 0 to 1,000,000,000. */
    public int mode;

    /** 4: a table may get a player count and a password; 0x80/0x100/0x200 raise the highest bet 2x/5x/10x. */
    public int flags;
}
