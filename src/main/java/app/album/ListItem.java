/*
 * Contract for a list row: drawing with a highlight, selection state, an index, timed updates and
 * reset.
 */
package app.album;

import javax.microedition.lcdui.Graphics;

public interface ListItem {
    void drawRow(Graphics graphics, int x, int y, int width, int height, boolean highlighted);

    boolean isSelected();

    int getIndex();

    void update(long time);

    void reset();
}
