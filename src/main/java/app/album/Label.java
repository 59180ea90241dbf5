package app.album;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.GameFont;

/**
 * One line of text. Its size is the size of the text in its font.
 */
public class Label extends Bitmap {
	private String text;
	private GameFont font;
	/** Drawn with the font's shadow, as the captions of text fields are. */
	private boolean shadowed;
	private int textAnchor = Graphics.TOP | Graphics.LEFT;

	public Label(String text, GameFont font) {
		this(text, font, false);
	}

	public Label(String text, GameFont font, boolean shadowed) {
		this.font = font;
		this.shadowed = shadowed;
		setText(text);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		this.width = font.stringWidth(this.text);
		this.height = font.getHeight();
	}

	public String getText() {
		return text;
	}

	/** Places the label with a Graphics anchor relative to (x, y). */
	public void placeAt(int x, int y, int anchor) {
		setPosition(x, y);
		this.textAnchor = anchor;
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		if (shadowed) {
			font.drawShadowed(g, text, x, y, textAnchor);
		} else {
			font.drawString(g, text, x, y, textAnchor);
		}
	}
}
