package app.album;

/**
 * One name and value pair of a personal-info category (reply 4113). Plain public fields with no
 * logic.
 */
public final class Attribute {

	public int id;

	public String name;

	public String value;
}
