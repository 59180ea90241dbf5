/*
 * Plays a second account over a raw socket. The constructor reads the server's first frame, type
 * 4156, for a short key, logs in with request 1 and keeps the account id from the 4098 reply. send
 * frames each request with that key and a growing request id. await drops incoming frames until
 * one of the wanted type arrives and hands back its body, which message then reads field by field.
 */
package vn.com.garvador.bigone;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import stubs.GameServer;

/** Another user's phone: a plain connection to the stand-in server, logged in, speaking the frames. */
public final class OtherPhone implements AutoCloseable {
    private final Socket socket;
    private final DataInputStream in;
    /**
     * Read from the server's first frame and written into every request header.
     */
    private final short key;
    private int nextId = 1;
    /** The logged-in account's id. */
    public final int id;

    public OtherPhone(String nick, String password) throws IOException {
        socket = new Socket("game.example", GameServer.DEFAULT_PORT);
        socket.setSoTimeout(15000);
        in = new DataInputStream(socket.getInputStream());
        key = await(4156).readShort();
        // The login body goes out in this order, each value written by send's instanceof checks,
        // so the byte and short casts fix the field widths.
        send(1, (byte) 0, (byte) 24, (short) 0, "", nick, password, "vi", (short) 240, (short) 320, "", "", 0);
        id = await(4098).readInt();
    }

    /** One request: ints, shorts, bytes, strings and byte arrays (short length first). */
    public void send(int type, Object... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        for (Object v : values) {
            if (v instanceof Integer) {
                body.writeInt((Integer) v);
            } else if (v instanceof Short) {
                body.writeShort((Short) v);
            } else if (v instanceof Byte) {
                body.writeByte((Byte) v);
            } else if (v instanceof String) {
                body.writeUTF((String) v);
            } else {
                body.writeShort(((byte[]) v).length);
                body.write((byte[]) v);
            }
        }
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // The length counts itself: 4 + 2 + 1 + 4 + 4 + 2 = 17 header bytes plus the body, so an
        // empty body gives 17.
        out.writeInt(17 + bytes.size());
        out.writeShort(type);
        out.writeByte(0);
        out.writeInt(nextId++);
        out.writeInt(-1);
        out.writeShort(key);
        bytes.writeTo(out);
        out.flush();
    }

    /** Reads frames until one of this type; returns its body. */
    public DataInputStream await(int type) throws IOException {
        while (true) {
            int length = in.readInt();
            int frameType = in.readShort();
            // Incoming frames carry 9 more header bytes after the type, so the body is length − 4
            // − 2 − 9 = length − 15 bytes.
            in.skipBytes(9);
            byte[] body = new byte[length - 15];
            in.readFully(body);
            if (frameType == type) {
                return new DataInputStream(new ByteArrayInputStream(body));
            }
        }
    }

    /** The text of the next private message (4116). */
    public String message() throws IOException {
        DataInputStream message = await(4116);
        message.readInt();
        message.readUTF();
        message.readByte();
        return message.readUTF();
    }

    public void close() throws IOException {
        socket.close();
    }
}
