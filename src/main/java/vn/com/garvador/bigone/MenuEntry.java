package vn.com.garvador.bigone;

import app.album.Drawable;
import app.album.ListItem;

import javax.microedition.lcdui.Graphics;

/**
 * An entry with an id and a text. As a grid cell of the main menu it shows its text, an unread
 * badge, and puts its text in its screen's title while highlighted. As a row of the top-up list it
 * also carries its payment type (0 SMS, 1 card form) and a value shown at the right.
 */
public final class MenuEntry implements Drawable, ListItem {
    private BaseScreen owner;
    private int id;
    private int type;
    private String text;
    private int value;
    private int badge;

    public MenuEntry(BaseScreen owner, int id, String text) {
        this.owner = owner;
        this.id = id;
        this.text = text;
        this.type = -1;
    }

    public MenuEntry(int id, int type, String text, int value) {
        this.id = id;
        this.type = type;
        this.text = text;
        this.value = value;
    }

    public MenuEntry(int id, int type, String text) {
        this(id, type, text, 0);
    }

    public static int idOf(MenuEntry entry) {
        return entry.id;
    }

    public int getId() {
        return id;
    }

    /** The command the entry stands for in its screen's switch: its id. */
    public int getCommand() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /** Number shown on the cell's badge; 0 hides it. */
    public void setBadge(int count) {
        badge = count;
    }

    public void draw(Graphics g, int x, int y, int w, int h, boolean selected) {
        if (selected) {
            g.setColor(0x9C4E00);
            g.fillRect(x - 1, y - 1, w + 2, h + 2);
            if (owner != null && !text.equals(owner.title)) {
                owner.setTitle(text);
            }
        }
        g.setColor(0x303030);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
        AppMain.smallFont.drawText(g, text, x + (w >> 1), y + (h >> 1), w - 4, Graphics.HCENTER | Graphics.VCENTER);
        if (badge > 0) {
            String count = String.valueOf(badge);
            int bw = AppMain.smallFont.stringWidth(count) + 4;
            g.setColor(0xCC0000);
            g.fillRect(x + w - bw, y, bw, AppMain.smallFont.getHeight());
            AppMain.smallFont.drawString(g, count, x + w - 2, y, Graphics.RIGHT | Graphics.TOP);
        }
    }

    public void drawRow(Graphics g, int x, int y, int width, int height, boolean highlighted) {
        if (highlighted) {
            g.setColor(0x9C4E00);
            g.fillRect(0, y, width, height);
        }
        AppMain.font.drawString(g, text, x + 2, y + (height >> 1), Graphics.LEFT | Graphics.VCENTER);
        if (value > 0) {
            AppMain.font.drawString(g, value + "$", width - 2, y + (height >> 1), Graphics.RIGHT | Graphics.VCENTER);
        }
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
    }
}
