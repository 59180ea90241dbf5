package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A form: children placed relative to its top left corner, one of them focused. Up and down move
 * the focus between focusable children and scroll the content when it is taller than the form.
 */
public class Container extends Pane {
	/** Pixels scrolled by one key press when there is no focusable child in that direction. */
	private static final int SCROLL_STEP = 20;

	protected Vector children = new Vector();
	/** Vertical offset of the children, 0 or negative. */
	protected int scrollY;
	private int contentHeight;
	private int focusIndex = -1;

	public Container(int width, int height, Canvas canvas) {
		super(width, height, canvas);
	}

	public void add(Bitmap child) {
		children.addElement(child);
	}

	/** The height of the scrollable content; 0 means the form height. */
	public void setContentHeight(int contentHeight) {
		this.contentHeight = contentHeight;
		clampScroll();
	}

	/** Re-checks focus and scroll after children were added or switched on or off. */
	public void doLayout() {
		Bitmap focusedChild = getFocused();
		if (focusedChild == null || !focusedChild.isFocusable()) {
			moveFocus(-1, 1);
		}
		clampScroll();
		showFocused();
	}

	public Bitmap getFocused() {
		if (focusIndex < 0 || focusIndex >= children.size()) {
			return null;
		}
		return (Bitmap) children.elementAt(focusIndex);
	}

	public void setFocus(Bitmap child) {
		focusAt(children.indexOf(child));
	}

	/** Focuses the child with the given index (in add order), -1 for none. */
	public void setSelectedIndex(int index) {
		focusAt(index);
	}

	/** The focus moves through here, so a subclass's own setSelectedIndex (PopupDialog) keeps it. */
	private void focusAt(int index) {
		Bitmap old = getFocused();
		if (old != null) {
			old.setFocused(false);
		}
		focusIndex = index >= 0 && index < children.size() ? index : -1;
		Bitmap now = getFocused();
		if (now != null) {
			now.setFocused(true);
			showFocused();
		}
	}

	/** Scrolls back to the top and focuses the first focusable child. */
	public void resetScroll() {
		scrollY = 0;
		focusAt(-1);
		moveFocus(-1, 1);
	}

	protected void paintClipped(Graphics g) {
		for (int i = 0; i < children.size(); i++) {
			Bitmap child = (Bitmap) children.elementAt(i);
			if (child.isVisible() && child.getY() + scrollY < height && child.getY() + scrollY + child.getHeight() > 0) {
				child.paintAt(g, x, y + scrollY);
			}
		}
	}

	/** The focused child gets the key first; up and down then move the focus or scroll. */
	public boolean handleKey(int key) {
		Bitmap focusedChild = getFocused();
		if (focusedChild != null && focusedChild.handleKey(key)) {
			return true;
		}
		if (key != 221 && key != 222) {
			return false;
		}
		int step = key == 222 ? 1 : -1;
		boolean moved = moveFocus(focusIndex, step);
		if (!moved) {
			int old = scrollY;
			scrollY -= step * SCROLL_STEP;
			clampScroll();
			moved = old != scrollY;
		}
		if (moved) {
			vn.com.garvador.bigone.AppMain.repaint();
		}
		return moved;
	}

	public int handlePointer(int px, int py) {
		if (!visible || !Bounds.contains(px, py, x, y, width, height)) {
			return -1;
		}
		for (int i = 0; i < children.size(); i++) {
			Bitmap child = (Bitmap) children.elementAt(i);
			if (child.isFocusable() && child.handlePointer(px - x, py - y - scrollY) >= 0) {
				focusAt(i);
				vn.com.garvador.bigone.AppMain.repaint();
				return i;
			}
		}
		return -1;
	}

	public void update(long elapsed) {
		for (int i = 0; i < children.size(); i++) {
			((Bitmap) children.elementAt(i)).update(elapsed);
		}
	}

	/** Focuses the next focusable child after index in direction step; false if there is none. */
	private boolean moveFocus(int index, int step) {
		for (int i = index + step; i >= 0 && i < children.size(); i += step) {
			if (((Bitmap) children.elementAt(i)).isFocusable()) {
				focusAt(i);
				return true;
			}
		}
		return false;
	}

	private void showFocused() {
		Bitmap child = getFocused();
		if (child == null) {
			return;
		}
		if (child.getY() + scrollY < 0) {
			scrollY = -child.getY();
		} else if (child.getY() + child.getHeight() + scrollY > height) {
			scrollY = height - child.getY() - child.getHeight();
		}
		clampScroll();
	}

	private void clampScroll() {
		int total = contentHeight > height ? contentHeight : height;
		if (scrollY < height - total) {
			scrollY = height - total;
		}
		if (scrollY > 0) {
			scrollY = 0;
		}
	}

	// Other names the callers use for the members above.
	public void layout() { doLayout(); }
	/** Called after children were switched on or off; PopupDialog also sets its soft keys here. */
	public void onClose() { doLayout(); }
	public boolean handleKeyEvent(int key) { return handleKey(key); }
	public void draw(Graphics g) { paint(g); }
}
