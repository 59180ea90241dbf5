package app.album;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;

/**
 * One row of an OptionList: a round mark, filled when the option is the selected one, and its label.
 */
public final class OptionItem {
	private final String label;
	private final int id;

	public OptionItem(OptionList owner, String label, int id) {
		this.label = label;
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** Draws the row at (x, y); cursor highlights it, selected fills the mark. */
	public void draw(Graphics g, int x, int y, boolean cursor, boolean selected) {
		if (cursor) {
			g.setColor(0xF7A400);
			g.fillRect(x, y - 2, AppMain.font.stringWidth(label) + 20, 16);
		}
		g.setColor(0x505050);
		g.drawArc(x + 2, y + 1, 10, 10, 0, 360);
		if (selected) {
			g.fillArc(x + 4, y + 3, 7, 7, 0, 360);
		}
		AppMain.font.drawString(g, label, x + 16, y, Graphics.LEFT | Graphics.TOP);
	}
}
