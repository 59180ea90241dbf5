package app.album;

/**
 * The packet-id counter. Every GuildData builder increments nextId before writing it into the
 * frame header, so nextId is always the id of the last frame built; 0 means none since the last
 * reset (a new connection, a fresh login or a reset session).
 */
public final class Progress {
    public static int nextId;

    static {
        Static.regClass(12);
        cinitclone();
    }

    public static void cinitclone() {
        nextId = 0;
    }

    public static void clears() {
        nextId = 0;
    }
}
