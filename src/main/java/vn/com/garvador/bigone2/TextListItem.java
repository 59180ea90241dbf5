/*
 * Non-interactive list row showing a caption line above a wrapped message. It can be selected and
 * highlighted, but it handles no keys, has no action, and answers -1 to hit tests and focus
 * queries.
 */
package vn.com.garvador.bigone2;

import javax.microedition.lcdui.Graphics;

import unnamed.Action;
import unnamed.ListItem;
import unnamed.MessageView;

/** A list item that display text */
public final class TextListItem implements ListItem {
    private MessageView control;

    /**
     * Public fields set by the caller; the constructor leaves caption null.
     */
    public String caption;
    public String value;
    public int index;
    public byte flags;

    public TextListItem(String text, int w) {
        control = new MessageView(w, 0, 4, AppMain.font);
        control.setEnabled(true);
        control.setText(text);
        control.setEnabled(true);
        index = -1;
        flags = 0;
    }

    /**
     * The 16 extra pixels are the caption line that drawItem places above the message, which
     * starts at y + 16. Changing one offset means changing the other.
     */
    public int getHeight() {
        return control.getTextHeight() + 16;
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean onKey(boolean fire, boolean repeated) {
        return false;
    }

    public Action getAction() {
        return null;
    }

    public int getFocusIndex() {
        return -1;
    }

    public int getIndex() {
        return index;
    }

    public int hitTest(int px, int py, int w, int h, int scrollPos) {
        return -1;
    }

    public void onFocus() {
    }

    /**
     * When selected, the highlight fills the whole row width. The caption is drawn at x 2 on the
     * row's top, and the message below it from x 0.
     */
    public void drawItem(Graphics g, int x, int y, int w, int h, boolean select) {
        if (select) {
            g.setColor(10243584);
            g.fillRect(0, y, w, h);
        }
        AppMain.textRenderer.drawText(g, caption, 2, y, 20);
        control.paintAt(g, 0, y + 16);
    }

    public void onTick(long currentTime) {
    }
}
