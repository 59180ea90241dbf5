/*
 * Draws one list row: an optional icon, a title, and count and rank texts built once in the
 * constructor as the number followed by "$" or "G". The icon is fetched from ImageCache on first
 * draw and kept until clearIcon.
 */
package vn.com.garvador.bigone;

import app.album.BlogResources;
import app.album.ImageCache;
import app.album.ListItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayerListItem implements ListItem {
    private int iconId;
    private String title;
    private Image icon;
    private String countText;
    private String rankText;

    public PlayerListItem(int iconId, String title, int count, int rank, int value) {
        this.iconId = iconId;
        this.title = title;
        countText = (new StringBuffer()).append(count).append("$").toString();
        rankText = (new StringBuffer()).append(rank).append("G").toString();
    }

    public final void drawRow(Graphics g, int x, int y, int width, int height, boolean isSelected) {
        // The clip is narrowed to the row and restored at the end, so drawing here stays inside
        // this row.
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();
        g.clipRect(0, y, width, height);

        if (isSelected) {
            g.setColor(0x9C4E00);
            g.fillRect(0, y, width, height);
        }

        int startX = 0;
        if (iconId != -1) {
            // If the cache returns null, icon stays null and the fetch is retried on the next
            // draw.
            if (icon == null) {
                icon = ImageCache.getInstance().getImage(iconId, (byte) 7);
            }
            if (icon != null) {
                g.drawImage(icon, startX + 1 + (BlogResources.scaledSpacing >> 1),
                        y + (height >> 1), 3);
            }
        }

        // The title starts at scaledSpacing + 3 whether or not an icon exists, so titles line up.
        // With scaledSpacing 16, the icon is centred at x 9 (anchor 3 is HCENTER | VCENTER) and
        // the title starts at 19.
        startX += BlogResources.scaledSpacing + 3;
        AppMain.smallFont.drawString(g, title, startX, y + (height >> 1), 6);

        int rightX = width - 2;
        AppMain.smallFont.drawString(g, countText, rightX,
                y + (height >> 1) - 1, 0x28);
        AppMain.smallFont.drawString(g, rankText, rightX,
                y + (height >> 1) + 1, 0x18);

        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    public final void clearIcon() {
        icon = null;
    }

    public final void update(long tick) {
    }

    public final void reset() {
    }

    public final boolean isSelected() {
        return true;
    }

    public final int getIndex() {
        return iconId;
    }
}
