package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.AppMain;

/**
 * A row of AlbumListScreen: the album's cover thumbnail, its name and its photo count. The album
 * with id -1 is the user's default album, which can be neither deleted nor renamed.
 */
public final class AlbumItem implements ItemSource {
    private int id;
    private String name;
    private short photoCount;
    private byte privacy;
    private int cover;
    private Image image;
    private int height;

    /** cover is the photo id of the thumbnail, -1 for none; privacy the view level 1..4. */
    public AlbumItem(int id, String name, short photoCount, byte privacy, int cover) {
        this.id = id;
        this.name = name;
        this.photoCount = photoCount;
        this.privacy = privacy;
        this.cover = cover;
        height = AppMain.boldFont.getHeight() + AppMain.font.getHeight() + 2 * BlogResources.gapTiny;
        if (height < BlogResources.scaledMarginX) {
            height = BlogResources.scaledMarginX;
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte getPrivacy() {
        return privacy;
    }

    public void setPrivacy(byte privacy) {
        this.privacy = privacy;
    }

    /** Drops the cover image; the next paint fetches it from the cache again. */
    public void setImage(Image image) {
        this.image = image;
    }

    public void drawRow(Graphics g, int x, int y, int w, int h, boolean selected) {
        if (selected) {
            g.setColor(BlogResources.highlightColor);
            g.fillRect(0, y, w, h);
        }
        if (cover != -1) {
            if (image == null) {
                image = ImageCache.getInstance().getImage(cover, (byte) 1);
            }
            if (image != null) {
                g.drawImage(image, 0, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        int textX = BlogResources.scaledMarginX + BlogResources.innerPadding;
        AppMain.boldFont.drawString(g, name, textX, y + BlogResources.gapTiny, Graphics.TOP | Graphics.LEFT);
        AppMain.font.drawString(g, photoCount + " \u1ea3nh", textX, y + BlogResources.gapTiny + AppMain.boldFont.getHeight(),
                Graphics.TOP | Graphics.LEFT);
        g.setColor(BlogResources.dividerColor);
        g.drawLine(0, y + height - 1, AppMain.canvas.getWidth(), y + height - 1);
    }

    public boolean isSelected() {
        return true;
    }

    public int getIndex() {
        return id;
    }

    public void update(long time) {
    }

    public void reset() {
        image = null;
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
