/*
 * Draws a list row with a one-line caption and a block of wrapped text 16 pixels below it; the row
 * height is the wrapped text height plus those 16 pixels, and its selection, layout and update
 * hooks do nothing.
 */
package vn.com.garvador.bigone;

import app.album.Bitmap;
import app.album.ItemSource;
import app.album.TextViewer;

import javax.microedition.lcdui.Graphics;

/**
 * List row with a caption line and wrapped text below it
 */
public final class ChatLine implements ItemSource {

    private TextViewer label;
    public String sender;
    public byte messageType;
    public String caption;
    public int messageId;

    public ChatLine(String message, int maxWidth) {
        label = new TextViewer(maxWidth, 0, 4, AppMain.font);
        label.setWrapped(true);
        label.setText(message);
        label.setWrapped(true);
        // -1 marks a line with no message id; getIndex returns this value as is.
        messageId = -1;
        messageType = 0;
    }

    public int getCount() {
        return label.getHeight() + 16;
    }

    public boolean isSelected() {
        return true;
    }

    public int getIndex() {
        return messageId;
    }

    public void reset() {
    }

    public void update(long delta) {
    }

    public boolean canApply(boolean forward, boolean wrap) {
        return false;
    }

    public Bitmap getCurrentItem() {
        return null;
    }

    public int getSelectedIndex() {
        return -1;
    }

    public int layoutItem(int x, int y, int w, int h, int index) {
        return -1;
    }

    public void drawRow(Graphics g, int x, int y, int w, int h, boolean selected) {
        // The highlight starts at x 0, not at the x argument, and spans the full given width.
        if (selected) {
            g.setColor(0x9C4E00);
            g.fillRect(0, y, w, h);
        }
        AppMain.textPainter.drawText(g, caption, 2, y, Graphics.LEFT | Graphics.TOP);
        label.draw(g, 0, y + 16);
    }
}
