package vn.com.garvador.bigone;

import app.album.BlogResources;
import app.album.Drawable;

import javax.microedition.lcdui.Graphics;

/**
 * A game cell of GameSelectScreen's grid: the game's id and name.
 */
public final class GameOption implements Drawable {
    private String name;
    private int id;

    public GameOption(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final int getId() {
        return id;
    }

    public final void draw(Graphics g, int x, int y, int width, int height, boolean selected) {
        if (selected) {
            g.setColor(BlogResources.highlightColor);
            g.fillRoundRect(x, y, width, height, 8, 8);
        }
        g.setColor(BlogResources.dividerColor);
        g.drawRoundRect(x + 1, y + 1, width - 3, height - 3, 8, 8);
        // The first letter stands in for the game's picture; the name goes under it.
        int middle = x + (width >> 1);
        AppMain.bigFont.drawString(g, name.length() > 0 ? name.substring(0, 1) : "", middle, y + (height >> 1) - 4, Graphics.HCENTER | Graphics.BOTTOM);
        AppMain.smallFont.drawText(g, name, middle, y + height - 3, width - 4, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
