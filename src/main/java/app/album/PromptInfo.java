package app.album;

/**
 * One choice of a server menu (reply 4159): the id sent back when it is chosen and its text.
 * Plain public fields with no logic.
 */
public final class PromptInfo {

	public int id;

	public String text;
}
