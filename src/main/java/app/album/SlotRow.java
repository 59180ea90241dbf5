/*
 * Draws a list row for an AlbumScreen: up to four of its item thumbnails across the top, with its
 * wrapped title below them. The title viewer and the row height are built once in the constructor,
 * while the thumbnails are read from the album on every draw.
 */
package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.AppMain;

public final class SlotRow implements ItemSource {
    private boolean selected;
    private int rowHeight;
    private AlbumScreen game;
    private int turn;
    private TextViewer progressBar;
    private short tag = 0;

    public SlotRow(boolean flag, AlbumScreen game) {
        this.selected = false;
        // Copies the album's targetId at construction time; getIndex returns this copy.
        this.turn = game.targetId;
        this.game = game;
        int canvasWidth = AppMain.canvas.getWidth();
        // The width is the canvas width less 4, so the title wraps within the row.
        this.progressBar = new TextViewer(canvasWidth - 4, 0, 20, AppMain.font);
        this.progressBar.setWrapped(true);
        this.progressBar.setText(game.getTitle());
        this.progressBar.setOffset(0, 0);
        short[] size = ImageCache.getSize((byte)8);
        // The height stacks gapTiny, the type-8 thumbnail height, gapTiny, the title's wrapped
        // height and gapSmall.
        this.rowHeight = BlogResources.gapTiny + size[1] + BlogResources.gapTiny + this.progressBar.getTextHeight() + BlogResources.gapSmall;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final int getIndex() {
        return this.turn;
    }

    public final void drawRow(Graphics graphics, int x, int y, int width, int height, boolean highlighted) {
        byte padding = BlogResources.innerPadding;
        if (highlighted) {
            graphics.setColor(BlogResources.highlightColor);
            graphics.fillRect(0, y, width, height);
        }
        // At most four thumbnails fit in a row.
        int shown = this.game.getCount() > 4 ? 4 : this.game.getCount();
        for (int i = 0; i < shown; ++i) {
            // Uses the item's own image when it has one and the type-8 cached image otherwise.
            // Items with id -1 or no image are skipped but keep their position in the row.
            int imageId = this.game.getItem(i).getImageId();
            Image image = this.game.getItem(i).getImage();
            if (imageId == -1) continue;
            if (image == null) {
                image = ImageCache.getInstance().getImage(imageId, (byte)8);
            }
            if (image == null) continue;
            // x advances by the current image width plus innerPadding; for example, padding 2 and
            // 40-pixel images put the third thumbnail at 2 + 2 × 42 = 86.
            graphics.drawImage(image, BlogResources.innerPadding + i * (image.getWidth() + BlogResources.innerPadding) + 0, y + BlogResources.gapTiny, 16 | 4);
        }
        if (this.progressBar != null) {
            // The title's bottom ends gapSmall above the row's bottom edge.
            this.progressBar.paint(graphics, 0 + padding, y + this.rowHeight - this.progressBar.getTextHeight() - BlogResources.gapSmall);
        }
        graphics.setColor(BlogResources.dividerColor);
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

    public final short getTag() {
        return this.tag;
    }

    public final void setTag(short tag) {
        this.tag = tag;
    }
}
