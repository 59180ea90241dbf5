/*
 * Draws an image at a given position and, when focused, outlines the area with two nested
 * highlight rectangles. The image is looked up in ImageCache with type 8 on the first draw and
 * kept for later draws; setImage can replace it, and setting null makes the next draw look it up
 * again.
 */
package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Lightweight {@link Drawable} backed by a cached {@link Image}
 * with optional focus/highlight border outline.
 */
public final class BorderedImage implements Drawable {

    private int cacheKey;
    private int imageId= -1;
    private Image image= null;

    public BorderedImage(int cacheKey, int imageId) {
        this.cacheKey= cacheKey;
        this.imageId= imageId;
    }


    public void draw(Graphics g, int x, int y, int width, int height, boolean focused) {
        if (imageId!=-1) {
            if (image == null) {
                // The cache returns null until the download has arrived, so this lookup repeats on
                // each draw until then.
                image= ImageCache.getInstance().getImage(imageId, (byte) 8);
            }
            if (image != null) {
                g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (focused) {
            g.setColor(BlogResources.highlightColor);
            g.drawRect(x+1, y+1, width-2, height-2);
            g.drawRect(x, y, width, height);
        }
    }

    public int getCacheKey() { return cacheKey; }
    public int getImageId() { return imageId; }
    public Image getImage() { return image; }
    public void setImage(Image image) { this.image = image; }
}
