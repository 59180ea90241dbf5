package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.GameFont;

/**
 * The soft-key menu: commands that open above the left soft key. Items have an id, a text and
 * maybe an icon frame (ActionMenu). Only enabled items are shown; up and down move the cursor over
 * them (wrapping), at most rows show at once, and the screen reads the id of the chosen one.
 */
public class OptionMenu extends Bitmap {
	/** Height of the soft-key bar the menu sits on. */
	private static final int SOFTKEY_BAR = 20;

	protected Vector items = new Vector();
	protected GameFont font;
	protected Canvas canvas;
	protected int rows;
	protected int rowHeight;
	protected int cursor = -1;
	/** Index of the first item shown. */
	protected int first;

	public OptionMenu(GameFont font, int rows, Canvas canvas) {
		this.font = font;
		this.rows = rows;
		this.canvas = canvas;
		this.focusable = this.selectable = true;
	}

	/** Adds a command; a disabled one stays hidden until setEnabled. */
	public void addItem(int id, String text, boolean disabled) {
		items.addElement(new Entry(id, text, null, 0, 0, !disabled));
	}

	/** Sizes the menu and puts it above the left soft key, after the items changed. */
	public void layout() {
		rowHeight = font.getHeight() + 4;
		width = 0;
		for (int i = 0; i < items.size(); i++) {
			int w = font.stringWidth(entry(i).text) + 16 + iconWidth(entry(i));
			if (w > width) {
				width = w;
			}
		}
		height = shownRows() * rowHeight + 4;
		x = 0;
		y = canvas.getHeight() - SOFTKEY_BAR - height;
		resetSelection();
	}

	public void clear() {
		items.removeAllElements();
		cursor = -1;
		first = 0;
	}

	public void setEnabled(int id, boolean enabled) {
		Entry e = find(id);
		if (e != null) {
			e.enabled = enabled;
		}
	}

	public void setItemText(int id, String text) {
		Entry e = find(id);
		if (e != null) {
			e.text = text;
		}
	}

	/** Puts the cursor on the first item shown. */
	public void resetSelection() {
		setSelectedIndex(0);
	}

	/** Puts the cursor on the index-th item shown. */
	public void setSelectedIndex(int index) {
		first = 0;
		cursor = index >= 0 && index < shownCount() ? index : (shownCount() > 0 ? 0 : -1);
		showCursor();
	}

	public int getSelectedIndex() {
		return cursor;
	}

	/** The id of the item under the cursor, -1 if no item is shown. */
	public int getSelectedId() {
		Entry e = shown(cursor);
		return e == null ? -1 : e.id;
	}

	public boolean handleKey(int key) {
		int n = shownCount();
		if ((key == 221 || key == 222) && n > 0) {
			cursor = (cursor + (key == 222 ? 1 : n - 1)) % n;
			showCursor();
			vn.com.garvador.bigone.AppMain.repaint();
			return true;
		}
		return false;
	}

	public int handlePointer(int px, int py) {
		if (!Bounds.contains(px, py, x, y + 2, width, shownRows() * rowHeight)) {
			return -1;
		}
		int index = first + (py - y - 2) / rowHeight;
		if (index >= shownCount()) {
			return -1;
		}
		cursor = index;
		return index;
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		g.setColor(0x2B2B2B);
		g.fillRect(x, y, width, height);
		g.setColor(0xF7A400);
		g.drawRect(x, y, width - 1, height - 1);
		paintRows(g, y + 2);
	}

	protected void paintRows(Graphics g, int top) {
		int end = Math.min(shownCount(), first + shownRows());
		for (int i = first; i < end; i++) {
			Entry e = shown(i);
			int rowY = top + (i - first) * rowHeight;
			if (i == cursor) {
				g.setColor(0xF7A400);
				g.fillRect(x + 2, rowY, width - 4, rowHeight);
			}
			int textX = x + 6;
			if (e.icon != null) {
				Bounds.drawFrame(g, x + 4, rowY + (rowHeight >> 1), Graphics.LEFT | Graphics.VCENTER, e.icon, e.frame, e.frameCount);
			}
			font.drawString(g, e.text, textX + iconWidth(e), rowY + (rowHeight >> 1), Graphics.LEFT | Graphics.VCENTER);
		}
	}

	protected int shownRows() {
		int n = shownCount();
		return n < rows ? n : rows;
	}

	protected int shownCount() {
		int n = 0;
		for (int i = 0; i < items.size(); i++) {
			if (entry(i).enabled) {
				n++;
			}
		}
		return n;
	}

	/** The index-th enabled item, or null. */
	protected Entry shown(int index) {
		for (int i = 0; i < items.size() && index >= 0; i++) {
			if (entry(i).enabled && index-- == 0) {
				return entry(i);
			}
		}
		return null;
	}

	protected static int iconWidth(Entry e) {
		return e.icon == null ? 0 : e.icon.getWidth() / Math.max(1, e.frameCount) + 4;
	}

	protected Entry entry(int index) {
		return (Entry) items.elementAt(index);
	}

	protected Entry find(int id) {
		for (int i = 0; i < items.size(); i++) {
			if (entry(i).id == id) {
				return entry(i);
			}
		}
		return null;
	}

	private void showCursor() {
		if (cursor < first) {
			first = cursor < 0 ? 0 : cursor;
		} else if (cursor >= first + rows) {
			first = cursor - rows + 1;
		}
	}

	/** One menu item. */
	protected static final class Entry {
		final int id;
		String text;
		final Image icon;
		final int frame;
		final int frameCount;
		boolean enabled;

		Entry(int id, String text, Image icon, int frame, int frameCount, boolean enabled) {
			this.id = id;
			this.text = text;
			this.icon = icon;
			this.frame = frame;
			this.frameCount = frameCount;
			this.enabled = enabled;
		}
	}

	// Other names the callers use for the members above.
	public void addOption(int id, String text, boolean disabled) { addItem(id, text, disabled); }
	public void build() { layout(); }
	public void refresh() { layout(); }
	public void pack() { layout(); }
	public void doLayout() { layout(); }
	public void update() { layout(); }
	public void show() { layout(); }
	public void prepare() { layout(); }
	public void setOptionEnabled(int id, boolean enabled) { setEnabled(id, enabled); }
	public void setItemEnabled(int id, boolean enabled) { setEnabled(id, enabled); }
	public void setItemActive(int id, boolean enabled) { setEnabled(id, enabled); }
	public void setLabel(int id, String text) { setItemText(id, text); }
}
