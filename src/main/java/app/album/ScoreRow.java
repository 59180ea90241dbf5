/*
 * Builds a fixed-height list row for one member. The height and points text are computed once in
 * the constructor, and the icon is loaded lazily on the first draw. The badge at the right edge is
 * one frame of a shared sprite, chosen by kind.
 */
package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.AppMain;

/**
 * List row showing an icon, a name, a points label and a badge chosen by kind. getIndex returns
 * memberId, and getCount returns the row height.
 */
public final class ScoreRow implements ItemSource {
    private Image icon = null;
    public int memberId;
    public String name;
    private int iconId;
    private int rowHeight;
    private String label;
    public byte kind;
    private int labelY;

    public ScoreRow(int memberId, String name, int iconId, byte kind, int points) {
        this.label = "";
        // labelY is the label's offset below the name. The row is twice that tall, or
        // scaledMarginX if that is larger; for example, labelY 14 and scaledMarginX 24 give a
        // height of 28.
        this.labelY = BlogResources.itemGapLarge + BlogResources.gapSmall;
        this.memberId = memberId;
        this.name = name;
        this.iconId = iconId;
        this.kind = kind;
        // The label is a fixed prefix followed by the points in decimal.
        this.label = new StringBuffer().append("\u0110i\u1ec3m: ").append(String.valueOf(points)).toString();
        this.rowHeight = Math.max(BlogResources.scaledMarginX, 2 * this.labelY);
    }

    public final boolean isSelected() {
        // Always reports selected, while IconRow and SlotRow return their own flag.
        return true;
    }

    public final int getIndex() {
        return this.memberId;
    }

    public final void drawRow(Graphics graphics, int x, int y, int width, int height, boolean highlighted) {
        if (highlighted) {
            graphics.setColor(BlogResources.highlightColor);
            graphics.fillRect(0, y, width, height);
        }
        if (this.iconId != -1) {
            // The type-1 icon is fetched once unless setIcon supplied one; a null result is tried
            // again on the next draw.
            if (this.icon == null) {
                this.icon = ImageCache.getInstance().getImage(this.iconId, (byte)1);
            }
            if (this.icon != null) {
                graphics.drawImage(this.icon, 0, y, 16 | 4);
            }
        }
        // Text starts to the right of the icon column, at scaledMarginX plus innerPadding.
        AppMain.font.drawString(graphics, this.name, 0 + BlogResources.scaledMarginX + BlogResources.innerPadding, y, 16 | 4);
        AppMain.smallFont.drawString(graphics, this.label, 0 + BlogResources.scaledMarginX + BlogResources.innerPadding, y + this.labelY, 16 | 4);
        // No badge is drawn if the sprite is missing or kind is not 1, 2, 3 or 5. Kind 1 uses
        // frame 0, and the other kinds take their frame index from BlogResources. Badges sit 18
        // pixels in from the right edge and 2 pixels below the row's top.
        if (BlogResources.groupIcon16 != null) {
            if (this.kind == 1) {
                Bounds.drawFrame(graphics, width + 0 - 18, y + 2, 16 | 4, BlogResources.groupIcon16, 0, BlogResources.groupIcon16Frames);
            } else if (this.kind == 2) {
                Bounds.drawFrame(graphics, width + 0 - 18, y + 2, 16 | 4, BlogResources.groupIcon16, BlogResources.kindTwoB, BlogResources.groupIcon16Frames);
            } else if (this.kind == 3) {
                Bounds.drawFrame(graphics, width + 0 - 18, y + 2, 16 | 4, BlogResources.groupIcon16, BlogResources.kindOneB, BlogResources.groupIcon16Frames);
            } else if (this.kind == 5) {
                Bounds.drawFrame(graphics, width + 0 - 18, y + 2, 16 | 4, BlogResources.groupIcon16, BlogResources.kindFourB, BlogResources.groupIcon16Frames);
            }
        }
        graphics.setColor(BlogResources.dividerColor);
        // The divider spans the canvas width, on the row's last pixel line.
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

    public final void setIcon(Image image) {
        // Replaces the icon, so drawRow uses this image instead of fetching one from the cache.
        this.icon = image;
    }
}
