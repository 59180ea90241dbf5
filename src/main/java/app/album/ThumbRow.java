package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.AppMain;

/**
 * A row with a thumbnail photo at its left (a cover or an avatar), which the image cache
 * supplies: the row keeps the image once the cache has it, and drops it on reset.
 */
public abstract class ThumbRow extends ItemRow {
    /** The photo id of the thumbnail, -1 for none. */
    private final int imageId;
    private Image image;

    protected ThumbRow(int imageId) {
        this.imageId = imageId;
    }

    /** Sets the thumbnail; null drops it, and the next paint asks the image cache again. */
    public void setImage(Image image) {
        this.image = image;
    }

    public void reset() {
        image = null;
    }

    /** Draws the thumbnail at the left of the row at y, once the image cache has it. */
    protected void paintThumb(Graphics g, int y) {
        if (imageId != -1) {
            if (image == null) {
                image = ImageCache.getInstance().getImage(imageId, (byte) 1);
            }
            if (image != null) {
                g.drawImage(image, 0, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /** The height of a row of two text lines (bold, then plain), at least as tall as the thumbnail. */
    protected static int twoLineHeight() {
        int h = AppMain.boldFont.getHeight() + AppMain.font.getHeight() + 2 * BlogResources.gapTiny;
        return h < BlogResources.scaledMarginX ? BlogResources.scaledMarginX : h;
    }

    /** A whole row of the thumbnail and two text lines beside it: title in bold, detail under it. */
    protected void paintTwoLines(Graphics g, int y, int w, int h, boolean selected, String title, String detail) {
        paintHighlight(g, y, w, h, selected);
        paintThumb(g, y);
        int textX = BlogResources.scaledMarginX + BlogResources.innerPadding;
        AppMain.boldFont.drawString(g, title, textX, y + BlogResources.gapTiny, Graphics.TOP | Graphics.LEFT);
        AppMain.font.drawString(g, detail, textX, y + BlogResources.gapTiny + AppMain.boldFont.getHeight(),
                Graphics.TOP | Graphics.LEFT);
        paintDivider(g, y, AppMain.canvas.getWidth());
    }
}
