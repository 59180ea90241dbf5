package app.album;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the list rows that keep no inner selection: the row is selected as a whole and is
 * height pixels tall. Holds the painting the rows share: the highlight of the selected row and
 * the divider under it.
 */
public abstract class ItemRow implements ItemSource {
    /** The row height. */
    protected int height;

    /** Fills the row (w x h at y) with the highlight colour when it is selected. */
    protected static void paintHighlight(Graphics g, int y, int w, int h, boolean selected) {
        if (selected) {
            g.setColor(BlogResources.highlightColor);
            g.fillRect(0, y, w, h);
        }
    }

    /** The divider line, width long, along the bottom of the row at y. */
    protected void paintDivider(Graphics g, int y, int width) {
        g.setColor(BlogResources.dividerColor);
        g.drawLine(0, y + height - 1, width, y + height - 1);
    }

    public boolean isSelected() {
        return true;
    }

    public void update(long time) {
    }

    public void reset() {
    }

    public int getCount() {
        return height;
    }

    public boolean canApply(boolean forward, boolean apply) {
        return false;
    }

    public int getSelectedIndex() {
        return -1;
    }

    public Bitmap getCurrentItem() {
        return null;
    }

    public int layoutItem(int px, int py, int x, int y, int w) {
        return -1;
    }
}
