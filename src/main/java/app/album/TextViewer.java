package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.GameFont;

/**
 * Read-only text. '\n' starts a new line; with wrapping on, lines longer than the width are broken
 * between words. Built with height 0, its height follows the text.
 */
public class TextViewer extends Bitmap {
	/** The lines, as Message records. */
	protected Vector lines = new Vector();
	protected GameFont font;
	/** Height of all lines: margin plus, per line, the font height and lineSpacing. */
	protected int boxHeight;
	protected int lineSpacing;
	/** Horizontal space inside the width. */
	protected int padding;
	/** Space above the first line. */
	protected int margin;
	protected boolean shadowed;
	/** Graphics anchor of each line inside the width (LEFT, HCENTER or RIGHT). */
	private int lineAnchor;
	private boolean wrap = true;
	/** A height of 0 at construction: the height follows the text. */
	private boolean autoHeight;
	private String text = "";

	public TextViewer(int width, int height, int lineAnchor, GameFont font) {
		this.width = width;
		this.height = height;
		this.lineAnchor = lineAnchor;
		this.font = font;
		this.autoHeight = height == 0;
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
		setText(text);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		lines.removeAllElements();
		int start = 0;
		while (start <= this.text.length()) {
			int end = this.text.indexOf('\n', start);
			if (end < 0) {
				end = this.text.length();
			}
			String part = this.text.substring(start, end);
			if (end == this.text.length() && part.length() == 0 && start > 0) {
				break;
			}
			if (wrap) {
				Vector wrapped = wrap(part, font, width - 2 * padding);
				for (int i = 0; i < wrapped.size(); i++) {
					lines.addElement(wrapped.elementAt(i));
				}
			} else {
				lines.addElement(new Message(part, font.stringWidth(part)));
			}
			start = end + 1;
		}
		if (this.text.length() == 0) {
			lines.removeAllElements();
		}
		boxHeight = margin + lines.size() * (font.getHeight() + lineSpacing);
		if (autoHeight) {
			height = boxHeight;
		}
	}

	public String getText() {
		return text;
	}

	/** The height of the text. */
	public int getContentHeight() {
		return boxHeight;
	}

	public void paint(Graphics g) {
		if (visible) {
			paint(g, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** Draws the text block placed at (px, py) by a Graphics anchor. */
	public void paint(Graphics g, int px, int py, int anchor) {
		int left = Bounds.anchorLeft(px, width, anchor);
		int top = Bounds.anchorTop(py, boxHeight, anchor);
		int lineX = left + padding;
		int horizontal = Graphics.LEFT;
		if ((lineAnchor & Graphics.HCENTER) != 0) {
			lineX = left + (width >> 1);
			horizontal = Graphics.HCENTER;
		} else if ((lineAnchor & Graphics.RIGHT) != 0) {
			lineX = left + width - padding;
			horizontal = Graphics.RIGHT;
		}
		int lineY = top + margin;
		for (int i = 0; i < lines.size(); i++) {
			String s = ((Message) lines.elementAt(i)).text;
			if (shadowed) {
				font.drawShadowed(g, s, lineX, lineY, horizontal | Graphics.TOP);
			} else {
				font.drawString(g, s, lineX, lineY, horizontal | Graphics.TOP);
			}
			lineY += font.getHeight() + lineSpacing;
		}
	}

	/** Breaks s into lines no wider than maxWidth, between words where possible. */
	static Vector wrap(String s, GameFont font, int maxWidth) {
		Vector out = new Vector();
		int start = 0;
		int length = s.length();
		while (start < length) {
			int end = start;
			int lastSpace = -1;
			while (end < length && font.stringWidth(s.substring(start, end + 1)) <= maxWidth) {
				if (s.charAt(end) == ' ') {
					lastSpace = end;
				}
				end++;
			}
			if (end < length) {
				if (lastSpace > start) {
					end = lastSpace;
				} else if (end == start) {
					end = start + 1;
				}
			}
			String line = s.substring(start, end);
			out.addElement(new Message(line, font.stringWidth(line)));
			start = end;
			while (start < length && s.charAt(start) == ' ') {
				start++;
			}
		}
		if (out.isEmpty()) {
			out.addElement(new Message("", 0));
		}
		return out;
	}

	// Other names the callers use for the members above.
	public int getTextHeight() { return getContentHeight(); }
	public void setWrapped(boolean wrap) { setWrap(wrap); }
	public void paint(Graphics g, int dx, int dy) { paintAt(g, dx, dy); }
	public void draw(Graphics g, int dx, int dy) { paintAt(g, dx, dy); }
	public void scrollTo(int x, int y) { setPosition(x, y); }
	public void setOffset(int x, int y) { setPosition(x, y); }
}
