/*
 * Lays out Drawable cells in a centred grid and draws the rows from firstRow down that fit the
 * height. layout() derives the column count from columnCount or from the width, then clamps the
 * selection. showSelected() shifts firstRow so the selected row stays among the visible rows. Key
 * and pointer input both go through select(), which updates the selection, tells the listener and
 * repaints. A new column setting takes effect only on the next layout() call.
 */
package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;

/**
 * A grid of Drawable cells filled row by row. The arrow keys move the selection; rows scroll
 * into view.
 */
public class ItemList2 extends Pane {
	private Vector items = new Vector();
	private int cellWidth;
	private int cellHeight;
	/** Space around each cell. */
	private int cellPadding;
	private int rowSpacing;
	/** 0: as many columns as fit the width. */
	private int columnCount;
	private boolean scrollable = true;
	private int columns = 1;
	private int selectedIndex = -1;
	/** Index of the first row shown. */
	private int firstRow;
	private ListListener listener;

	public ItemList2(int width, int height, int cellWidth, int cellHeight, Canvas canvas) {
		super(width, height, canvas);
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
	}

	public void setItems(Vector cells) {
		items = cells == null ? new Vector() : cells;
		layout();
	}

	public void setPadding(int cellPadding) {
		this.cellPadding = cellPadding;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public void setRowSpacing(int rowSpacing) {
		this.rowSpacing = rowSpacing;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setListener(ListListener listener) {
		this.listener = listener;
	}

	/** Works out the columns and keeps the selection in range, after cells or sizes changed. */
	public void layout() {
		int slot = cellWidth + 2 * cellPadding;
		// Example: width 240, cellWidth 40 and cellPadding 4 give a slot of 48, and 240 / 48 = 5
		// columns; a slot of 0 falls back to one column.
		columns = columnCount > 0 ? columnCount : (slot > 0 ? width / slot : 1);
		if (columns < 1) {
			columns = 1;
		}
		if (selectedIndex >= items.size()) {
			selectedIndex = items.size() - 1;
		}
		// An empty list keeps -1; otherwise the first cell is selected when none was.
		if (selectedIndex < 0 && !items.isEmpty()) {
			selectedIndex = 0;
		}
		showSelected();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index >= 0 && index < items.size() ? index : -1;
		showSelected();
		if (listener != null && selectedIndex >= 0) {
			listener.onSelectionChanged(selectedIndex);
		}
	}

	public Object getSelectedItem() {
		return selectedIndex >= 0 ? items.elementAt(selectedIndex) : null;
	}

	private int rowStep() {
		return cellHeight + 2 * cellPadding + rowSpacing;
	}

	private int visibleRows() {
		int rows = height / rowStep();
		return rows < 1 ? 1 : rows;
	}

	private void showSelected() {
		// Without scrolling the grid always starts at row 0, and cells below the height are simply
		// not drawn.
		if (selectedIndex < 0 || !scrollable) {
			firstRow = 0;
			return;
		}
		int row = selectedIndex / columns;
		if (row < firstRow) {
			firstRow = row;
		} else if (row >= firstRow + visibleRows()) {
			firstRow = row - visibleRows() + 1;
		}
	}

	protected void paintClipped(Graphics g) {
		int slot = cellWidth + 2 * cellPadding;
		// The width left over by the slots is split across both sides, which centres the grid.
		int left = x + ((width - columns * slot) >> 1);
		for (int i = firstRow * columns; i < items.size(); i++) {
			int row = i / columns - firstRow;
			int cellY = y + row * rowStep() + cellPadding;
			// Cells are filled row by row, so the first cell below the bottom edge ends the loop.
			if (cellY >= y + height) {
				break;
			}
			int cellX = left + (i % columns) * slot + cellPadding;
			((Drawable) items.elementAt(i)).draw(g, cellX, cellY, cellWidth, cellHeight, i == selectedIndex);
		}
	}

	/** Left and right step one cell, up and down one row; false at the edges. */
	public boolean handleKey(int key) {
		int next;
		switch (key) {
		case 221:
			next = selectedIndex - columns;
			break;
		case 222:
			next = selectedIndex + columns;
			break;
		case 223:
			next = selectedIndex - 1;
			break;
		case 224:
			next = selectedIndex + 1;
			break;
		default:
			return false;
		}
		// Right and left move by index, so they wrap to the next or previous row; only the first
		// and last cells return false.
		if (next < 0 || next >= items.size()) {
			return false;
		}
		select(next);
		return true;
	}

	public int handlePointer(int px, int py) {
		if (!visible || !Bounds.contains(px, py, x, y, width, height)) {
			return -1;
		}
		int slot = cellWidth + 2 * cellPadding;
		int left = x + ((width - columns * slot) >> 1);
		if (px < left || px >= left + columns * slot) {
			return -1;
		}
		// Example: columns 4, rowStep 50, firstRow 2 and slot 48 with a point 120 pixels down and
		// 100 across gives row 2 + 2 = 4 and column 2, index 18.
		int index = ((py - y) / rowStep() + firstRow) * columns + (px - left) / slot;
		if (index >= items.size()) {
			return -1;
		}
		select(index);
		return index;
	}

	private void select(int index) {
		setSelectedIndex(index);
		AppMain.repaint();
	}

	// Other names the callers use for the members above.
	public void setCellPadding(int cellPadding) { setPadding(cellPadding); }
	public void setInsets(int x, int y) { setPosition(x, y); }
	public int getSelectedId() { return getSelectedIndex(); }
	public void refresh() { layout(); }
	public void draw(Graphics g) { paint(g); }
}
