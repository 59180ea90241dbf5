package vn.com.garvador.bigone;

/**
 * An image the server asks the client to keep (reply 4114): the image cache never evicts the entry
 * of imageId.
 */
public final class Slot {
    public int imageId;
    public byte type;

    public Slot(int imageId, byte type) {
        this.imageId = imageId;
        this.type = type;
    }
}
