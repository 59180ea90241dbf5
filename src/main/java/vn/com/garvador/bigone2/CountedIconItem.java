/*
 * Draws one selectable list row with an icon, a title and a number near its right edge, keeping
 * the drawing inside the row's band. The row reports itemId as its index, and ticks and focus
 * changes do nothing.
 */
package vn.com.garvador.bigone2;

import javax.microedition.lcdui.Graphics;

import unnamed.ListRow;

/** An option with a text and an icon */
public final class CountedIconItem implements ListRow {
    private int itemId;
    private String title;
    private int badgeCount;

    public CountedIconItem() {
        itemId = -1;
        title = "";
        badgeCount = 0;
    }

    public CountedIconItem(int id, String caption, int count) {
        itemId = id;
        title = caption;
        badgeCount = count;
    }

    /**
     * Saves the clip, narrows it to the band from y with height h, paints, then restores the saved
     * clip, so later rows are drawn with the caller's clip. x is not used. The title starts at 22
     * and gets width w - 45, so it stays clear of the count drawn at w - 2. The icon, title and
     * count are all placed on the row's middle, y + h/2.
     */
    public void drawItem(Graphics g, int x, int y, int w, int h, boolean select) {
        int cl = g.getClipX();
        int ct = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(0, y, w, h);
        if (select) {
            g.setColor(10243584);
            g.fillRect(0, y, w, h);
        }
        g.drawImage(AppMain.badgeIcon, 3, (y + (h >> 1)), Graphics.LEFT | Graphics.VCENTER);
        AppMain.font.drawString(g, title, 22, y + (h >> 1), w - 45, 6);
        AppMain.font.drawString(g, badgeCount + "", w - 2, y + (h >> 1), 10);
        g.setClip(cl, ct, cw, ch);
    }

    public boolean isSelectable() {
        return true;
    }

    public int getIndex() {
        return itemId;
    }

    public void onTick(long currentTime) {
    }

    public void onFocus() {
    }
}
