package vn.com.garvador.bigone;

import app.album.BlogResources;
import app.album.Bounds;
import app.album.ListItem;

import javax.microedition.lcdui.Graphics;

/**
 * A row of the room list: a room with its players, tables and bet, or (id -1) the heading that
 * starts a group of rooms. Headings cannot be selected.
 */
public final class RoomEntry implements ListItem {
    public int id;
    public int playerCount;
    public int tableCount;
    public int betLevel;
    public byte group;
    public int status;

    /** list is the room list screen the row belongs to. */
    public RoomEntry(RoomListScreen list, int id, int playerCount, int tableCount, int betLevel, byte group, int status) {
        this.id = id;
        this.playerCount = playerCount;
        this.tableCount = tableCount;
        this.betLevel = betLevel;
        this.group = group;
        this.status = status;
    }

    public static String getGroupName(int group) {
        switch (group) {
            case 1:
                return "Ph\u00f2ng th\u01b0\u1eddng";
            case 2:
                return "Ph\u00f2ng cao c\u1ea5p";
            case 3:
                return "Ph\u00f2ng VIP";
            default:
                return "Nh\u00f3m " + group;
        }
    }

    public final void drawRow(Graphics g, int x, int y, int width, int height, boolean highlighted) {
        int middle = y + (height >> 1);
        if (id == -1) {
            g.setColor(BlogResources.dividerColor);
            g.fillRect(x, y, width, height);
            AppMain.boldFont.drawString(g, getGroupName(group), x + (width >> 1), middle, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        if (highlighted) {
            g.setColor(BlogResources.highlightColor);
            g.fillRect(x, y, width, height);
        }
        // A dot shows how full the room is: green open, orange busy, red full.
        g.setColor(status <= 0 ? 0x00A000 : status == 1 ? 0xFF9900 : 0xD00000);
        g.fillArc(x + 3, middle - 3, 7, 7, 0, 360);
        AppMain.font.drawString(g, "P." + id, x + 14, middle, Graphics.LEFT | Graphics.VCENTER);
        String bet = betLevel > 0 ? Bounds.format(betLevel, '.') + "$" : "T\u1ef1 do";
        AppMain.smallFont.drawString(g, playerCount + " ng\u01b0\u1eddi / " + tableCount + " b\u00e0n", x + 50, middle, Graphics.LEFT | Graphics.VCENTER);
        AppMain.smallFont.drawString(g, bet, x + width - 3, middle, Graphics.RIGHT | Graphics.VCENTER);
    }

    public final boolean isSelected() {
        return id != -1;
    }

    public final int getIndex() {
        return id;
    }

    public final void update(long time) {
        // Rows do not animate.
    }

    public final void reset() {
        // Nothing is cached.
    }
}
