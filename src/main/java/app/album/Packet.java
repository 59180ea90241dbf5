package app.album;

/**
 * One request frame the client sent or is holding back. AppMain keeps these in sentPackets until
 * a reply acknowledges their id, and AppMain.lastPacket describes the request the overlay is
 * waiting for.
 */
public final class Packet {
    /** Command number, which is also the frame type. */
    public int code;
    /** Packet id written in the frame header (Progress.nextId when it was built). */
    public int id;
    /** Last server sequence number the client had seen when the frame was built. */
    public int seq;
    /** 0 sent (or waiting for the connection), 1 cancelled by the user, 2 held back. */
    public int state;
    private long time;
    private byte[] data;

    public Packet(int code, int id, int seq, int state) {
        this.update(code, id, seq, state);
    }

    /** Reuses the record for another request and restarts its age. */
    public final void update(int code, int id, int seq, int state) {
        this.code = code;
        this.id = id;
        this.seq = seq;
        this.state = state;
        this.time = System.currentTimeMillis();
    }

    /** Keeps the whole frame so it can be written again. */
    public final void load(byte[] data) {
        this.data = data;
    }

    public final byte[] toBytes() {
        return this.data;
    }

    /** When the record was created or last updated, in ms. */
    public final long getTime() {
        return this.time;
    }
}
