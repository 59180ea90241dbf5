package app.album;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A component that holds others (rows, cells or child components) and paints them inside its own
 * rectangle: what lies outside is clipped away, and the clip is given back afterwards.
 */
public abstract class Pane extends Bitmap {
	protected Canvas canvas;

	protected Pane(int width, int height, Canvas canvas) {
		this.width = width;
		this.height = height;
		this.canvas = canvas;
		this.focusable = this.selectable = true;
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(x, y, width, height);
		paintClipped(g);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/** Paints the content while the clip is the component's rectangle. */
	protected abstract void paintClipped(Graphics g);
}
