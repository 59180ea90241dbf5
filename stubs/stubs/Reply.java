// STAND-IN: part of the stand-in game server (stubs/), not of the product.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One server frame as GameSocket reads it: a 15-byte header (int length including the header,
 * short type, byte kind (0 = last reply to ackId), int ackId, int seq), then the body that
 * app.album.PacketReader reads (big-endian, writeUTF strings).
 */
public final class Reply {
    public static final int HEADER = 15;

    public final int type;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public Reply(int type) {
        this.type = type;
    }

    public Reply putByte(int value) {
        try {
            out.writeByte(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Reply putShort(int value) {
        try {
            out.writeShort(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Reply putInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Reply putString(String text) {
        try {
            out.writeUTF(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Raw bytes, no length prefix (the caller writes the length it needs). */
    public Reply putRaw(byte[] data) {
        bytes.write(data, 0, data.length);
        return this;
    }

    public byte[] toFrame(int kind, int ackId, int seq) {
        byte[] body = bytes.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream(HEADER + body.length);
        DataOutputStream f = new DataOutputStream(frame);
        try {
            f.writeInt(HEADER + body.length);
            f.writeShort(type);
            f.writeByte(kind);
            f.writeInt(ackId);
            f.writeInt(seq);
            f.write(body);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return frame.toByteArray();
    }

    /** The generic message reply 4097: code, target screen (-1 any), text, no data. */
    public static Reply message(int code, String text) {
        return new Reply(4097).putShort(code).putByte(-1).putString(text).putShort(0);
    }
}
