/*
 * Plain mutable holder for a file entry's length, name, type and kind.
 */
package app.album;

public final class FileEntryInfo {

    public int length;
    public String name;
    public short type;
    public short kind;
}
