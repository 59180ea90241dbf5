package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;

/**
 * A vertical, scrolling list of rows. ItemSource rows give their own height (getCount) and may
 * keep an inner focus that up and down move first; plain ListItem rows are itemHeight tall. Only
 * rows whose isSelected() is true can be selected.
 */
public class ItemList extends Pane {
	protected Vector items = new Vector();
	protected int selectedIndex = -1;
	/** Height of a ListItem row. */
	protected int itemHeight = 20;
	protected int paddingX;
	protected int paddingY;
	/** Sum of the row heights. */
	protected int totalHeight;
	protected int itemCount;
	/** Pixels scrolled from the top of the rows. */
	private int scrollY;
	private int contentHeight;
	private boolean focusEnabled = true;
	private ListListener listener;

	public ItemList(int width, int height, Canvas canvas) {
		super(width, height, canvas);
	}

	public void setItems(Vector rows) {
		items = rows == null ? new Vector() : rows;
		refresh();
	}

	/** Recomputes the heights after the rows changed and keeps the selection in range. */
	public void refresh() {
		itemCount = items.size();
		totalHeight = 0;
		for (int i = 0; i < itemCount; i++) {
			totalHeight += rowHeight(i);
		}
		contentHeight = totalHeight + 2 * paddingY;
		if (selectedIndex >= itemCount) {
			selectedIndex = itemCount - 1;
		}
		showSelected();
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
		refresh();
	}

	public void setContentHeight(int contentHeight) {
		this.contentHeight = contentHeight;
	}

	public void setListener(ListListener listener) {
		this.listener = listener;
	}

	/** With focus off no row is highlighted. */
	public void setFocusEnabled(boolean focusEnabled) {
		this.focusEnabled = focusEnabled;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/** Selects a row, -1 for none, and scrolls it into view. */
	public void setSelectedIndex(int index) {
		selectedIndex = index >= 0 && index < items.size() ? index : -1;
		showSelected();
	}

	public Object getSelectedItem() {
		return getItem(selectedIndex);
	}

	public Object getItem(int index) {
		return index >= 0 && index < items.size() ? items.elementAt(index) : null;
	}

	public int getCount() {
		return items.size();
	}

	/** Scrolls to the last row; with select true it also becomes the selected one. */
	public void scrollToEnd(boolean select) {
		if (select && !items.isEmpty()) {
			selectedIndex = items.size() - 1;
		}
		int total = contentHeight > totalHeight ? contentHeight : totalHeight;
		scrollY = total > height ? total - height : 0;
	}

	/** Lets every row drop what it holds, e.g. its images. */
	public void release() {
		for (int i = 0; i < items.size(); i++) {
			((ListItem) items.elementAt(i)).reset();
		}
	}

	public void update(long elapsed) {
		for (int i = 0; i < items.size(); i++) {
			((ListItem) items.elementAt(i)).update(elapsed);
		}
	}

	protected void paintClipped(Graphics g) {
		int rowY = y + paddingY - scrollY;
		for (int i = 0; i < items.size(); i++) {
			int h = rowHeight(i);
			if (rowY + h > y && rowY < y + height) {
				((ListItem) items.elementAt(i)).drawRow(g, x + paddingX, rowY, width - 2 * paddingX, h,
						focusEnabled && i == selectedIndex);
			}
			rowY += h;
		}
	}

	/**
	 * Up and down (221, 222) first move the inner focus of the selected row, then the selection.
	 * Left and right (223, 224) only go to the selected row; false tells the screen to use them.
	 * The directions 0 to 3 (up, down, left, right, as BaseScreen.onNavigate numbers them) are
	 * taken as those keys.
	 */
	public boolean handleKey(int key) {
		if (key >= 0 && key <= 3) {
			key += 221;
		}
		boolean forward = key == 222 || key == 224;
		if (key != 221 && key != 222 && key != 223 && key != 224) {
			return false;
		}
		Object row = getSelectedItem();
		if (row instanceof ItemSource && ((ItemSource) row).canApply(forward, true)) {
			showSelected();
			AppMain.repaint();
			return true;
		}
		if (key == 223 || key == 224) {
			return false;
		}
		int step = forward ? 1 : -1;
		for (int i = selectedIndex + step; i >= 0 && i < items.size(); i += step) {
			if (((ListItem) items.elementAt(i)).isSelected()) {
				selectedIndex = i;
				showSelected();
				if (listener != null) {
					listener.onSelectionChanged(i);
				}
				AppMain.repaint();
				return true;
			}
		}
		int old = scrollY;
		scrollY += step * itemHeight;
		clampScroll();
		if (old != scrollY) {
			AppMain.repaint();
			return true;
		}
		return false;
	}

	/** Selects the row at (px, py) and returns its index, or -1. */
	public int handlePointer(int px, int py) {
		if (!visible || !Bounds.contains(px, py, x, y, width, height)) {
			return -1;
		}
		int rowY = y + paddingY - scrollY;
		for (int i = 0; i < items.size(); i++) {
			int h = rowHeight(i);
			if (py >= rowY && py < rowY + h) {
				ListItem row = (ListItem) items.elementAt(i);
				if (!row.isSelected()) {
					return -1;
				}
				selectedIndex = i;
				if (row instanceof ItemSource) {
					((ItemSource) row).layoutItem(px, py, x + paddingX, rowY, width - 2 * paddingX);
				}
				if (listener != null) {
					listener.onSelectionChanged(i);
				}
				AppMain.repaint();
				return i;
			}
			rowY += h;
		}
		return -1;
	}

	private int rowHeight(int index) {
		Object row = items.elementAt(index);
		return row instanceof ItemSource ? ((ItemSource) row).getCount() : itemHeight;
	}

	private void showSelected() {
		if (selectedIndex >= 0) {
			int top = paddingY;
			for (int i = 0; i < selectedIndex; i++) {
				top += rowHeight(i);
			}
			int bottom = top + rowHeight(selectedIndex);
			if (top < scrollY) {
				scrollY = top;
			} else if (bottom > scrollY + height) {
				scrollY = bottom - height;
			}
		}
		clampScroll();
	}

	private void clampScroll() {
		int total = contentHeight > totalHeight ? contentHeight : totalHeight;
		if (scrollY > total - height) {
			scrollY = total - height;
		}
		if (scrollY < 0) {
			scrollY = 0;
		}
	}

	// Other names the callers use for the members above.
	public void setOffset(int x, int y) { setPosition(x, y); }
	public void setMargins(int x, int y) { setPosition(x, y); }
	public Object getSelected() { return getSelectedItem(); }
	public Object getCurrent() { return getSelectedItem(); }
	public Object getCurrentItem() { return getSelectedItem(); }
	public void select(int index) { setSelectedIndex(index); }
	public void setIndex(int index) { setSelectedIndex(index); }
	public int getIndex() { return getSelectedIndex(); }
	public int next() { return getSelectedIndex(); }
	public void update() { refresh(); }
	public void layoutItems() { refresh(); }
	public void refreshLayout() { refresh(); }
	public void doLayout() { refresh(); }
	public void draw(Graphics g) { paint(g); }
}
