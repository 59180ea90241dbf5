/*
 * Draws a 12-pixel box, with a tick when checked, and the caption to its right; its size is fixed
 * at construction from the font. The screen changes the state through toggle or setChecked.
 */
package app.album;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;

/**
 * A box with a caption to its right. The screen toggles it when Select is pressed on it.
 */
public class CheckBox extends Bitmap {
	private static final int BOX = 12;

	private String text;
	private boolean checked;

	public CheckBox(String text, boolean checked) {
		this.text = text;
		this.checked = checked;
		this.width = BOX + 4 + AppMain.font.stringWidth(text);
		this.height = Math.max(BOX, AppMain.font.getHeight());
		this.focusable = this.selectable = true;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void toggle() {
		checked = !checked;
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		// The box is centred in the row height, which is the larger of BOX and the font height.
		int boxY = y + ((height - BOX) >> 1);
		g.setColor(0xFFFFFF);
		g.fillRect(x, boxY, BOX, BOX);
		g.setColor(focused ? 0xF7A400 : 0x505050);
		g.drawRect(x, boxY, BOX - 1, BOX - 1);
		if (checked) {
			g.setColor(0x000000);
			// These two line segments draw the tick inside the 12-pixel box.
			g.drawLine(x + 2, boxY + 6, x + 5, boxY + 9);
			g.drawLine(x + 5, boxY + 9, x + 9, boxY + 2);
		}
		AppMain.font.drawString(g, text, x + BOX + 4, y + (height >> 1), Graphics.LEFT | Graphics.VCENTER);
	}
}
