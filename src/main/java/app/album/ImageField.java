package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.GameFont;

/**
 * The multi-line text field (posts, comments, descriptions). The text is wrapped to the field
 * width; when it has more lines than fit, the last lines are shown.
 */
public class ImageField extends ListEntry {

	public ImageField(int width, int height, GameFont font) {
		super(width, height, font);
	}

	public void paint(Graphics g) {
		if (visible) {
			paint(g, x, y, focused);
		}
	}

	/** Draws the field with its top left corner at (px, py). */
	public void paint(Graphics g, int px, int py, boolean focused) {
		g.setColor(editable ? 0xFFFFFF : 0xE0E0E0);
		g.fillRect(px, py, width, height);
		g.setColor(focused ? 0xF7A400 : 0x808080);
		g.drawRect(px, py, width - 1, height - 1);
		Vector lines = TextViewer.wrap(shownText(), font, width - 6);
		int lineH = font.getHeight();
		int fit = (height - 4) / lineH;
		int first = lines.size() > fit ? lines.size() - fit : 0;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(px + 2, py + 1, width - 4, height - 2);
		g.setColor(0x000000);
		for (int i = first; i < lines.size(); i++) {
			font.drawInColor(g, ((Message) lines.elementAt(i)).text, px + 3, py + 2 + (i - first) * lineH, Graphics.LEFT | Graphics.TOP);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	// Other names the callers use for the members above.
	public void draw(Graphics g, int px, int py, boolean focused) { paint(g, px, py, focused); }
}
