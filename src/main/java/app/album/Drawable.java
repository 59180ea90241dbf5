package app.album;

import javax.microedition.lcdui.Graphics;

/**
 * A cell of an ItemList2 grid, drawn into the cell rectangle.
 */
public interface Drawable {
	void draw(Graphics g, int x, int y, int width, int height, boolean selected);
}
