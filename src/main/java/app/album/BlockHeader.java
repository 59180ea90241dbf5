/*
 * Mutable holder for the fields of a block header, with no behavior of its own.
 */
package app.album;

public final class BlockHeader {

    public int size;
    public int length;
    public short version;
    public byte typeId;
    public byte flags;
    public byte status;
    public short priority;
}
