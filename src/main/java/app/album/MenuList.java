package app.album;

import lib.Canvas;
import vn.com.garvador.bigone.GameFont;

/**
 * An ActionMenu without a title, shown as the content of a screen (the main menu).
 */
public class MenuList extends ActionMenu {

	public MenuList(GameFont font, int width, int rows, Canvas canvas) {
		super(null, font, width, rows, canvas);
	}
}
