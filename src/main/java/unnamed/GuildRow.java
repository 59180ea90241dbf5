/*
 * Holds one guild as a list row: its ids, name, wrapped description, level, member count, and an
 * optional icon and badge. layoutRow computes the row height, and paintRow draws the row. The icon
 * and badge are fetched from ResourceManager on first paint and cached. The row takes no focus or
 * pointer input of its own.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import vn.com.garvador.bigone2.AppMain;

public final class GuildRow implements ListItem {

    public int id;

    public int kind;

    public int sortKey;

    private String title;

    private short level = 0;

    private String levelText = "";

    private short memberCount = 0;

    private String memberText = "";

    /**
     * Wrapped description text. Its height sets most of the row height.
     */
    private MessageView description;

    public int badgeId;

    private String subtitle;

    private Image icon;

    private Image badge;

    public int extra;

    private byte flags;

    /**
     * Resource id of the icon, where -1 means no icon. badgeId uses -1 the same way.
     */
    private int iconId;

    private int rowHeight;

    /**
     * Arguments land in differently named fields: flags goes to badgeId, role to extra, and
     * decorMask to flags.
     */
    public GuildRow(int guildId, int roleKey, int resourceId, String infoText,
                    String description, int flags, short level, short memberCount,
                    int iconId, String right, int role, byte decorMask) {
        id = guildId;
        kind = roleKey;
        sortKey = resourceId;
        title = infoText;
        // The description gets the share of canvas width not taken by Theme.textPercent, minus 4.
        // With a 240 px canvas and textPercent 25, that is 75 * 240 / 100 - 4 = 176.
        int w = (100 - Theme.textPercent) * AppMain.canvas.getWidth()
                / 100 - 4;
        this.description = new MessageView(w, 0, 20, AppMain.smallFont);
        this.description.setWrap(true);
        this.description.setText(description);
        this.description.setInsets(0, 0);
        this.iconId = iconId;
        this.level = level;
        levelText = String.valueOf(level);
        this.memberCount = memberCount;
        memberText = String.valueOf(memberCount);
        this.badgeId = flags;
        this.subtitle = right;
        this.extra = role;
        this.flags = decorMask;
        // Layout runs last because it needs the description height and badgeId.
        layoutRow();
    }

    /**
     * Draws from x 0 at the given y. w sets where the subtitle is right-aligned and, together with
     * h, the highlight area when b is true.
     */
    public final void paintRow(Graphics g, int x, int y, int w, int h, boolean b) {
        if (b) {
            g.setColor(Theme.highlightColor);
            g.fillRect(0, y, w, h);
        }
        if (iconId != -1) {
            // Loaded on first paint and cached. A null from the resource manager means the load is
            // tried again on the next paint.
            if (icon == null) {
                icon = ResourceManager.getInstance().getImage(iconId, (byte) 1);
            }
            if (icon != null) {
                g.drawImage(icon, 0, y, Graphics.LEFT | Graphics.TOP);
            }
        }
        // Left column: the member count goes first, then the level one icon width below it. With
        // no members, the level takes the top slot.
        int top = y + Theme.indent + Theme.padding;
        if (memberCount > 0) {
            if (Theme.iconSheet != null) {
                Painter.drawFrame(g, 0, top, Graphics.LEFT | Graphics.TOP,
                                Theme.iconSheet, Theme.levelFrame, Theme.frameSize);
            }
            AppMain.smallFont.drawString(g, memberText, 0
                            + Theme.iconWidth, top, Graphics.LEFT | Graphics.TOP);
            top += Theme.iconWidth;
        }
        if (level > 0) {
            if (Theme.iconSheet != null) {
                Painter.drawFrame(g, 0, top, Graphics.LEFT | Graphics.TOP,
                                Theme.iconSheet, Theme.memberFrame, Theme.frameSize);
            }
            AppMain.smallFont.drawString(g, levelText, 0
                            + Theme.iconWidth, top, Graphics.LEFT | Graphics.TOP);
        }
        AppMain.font.drawString(g, title, 0 + Theme.indent
                        + Theme.margin, y, Graphics.LEFT | Graphics.TOP);
        description.paintAt(g, 0 + Theme.indent
                        + Theme.margin, y + Theme.lineHeight + Theme.padding);
        if (badgeId != -1) {
            if (badge == null) {
                badge = ResourceManager.getInstance().getImage(badgeId, (byte) 2);
            }
            if (badge != null) {
                g.drawImage(badge, 0 + Theme.indent
                                + Theme.margin, y + Theme.lineHeight + Theme.padding
                                + description.getHeight()
                                + Theme.padding, Graphics.LEFT | Graphics.TOP);
            }
        }
        // The subtitle sits right-aligned at w, on the line that layoutRow reserves at the bottom
        // of the row.
        AppMain.smallFont.drawString(g, subtitle, w + 0, y + rowHeight
                        - Theme.lineHeight - Theme.bottomPad, Graphics.RIGHT
                        | Graphics.TOP);
        g.setColor(Theme.separatorColor);
        // Separator on the row's last pixel line.
        g.drawLine(0, y + rowHeight - 1, 0 + AppMain.canvas.getWidth(), y
                        + rowHeight - 1);
    }

    public final boolean isEnabled() {
        return true;
    }

    public final int getId() {
        return id;
    }

    public final void tick(long ts) {
    }

    public final void dispose() {
    }

    public final int getRowHeight() {
        return rowHeight;
    }

    /**
     * Rows take no focus or hits: handleFocus returns false and hitTest returns -1.
     */
    public final boolean handleFocus(boolean highlighted, boolean selected) {
        return false;
    }

    public final int getActionIndex() {
        return -1;
    }

    public final Action getFocusedComponent() {
        return null;
    }

    public final int hitTest(int val, int min, int max, int ctx,
                    int mask) {
        return -1;
    }

    public final void setIcon(Image img) {
        this.icon = img;
    }

    public final void setBadge(Image img) {
        this.badge = img;
    }

    public final byte getFlags() {
        return flags;
    }

    /**
     * The level can change the left column height, so the row is laid out again.
     */
    public final void setLevel(short v) {
        level = v;
        levelText = String.valueOf(v);
        layoutRow();
    }

    private void layoutRow() {
        // Right column: title line, padding, description, padding, subtitle line and bottom pad.
        // For example, lineHeight 16, padding 2, a 30 px description and bottomPad 3 give 69.
        rowHeight = Theme.lineHeight + Theme.padding + description.getHeight()
                        + Theme.padding + Theme.lineHeight + Theme.bottomPad;
        if (badgeId != -1) {
            // Badge space comes from the second entry of the size table for image kind 2, plus
            // padding, matching where paintRow draws the badge.
            short[] sizes = ResourceManager.getSizes((byte) 2);
            int avatarH = sizes[1];
            rowHeight += avatarH + Theme.padding;
        }
        // The row is at least as tall as the left column: indent plus padding, plus iconWidth and
        // padding for each of member count and level that is shown.
        int h = Theme.indent + Theme.padding;
        if (memberCount > 0) {
            h += Theme.iconWidth + Theme.padding;
        }
        if (level > 0) {
            h += Theme.iconWidth + Theme.padding;
        }
        if (rowHeight < h) {
            rowHeight = h;
        }
    }

    public final short getLevel() {
        return level;
    }
}
