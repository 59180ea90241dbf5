/*
 * Draws a list row with one player's icon, name and score, and reports the player id as its index.
 */
package vn.com.garvador.bigone;

import app.album.ListItem;

import javax.microedition.lcdui.Graphics;

/**
 * Player info item for lists
 */
public final class PlayerItem implements ListItem {

    private int id;
    private String name;
    private int score;

    /**
     * Placeholder row: id -1, blank name, score 0.
     */
    public PlayerItem() {
        id = -1;
        name = "";
        score = 0;
    }

    public PlayerItem(int playerId, String playerName, int points) {
        id = playerId;
        name = playerName;
        score = points;
    }

    /**
     * Saves the clip, narrows it to this row, and restores it at the end so later drawing is not
     * limited by it. Icon and name are anchored left and vertically centred (anchor 6), the name
     * capped at width - 45 pixels; the score is right-aligned 2 pixels from the edge (anchor 10).
     */
    public void drawRow(Graphics g, int x, int y, int width, int height, boolean selected) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        g.clipRect(0, y, width, height);

        if (selected) {
            g.setColor(0x9C4E00);
            g.fillRect(0, y, width, height);
        }

        // Draw player icon
        g.drawImage(AppMain.rowIcon, 3, y + (height >> 1), 6);

        // Draw player name
        AppMain.font.drawText(g, name, 22, y + (height >> 1), width - 45, 6);

        // Draw score
        AppMain.font.drawText(g, score + "", width - 2, y + (height >> 1), 10);

        g.setClip(clipX, clipY, clipW, clipH);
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
