package app.album;

import org.junit.Test;

/** Server frames as PacketReader reads them. */
public class FrameTest {

    @Test(expected = RuntimeException.class)
    public void truncatedReplyFailsUnchecked() {
        new PacketReader(new byte[] {0, 1}).readInt();
    }
}
