package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.AppMain;

/**
 * A row of FriendRequestScreen: the requester's avatar, nick and the time of the request. Its index
 * is the requester's id, which accepting or refusing sends back.
 */
public final class FriendRequestItem implements ItemSource {
    private int userId;
    private String userName;
    private int avatarId;
    private String time;
    private Image image;
    private int height;

    /** time is in seconds since 1970; avatarId -1 means no avatar. */
    public FriendRequestItem(int userId, String userName, int avatarId, int time) {
        this.userId = userId;
        this.userName = userName;
        this.avatarId = avatarId;
        this.time = Navigator.formatTime(time);
        height = AppMain.boldFont.getHeight() + AppMain.font.getHeight() + 2 * BlogResources.gapTiny;
        if (height < BlogResources.scaledMarginX) {
            height = BlogResources.scaledMarginX;
        }
    }

    public void drawRow(Graphics g, int x, int y, int w, int h, boolean selected) {
        if (selected) {
            g.setColor(BlogResources.highlightColor);
            g.fillRect(0, y, w, h);
        }
        if (avatarId != -1) {
            if (image == null) {
                image = ImageCache.getInstance().getImage(avatarId, (byte) 1);
            }
            if (image != null) {
                g.drawImage(image, 0, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        int textX = BlogResources.scaledMarginX + BlogResources.innerPadding;
        AppMain.boldFont.drawString(g, userName, textX, y + BlogResources.gapTiny, Graphics.TOP | Graphics.LEFT);
        AppMain.font.drawString(g, time, textX, y + BlogResources.gapTiny + AppMain.boldFont.getHeight(),
                Graphics.TOP | Graphics.LEFT);
        g.setColor(BlogResources.dividerColor);
        g.drawLine(0, y + height - 1, AppMain.canvas.getWidth(), y + height - 1);
    }

    /** Drops the avatar image; the next paint fetches it from the cache again. */
    public void setImage(Image image) {
        this.image = image;
    }

    public boolean isSelected() {
        return true;
    }

    public int getIndex() {
        return userId;
    }

    public void update(long time) {
    }

    public void reset() {
        image = null;
    }

    public int getCount() {
        return height;
    }

    public boolean canApply(boolean forward, boolean apply) {
        return false;
    }

    public int getSelectedIndex() {
        return -1;
    }

    public Bitmap getCurrentItem() {
        return null;
    }

    public int layoutItem(int px, int py, int x, int y, int w) {
        return -1;
    }
}
