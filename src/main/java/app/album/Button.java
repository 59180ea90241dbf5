package app.album;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;

/**
 * A push button: a framed caption, highlighted while focused. Screens react to Select by comparing
 * the focused component's name.
 */
public class Button extends Bitmap {
	private static final int FILL = 0xDDDDDD;
	private static final int FILL_FOCUSED = 0xF7A400;
	private static final int BORDER = 0x505050;

	private String text = "";

	public Button(int width, int height) {
		this.width = width;
		this.height = height;
		this.focusable = this.selectable = true;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public String getText() {
		return text;
	}

	public void paint(Graphics g) {
		if (visible) {
			paint(g, x, y, Graphics.TOP | Graphics.LEFT, focused);
		}
	}

	/** Draws the button with its top left corner, or the point the anchor names, at (px, py). */
	public void paint(Graphics g, int px, int py, int anchor, boolean focused) {
		int left = Bounds.anchorLeft(px, width, anchor);
		int top = Bounds.anchorTop(py, height, anchor);
		g.setColor(focused ? FILL_FOCUSED : FILL);
		g.fillRoundRect(left, top, width, height, 6, 6);
		g.setColor(BORDER);
		g.drawRoundRect(left, top, width - 1, height - 1, 6, 6);
		AppMain.font.drawText(g, text, left + (width >> 1), top + (height >> 1), width - 4, Graphics.HCENTER | Graphics.VCENTER);
	}

	// Other names the callers use for the members above.
	public void setLabel(String text) { setText(text); }
	public void draw(Graphics g, int px, int py, int anchor, boolean focused) { paint(g, px, py, anchor, focused); }
}
