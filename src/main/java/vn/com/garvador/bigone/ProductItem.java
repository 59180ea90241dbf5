/*
 * Represents a product row in a list: it stores the row's texts and type, formats both prices into
 * strings once at construction, and draws itself inside a clip. draw saves the current clip,
 * narrows it to the row, fills a highlight when selected, and draws an icon loaded lazily from
 * ImageCache before putting the clip back. Only the background and icon are drawn here; the text
 * fields are public for other code to read.
 */
package vn.com.garvador.bigone;

import app.album.Drawable;
import app.album.ImageCache;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Drawable item for a product in the item list
public final class ProductItem implements Drawable {
    private int imageId;
    public String title;
    public String subtitle;
    public String priceText;
    public String goldPriceText;
    public byte type;
    /**
     * Stays null until the first draw loads it; clearIcon makes the next draw fetch it again.
     */
    private Image icon;

    public ProductItem(int imgId, String title, String subtitle, int price, int goldPrice, byte type) {
        this.imageId = imgId;
        this.title = title;
        this.subtitle = subtitle;
        // For example, price 50 gives "50$" and goldPrice 3 gives "3G".
        this.priceText = new StringBuffer().append(price).append("$").toString();
        this.goldPriceText = new StringBuffer().append(goldPrice).append("G").toString();
        this.type = type;
    }

    public final void draw(Graphics g, int x, int y, int w, int h, boolean highlighted) {
        // The caller's clip is saved so that it can be restored at the end and later drawing is
        // not limited to this row.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x, y, w, h);

        // Highlight background
        if (highlighted) {
            g.setColor(0x9C4E00);
            g.fillRect(x, y, w, h);
        }

        // Draw icon
        if (imageId != -1) {
            if (icon == null) {
                // If the cache returns null, the fetch is tried again on the next draw.
                icon = ImageCache.getInstance().getImage(imageId, (byte) 13);
            }
            if (icon != null) {
                // Anchor 3 centres the icon at x + 21 and at the row's middle; y 40 and h 30 place
                // it at y 55.
                g.drawImage(icon, x + 21, y + (h >> 1), 3);
            }
        }

        g.setClip(clipX, clipY, clipW, clipH);
    }

    // Returns the image ID
    public final int getImageId() {
        return imageId;
    }

    // Clear the cached icon
    public final void clearIcon() {
        icon = null;
    }
}
