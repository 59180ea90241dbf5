package app.album;

import javax.microedition.lcdui.Canvas;

/**
 * An ItemList whose ListItem rows all have the height given at construction.
 */
public class ResultList extends ItemList {

	public ResultList(int width, int height, int itemHeight, Canvas canvas) {
		super(width, height, canvas);
		this.itemHeight = itemHeight;
	}
}
