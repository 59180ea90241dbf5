/*
 * Plain mutable holder for a byte array together with a length and a count.
 */
package app.album;

public final class DataBlock {

    public int length;
    public short count;
    public byte[] data;
}
