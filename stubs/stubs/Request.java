// STAND-IN: part of the stand-in game server (stubs/), not of the product. The real game server
// is not available; this loopback server answers the client so it can be run and tested.
package stubs;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * One client frame as GuildData builds it: a 17-byte header (int length including header and any
 * raw upload tail, short type = command, byte kind, int packet id, int last server seq seen,
 * short session key), then the body, read with the same rules (big-endian, writeUTF strings,
 * byte arrays as a short length and the bytes).
 */
public final class Request {
    public static final int HEADER = 17;

    public final int type;
    public final byte kind;
    public final int id;
    public final int lastSeq;
    public final short sessionKey;
    public final byte[] body;
    private final DataInputStream in;

    public Request(int type, byte kind, int id, int lastSeq, short sessionKey, byte[] body) {
        this.type = type;
        this.kind = kind;
        this.id = id;
        this.lastSeq = lastSeq;
        this.sessionKey = sessionKey;
        this.body = body;
        this.in = new DataInputStream(new ByteArrayInputStream(body));
    }

    /** Reads one frame; null when the stream ends before a new frame starts. */
    public static Request read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        int first = in.read();
        if (first < 0) {
            return null;
        }
        byte[] header = new byte[HEADER];
        header[0] = (byte) first;
        in.readFully(header, 1, HEADER - 1);
        DataInputStream h = new DataInputStream(new ByteArrayInputStream(header));
        int length = h.readInt();
        int type = h.readShort();
        byte kind = h.readByte();
        int id = h.readInt();
        int lastSeq = h.readInt();
        short key = h.readShort();
        if (length < HEADER) {
            throw new IOException("bad frame length " + length);
        }
        byte[] body = new byte[length - HEADER];
        in.readFully(body);
        return new Request(type, kind, id, lastSeq, key, body);
    }

    /** Parses a whole frame held in memory (the bytes a GuildData builder returns). */
    public static Request parse(byte[] frame) throws IOException {
        Request request = read(new ByteArrayInputStream(frame));
        if (request == null) {
            throw new EOFException();
        }
        return request;
    }

    public byte readByte() throws IOException {
        return in.readByte();
    }

    public short readShort() throws IOException {
        return in.readShort();
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public String readString() throws IOException {
        return in.readUTF();
    }

    /** A short length, then that many bytes. */
    public byte[] readBytes() throws IOException {
        byte[] data = new byte[in.readShort()];
        in.readFully(data);
        return data;
    }

    /** count raw bytes (upload tails). */
    public byte[] readRaw(int count) throws IOException {
        byte[] data = new byte[count];
        in.readFully(data);
        return data;
    }

    public int remaining() throws IOException {
        return in.available();
    }
}
