package vn.com.garvador.bigone;

import app.album.BlogResources;
import app.album.Bounds;
import app.album.ConversationItem;
import app.album.GuildInfo;
import app.album.ImageCache;
import app.album.ListItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One player row of a player list (reply 4101): search results, the players of a room, the top
 * players. status is the play state as FriendInfo has it: 0 offline, 1 or 4 free, 2 at a table that
 * can be joined, other values playing; type is the game of that table.
 */
public final class SearchEntry implements ListItem {
    public int id;
    public String name;
    public byte status;
    public byte type;
    public byte rank;
    public int money;
    /** The avatar photo id, -1 for none. */
    public int iconId;
    public String text;
    public byte flags;
    public byte level;
    /** The avatar once loaded; dropped again by the list screen to free memory. */
    public Image image;

    public SearchEntry(GuildInfo info) {
        this.id = info.guildId;
        this.name = info.guildName;
        this.status = info.status;
        this.type = info.role;
        this.rank = info.rank;
        this.money = info.memberCount;
        this.iconId = info.fee;
        this.text = info.description;
        this.flags = info.flags;
        this.level = info.level;
    }

    /**
     * A player of a room as reply 4136 lists it: kind is the play state, flag the game of the
     * player's table and text the status line.
     */
    public SearchEntry(ConversationItem item) {
        this.id = item.id;
        this.name = item.name;
        this.status = item.kind;
        this.type = item.flag;
        this.iconId = -1;
        this.text = item.text;
        this.level = item.level;
    }

    /** The same player as the friend actions of UserActions take it. */
    public FriendInfo toFriend() {
        return new FriendInfo(id, name, iconId, level, type, status);
    }

    /** The height of a row of these players: the name over the status line, 2 pixels above and below (at least 20). */
    public static int rowHeight() {
        return Math.max(AppMain.font.getHeight() + AppMain.smallFont.getHeight() + 4, 20);
    }

    public final void drawRow(Graphics g, int x, int y, int width, int height, boolean highlighted) {
        if (highlighted) {
            g.setColor(BlogResources.highlightColor);
            g.fillRect(x, y, width, height);
        }
        int textX = x + 2;
        if (iconId != -1) {
            if (image == null) {
                image = ImageCache.getInstance().getImage(iconId, (byte) 1);
            }
            if (image != null) {
                g.drawImage(image, x + 1, y + (height >> 1), Graphics.LEFT | Graphics.VCENTER);
            }
            textX += BlogResources.scaledMarginX;
        }
        int lineHeight = AppMain.font.getHeight();
        int top = y + ((height - lineHeight - AppMain.smallFont.getHeight()) >> 1);
        // A level badge (levels 1 to 9) sits at the right edge; the name stops before it.
        int nameWidth = width - (textX - x) - 26;
        if (level > 0 && level <= 9) {
            Bounds.drawFrame(g, x + width - 2, y + (height >> 1), Graphics.RIGHT | Graphics.VCENTER, AppMain.levelImages, level - 1, 9);
        }
        AppMain.font.drawText(g, name, textX, top, nameWidth, Graphics.LEFT | Graphics.TOP);
        AppMain.smallFont.drawText(g, getStatusText(), textX, top + lineHeight, nameWidth, Graphics.LEFT | Graphics.TOP);
    }

    /** The second line: where the player is, then the status text or the money. */
    private String getStatusText() {
        String state;
        if (status == 0) {
            state = "Offline";
        } else if (status == 1 || status == 4) {
            state = "R\u1ea3nh";
        } else {
            state = "\u0110ang ch\u01a1i " + RoomFormat.getGameName(type);
        }
        String detail = text != null && text.length() > 0 ? text : Bounds.format(money, '.') + "$";
        return state + " - " + detail;
    }

    public final boolean isSelected() {
        return true;
    }

    public final int getIndex() {
        return id;
    }

    public final void update(long time) {
        // The row has no animation.
    }

    public final void reset() {
        image = null;
    }
}
