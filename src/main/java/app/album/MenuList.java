package app.album;

import javax.microedition.lcdui.Canvas;

import vn.com.garvador.bigone.GameFont;

/**
 * An ActionMenu without a title, shown as the content of a screen (the main menu).
 */
public class MenuList extends ActionMenu {

	public MenuList(GameFont font, int width, int rows, Canvas canvas) {
		super(null, font, width, rows, canvas);
	}

	/** The game menu shows every item; its screen answers a disabled one itself (no bot: a message). */
	protected int shownCount() {
		return items.size();
	}

	protected Entry shown(int index) {
		return index >= 0 && index < items.size() ? entry(index) : null;
	}
}
