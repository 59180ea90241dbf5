package app.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

import stubs.Reply;
import stubs.Request;

/** Client frames as the stand-in server parses them, and server frames as PacketReader reads them. */
public class FrameTest {

    @Test
    public void loginFrameCarriesTypeIdAndFields() throws Exception {
        Progress.nextId = 4;
        byte[] frame = GuildData.buildLogin((byte) 2, (byte) 24, (short) 7, "dev", "Tuấn", "mật khẩu", "vi",
                (short) 240, (short) 320, "model", "os", 99);
        Request request = Request.parse(frame);
        assertEquals(1, request.type);
        assertEquals(5, request.id);
        assertEquals(5, Progress.nextId);
        assertEquals(frame.length, Request.HEADER + request.body.length);
        assertEquals(2, request.readByte());
        assertEquals(24, request.readByte());
        assertEquals(7, request.readShort());
        assertEquals("dev", request.readString());
        assertEquals("Tuấn", request.readString());
        assertEquals("mật khẩu", request.readString());
    }

    @Test
    public void uploadLengthCountsRawTail() throws Exception {
        byte[] image = {1, 2, 3, 4, 5};
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        wire.write(GuildData.request62(1, 2, (byte) 2, "hi", image.length));
        wire.write(image);
        wire.write(9); // mode byte
        Request request = Request.parse(wire.toByteArray());
        assertEquals(62, request.type);
        assertEquals(1, request.readInt());
        assertEquals(2, request.readInt());
        assertEquals(2, request.readByte());
        assertEquals("hi", request.readString());
        assertEquals(image.length, request.readInt());
        assertArrayEquals(image, request.readRaw(image.length));
        assertEquals(9, request.readByte());
    }

    @Test
    public void imageRequestKeepsIdAndTypeWhereGameSocketLooks() {
        byte[] frame = GuildData.createImageRequest(0x01020304, (byte) 6, (short) 40, (short) 40);
        assertEquals(63, frame[5]);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 6}, Arrays.copyOfRange(frame, 17, 22));
    }

    @Test
    public void readerReadsServerMessage() throws Exception {
        byte[] frame = Reply.message(-1, "Sai tên nick").toFrame(0, 3, 8);
        PacketReader reader = new PacketReader(Arrays.copyOfRange(frame, Reply.HEADER, frame.length));
        assertEquals(-1, reader.readShort());
        assertEquals(-1, reader.readByte());
        assertEquals("Sai tên nick", reader.readString());
        assertEquals(0, reader.readBytes(reader.readShort()).length);
    }

    @Test(expected = RuntimeException.class)
    public void truncatedReplyFailsUnchecked() {
        new PacketReader(new byte[] {0, 1}).readInt();
    }
}
