package app.album;

/**
 * One line of a personal-info category (reply 4112). Plain public fields with no logic.
 */
public final class DataRecord {

	public int id;

	public String name;

	public byte kind;

	public String value;

	public String extra;
}
