package app.album;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the body of one reply frame (the bytes after the 15-byte header). Numbers are big-endian
 * and strings are in DataInput.readUTF form: a 2-byte length, then modified UTF-8. A body that
 * ends too early throws an unchecked exception; GameSocket drops that frame.
 */
public final class PacketReader {
    private final DataInputStream input;

    public PacketReader(byte[] body) {
        this.input = new DataInputStream(new ByteArrayInputStream(body));
    }

    public final byte readByte() {
        try {
            return this.input.readByte();
        } catch (IOException e) {
            throw new IllegalStateException("reply too short");
        }
    }

    public final short readShort() {
        try {
            return this.input.readShort();
        } catch (IOException e) {
            throw new IllegalStateException("reply too short");
        }
    }

    public final int readInt() {
        try {
            return this.input.readInt();
        } catch (IOException e) {
            throw new IllegalStateException("reply too short");
        }
    }

    public final String readString() {
        try {
            return this.input.readUTF();
        } catch (IOException e) {
            throw new IllegalStateException("bad string in reply");
        }
    }

    /** Exactly count raw bytes; count may be 0. */
    public final byte[] readBytes(int count) throws IOException {
        byte[] bytes = new byte[count];
        this.input.readFully(bytes);
        return bytes;
    }
}
