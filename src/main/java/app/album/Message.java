package app.album;

/**
 * One wrapped line of a TextViewer: its text and its width in pixels.
 */
public final class Message {
	public String text;
	public int width;

	public Message(String text, int width) {
		this.text = text;
		this.width = width;
	}
}
