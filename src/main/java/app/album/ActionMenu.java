package app.album;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.GameFont;

/**
 * A popup menu of items with icons, under a title, centred on the screen. The menu carries an int
 * tag (setId) so a screen with several menus can tell which one was used.
 */
public class ActionMenu extends OptionMenu {
	private String title;
	private int id;

	public ActionMenu(String title, GameFont font, int width, int rows, Canvas canvas) {
		super(font, rows, canvas);
		this.title = title;
		this.width = width;
	}

	/** Adds an item showing frame frameIndex of an icon strip of frameCount frames. */
	public void addItem(int id, String text, Image strip, int frameIndex, int frameCount, boolean disabled) {
		items.addElement(new Entry(id, text, strip, frameIndex, frameCount, !disabled));
	}

	/** Adds an item with a single icon. */
	public void addItem(int id, String text, Image icon, boolean disabled) {
		addItem(id, text, icon, 0, 1, disabled);
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	private int titleHeight() {
		return title == null || title.length() == 0 ? 0 : font.getHeight() + 4;
	}

	/** Sizes the menu for the items shown and centres it on the screen. */
	public void layout() {
		rowHeight = font.getHeight() + 4;
		for (int i = 0; i < items.size(); i++) {
			Entry e = entry(i);
			if (e.icon != null && e.icon.getHeight() + 2 > rowHeight) {
				rowHeight = e.icon.getHeight() + 2;
			}
		}
		height = titleHeight() + shownRows() * rowHeight + 4;
		x = (canvas.getWidth() - width) >> 1;
		y = (canvas.getHeight() - height) >> 1;
		resetSelection();
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		g.setColor(0x2B2B2B);
		g.fillRect(x, y, width, height);
		int top = titleHeight();
		if (top > 0) {
			g.setColor(0x6A6A6A);
			g.fillRect(x, y, width, top);
			font.drawString(g, title, x + (width >> 1), y + (top >> 1), Graphics.HCENTER | Graphics.VCENTER);
		}
		g.setColor(0xF7A400);
		g.drawRect(x, y, width - 1, height - 1);
		paintRows(g, y + top + 2);
	}

	public int handlePointer(int px, int py) {
		return super.handlePointer(px, py - titleHeight());
	}

	// Other names the callers use for the members above.
	public void setCommand(int id) { setId(id); }
	public void setTag(int id) { setId(id); }
	public int getTag() { return getId(); }
	public int getCommandId() { return getId(); }
}
