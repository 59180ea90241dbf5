package vn.com.garvador.bigone;

import app.album.BlogResources;
import app.album.ImageCache;
import app.album.ListItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Row of the shop's item tab: the item's picture (image type 14, as large as the row), its name,
 * and under it the price followed by "$" and the second price followed by "G".
 */
public final class MemberItem implements ListItem {
    private int itemId;
    private String name;
    private String priceText;
    private Image icon;

    public MemberItem(int itemId, String name, int price, int goldPrice, int value) {
        this.itemId = itemId;
        this.name = name;
        this.priceText = price + "$  " + goldPrice + "G";
    }

    public final void drawRow(Graphics g, int x, int y, int width, int height, boolean highlighted) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(0, y, width, height);

        if (highlighted) {
            g.setColor(0x9C4E00);
            g.fillRect(0, y, width, height);
        }

        // The picture is fetched once and kept; clearIcon forces a reload and a missing picture
        // is asked for again on every draw.
        if (icon == null) {
            icon = ImageCache.getInstance().getImage(itemId, (byte) 14);
        }
        if (icon != null) {
            g.drawImage(icon, 1, y + 1, Graphics.LEFT | Graphics.TOP);
        }

        int textX = BlogResources.scaledMarginX + 4;
        AppMain.smallFont.drawText(g, name, textX, y + (height >> 1) - 1, width - textX - 2,
                Graphics.LEFT | Graphics.BOTTOM);
        AppMain.smallFont.drawString(g, priceText, textX, y + (height >> 1) + 1,
                Graphics.LEFT | Graphics.TOP);

        g.setClip(clipX, clipY, clipW, clipH);
    }

    public final void clearIcon() {
        icon = null;
    }

    public final boolean isSelected() {
        return true;
    }

    /** The item id, sent with the buy request and used to open its picture. */
    public final int getIndex() {
        return itemId;
    }

    public final void update(long time) {
    }

    public final void reset() {
    }
}
