package app.album;

/**
 * One entry of the list the server sends at login (reply 4098): an id, a status and an opaque
 * block of bytes. Plain public fields with no logic.
 */
public final class Buddy {

	public short id;

	public int status;

	public byte[] info;
}
