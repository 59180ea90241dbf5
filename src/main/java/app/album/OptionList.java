package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import vn.com.garvador.bigone.AppMain;

/**
 * Vertical list of selectable options rendered as text rows. Each item is an
 * {@link OptionItem}; one option may be flagged as the currently-selected one.
 */
public final class OptionList extends Bitmap {

	/** Pixel height of each option row. */
	private static final int ROW_HEIGHT = 20;

	private Vector items;
	private int cursor;
	/** Id of the option currently marked as selected, -1 if none. */
	private int selectedId;

	/**
	 * Creates an empty option list with the given fixed pixel width.
	 */
	public OptionList(int width) {
		this.width = width;
		this.height = 0;
		this.focusable = true;
		this.selectable = true;
		this.selectedId = -1;
		this.items = new Vector();
		this.cursor = -1;
	}

	/** Marks the option with the given id as selected. */
	public void setSelectedId(int id) {
		this.selectedId = id;
	}

	/** Returns the id of the option currently selected, or -1 if none. */
	public int getSelectedId() {
		return this.selectedId;
	}

	public void addOption(int id, String label) {
		OptionItem item = new OptionItem(this, label, id);
		items.addElement(item);
		// Each item adds 20 px, so three items make the list 60 px tall.
		height += ROW_HEIGHT;
	}

	private void drawItems(Graphics g, int sx, int sy, int align, boolean focused) {
		if (!visible)
			return;
		int x = sx;
		int y = sy;
		// Anchor bits follow Graphics: 1 is HCENTER, 8 is RIGHT, 2 is VCENTER and 32 is BOTTOM.
		if ((align & 1) > 0) {
			x = sx - (width >> 1);
		} else if ((align & 8) > 0) {
			x = sx - width;
		}
		if ((align & 2) > 0) {
			y = sy - (height >> 1);
		} else if ((align & 32) > 0) {
			y = sy - height;
		}
		// The caller's clip is saved and restored, so painting the list leaves it unchanged.
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		g.clipRect(x, y, width, height);

		int numItems = items.size();
		// The first row starts 8 px below the top edge. findItemAt uses the same offset.
		y += 8;
		for (int i = 0; i < numItems; i++) {
			OptionItem item = (OptionItem) items.elementAt(i);
			item.draw(g, sx, y + i * ROW_HEIGHT, focused && cursor == i,
					selectedId == item.getId());
		}
		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}

	/**
	 * Paints the list at its current position and anchor.
	 */
	public void paint(Graphics g) {
		drawItems(g, x, y, anchor, focused);
	}

	/**
	 * Paints the list at its position offset by (dx, dy).
	 */
	public void paintAt(Graphics g, int dx, int dy) {
		drawItems(g, x + dx, y + dy, anchor, focused);
	}

	public void selectFirst() {
		// Does nothing on an empty list.
		if (!items.isEmpty()) {
			cursor = 0;
			selectedId = ((OptionItem) items.elementAt(0)).getId();
		}
	}

	public boolean handleKey(int key) {
		boolean consumed = true;
		// 221 moves up and 222 moves down. At either end the cursor is clamped and the key is
		// reported as not consumed.
		if (key == 221) {
			cursor--;
			if (cursor < 0) {
				cursor = 0;
				consumed = false;
			}
		} else if (key == 222) {
			cursor++;
			if (cursor > items.size() - 1) {
				cursor = items.size() - 1;
				consumed = false;
			}
		} else if (key == -203 && cursor >= 0 && cursor < items.size()) {
			selectedId = ((OptionItem) items.elementAt(cursor)).getId();
		} else {
			consumed = false;
		}
		if (consumed) {
			AppMain.repaint();
		}
		return consumed;
	}

	/**
	 * Returns the index of the option at (px, py), or -1 if none. A hit moves
	 * the cursor to that option; Select is triggered in either case.
	 */
	public int findItemAt(int px, int py) {
		if (!visible)
			return -1;
		int top = y;
		if ((anchor & 2) > 0) {
			top = y - (height >> 1);
		} else if ((anchor & 32) > 0) {
			top = y - height;
		}
		int numItems = items.size();
		int i = 0;
		top += 8;
		for (; i < numItems; i++) {
			if (Bounds.contains(px, py, x, top + i * ROW_HEIGHT,
					width, ROW_HEIGHT - 6)) {
				cursor = i;
				handleKey(-203);
				return i;
			}
		}
		handleKey(-203);
		return -1;
	}

	public int getContentHeight() {
		return height;
	}
}
