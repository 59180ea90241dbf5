package app.album;

import javax.microedition.lcdui.Graphics;

/**
 * A row of AlbumListScreen: the album's cover thumbnail, its name and its photo count. The album
 * with id -1 is the user's default album, which can be neither deleted nor renamed.
 */
public final class AlbumItem extends ThumbRow {
    private int id;
    private String name;
    private short photoCount;
    private byte privacy;

    /** cover is the photo id of the thumbnail, -1 for none; privacy the view level 1..4. */
    public AlbumItem(int id, String name, short photoCount, byte privacy, int cover) {
        super(cover);
        this.id = id;
        this.name = name;
        this.photoCount = photoCount;
        this.privacy = privacy;
        height = twoLineHeight();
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

    public void drawRow(Graphics g, int x, int y, int w, int h, boolean selected) {
        paintTwoLines(g, y, w, h, selected, name, photoCount + " \u1ea3nh");
    }

    public int getIndex() {
        return id;
    }
}
