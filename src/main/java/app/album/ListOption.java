package app.album;

/**
 * One chat channel offered by the server (reply 4129): its id, its label and a value. Plain
 * public fields with no logic.
 */
public final class ListOption {

	public short id;

	public String label;

	public short value;
}
