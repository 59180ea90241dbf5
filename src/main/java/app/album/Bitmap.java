package app.album;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every on-screen component: position, size, anchor, focus, visibility and a name that
 * screens compare to find out which component is focused. Keys arrive as the normalized codes of
 * DeviceKeys (221 up, 222 down, 223 left, 224 right, 225 fire, -203 select).
 */
public abstract class Bitmap {
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	/** Graphics anchor bits: the box lies at (x, y) by them, for drawing and for taps. */
	protected int anchor;
	protected boolean focused;
	protected boolean focusable;
	protected boolean selectable;
	protected boolean visible = true;
	protected int paddingX;
	protected int paddingY;
	private String name = "";

	public abstract void paint(Graphics g);

	/** Paints the component moved by (dx, dy), for example by its container and its scroll. */
	public void paintAt(Graphics g, int dx, int dy) {
		g.translate(dx, dy);
		paint(g);
		g.translate(-dx, -dy);
	}

	/** Returns true when the key was used. A plain component uses none. */
	public boolean handleKey(int key) {
		return false;
	}

	/** Returns 0 when (px, py) lies on the component, -1 otherwise. */
	public int handlePointer(int px, int py) {
		return visible && Bounds.contains(px, py, Bounds.anchorLeft(x, width, anchor),
				Bounds.anchorTop(y, height, anchor), width, height) ? 0 : -1;
	}

	/** Animation tick; components without animation keep their state. */
	public void update(long elapsed) {
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Shows and enables the component, or hides it and takes it out of the focus order. */
	public void setActive(boolean active) {
		visible = focusable = selectable = active;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
		this.focusable = selectable;
	}

	public boolean isFocusable() {
		return visible && focusable;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public boolean isFocused() {
		return focused;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setPadding(int paddingX, int paddingY) {
		this.paddingX = paddingX;
		this.paddingY = paddingY;
	}

	// Other names the callers use for the members above.
	public void setId(String name) { setName(name); }
	public String getLabel() { return getName(); }
	public int getContentWidth() { return getWidth(); }
	public int getContentHeight() { return getHeight(); }
}
