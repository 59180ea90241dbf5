package app.album;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.GameFont;

/**
 * A menu entry: an id, a label and a hint. The server sends the entries of its menus (reply
 * 4099); screens such as ProfileScreen list their own entries as rows; a disabled row cannot be
 * selected.
 */
public final class MenuEntry implements ListItem {
	public short id;
	public String label;
	public String hint = "";
	private GameFont font;
	private boolean enabled = true;

	public MenuEntry() {
	}

	public MenuEntry(String label, GameFont font, int id, boolean enabled) {
		this.label = label;
		this.font = font;
		this.id = (short) id;
		this.enabled = enabled;
	}

	public final void drawRow(Graphics g, int x, int y, int w, int h, boolean highlighted) {
		if (highlighted && this.enabled) {
			g.setColor(BlogResources.highlightColor);
			g.fillRect(0, y, w, h);
		}
		GameFont f = this.font != null ? this.font : AppMain.smallFont;
		f.drawText(g, this.label, x + BlogResources.innerPadding, y + (h >> 1), w - 2 * BlogResources.innerPadding, Graphics.LEFT | Graphics.VCENTER);
		g.setColor(BlogResources.dividerColor);
		g.drawLine(0, y + h - 1, w, y + h - 1);
	}

	public final boolean isSelected() {
		return this.enabled;
	}

	public final int getIndex() {
		return this.id;
	}

	public final void update(long time) {
	}

	public final void reset() {
	}
}
