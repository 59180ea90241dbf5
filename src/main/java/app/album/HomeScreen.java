package app.album;

/**
 * Receives the emoticon picked on the emoticon panel.
 */
public interface HomeScreen {
	void appendEmoji(int index);
}
