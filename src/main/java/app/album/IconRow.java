/*
 * Draws a list row holding one icon centered horizontally, with a divider line underneath. The
 * icon is fetched lazily from ImageCache, with a fixed image type of 5, the first time the row is
 * drawn. The row height, reported through getCount, is computed once in the constructor from that
 * type's image size.
 */
package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.AppMain;

public final class IconRow implements ItemSource {
    private Image icon = null;
    private int iconId;
    private boolean selected = false;
    private int rowHeight;
    private byte iconType = 5;
    private short tag = 0;

    public IconRow(boolean flag, byte type, int iconId) {
        this.iconId = iconId;
        if (this.iconId != -1) {
            // The height is gapSmall plus the 10-pixel top margin used in drawRow plus the type-5
            // image height; with iconId -1 it stays 0.
            this.rowHeight = BlogResources.gapSmall + (10 + ImageCache.getSize(this.iconType)[1]);
        }
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final int getIndex() {
        return this.iconId;
    }

    public final void drawRow(Graphics graphics, int x, int y, int width, int height, boolean highlighted) {
        if (highlighted) {
            graphics.setColor(BlogResources.highlightColor);
            graphics.fillRect(0, y, width, height);
        }
        if (this.iconId != -1) {
            short left;
            // The icon is fetched once and kept; if the cache returns null, the fetch is tried
            // again on the next draw.
            if (this.icon == null) {
                this.icon = ImageCache.getInstance().getImage(this.iconId, this.iconType);
            }
            if (this.icon != null) {
                // Half of the spare width; for example, width 176 and a 40-pixel icon give left =
                // 68.
                left = (short)(width - this.icon.getWidth() >> 1);
                graphics.drawImage(this.icon, 0 + left, y + 10, 16 | 4);
            }
        }
        graphics.setColor(BlogResources.dividerColor);
        // The divider sits on the row's last pixel line and spans the whole canvas width, not the
        // width passed in.
        graphics.drawLine(0, y + this.rowHeight - 1, 0 + AppMain.canvas.getWidth(), y + this.rowHeight - 1);
    }

    public final void reset() {
    }

    public final void update(long time) {
    }

    public final boolean canApply(boolean first, boolean second) {
        return false;
    }

    public final int getSelectedIndex() {
        return -1;
    }

    public final Bitmap getCurrentItem() {
        return null;
    }

    public final int getCount() {
        return this.rowHeight;
    }

    public final int layoutItem(int index, int x, int y, int width, int height) {
        return -1;
    }

    public final void setTag(short tag) {
        this.tag = tag;
    }

    public final short getTag() {
        return this.tag;
    }
}
