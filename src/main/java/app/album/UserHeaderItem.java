package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.AppMain;

/**
 * The first row of a user's account (ProfileScreen): the avatar photo, the nick and the status line.
 * Selecting it opens the avatar photo. The row stands for userId's account as a whole, so its index
 * is 0, ahead of the menu entries.
 */
public final class UserHeaderItem extends ItemRow {
    private String userName;
    private TextViewer subtitle;
    /** The avatar photo id. */
    private int avatarId;
    private ImageView imageHolder;

    public UserHeaderItem(int userId, String userName, String subtitle, int avatarId) {
        this.userName = userName;
        this.avatarId = avatarId;
        short[] size = ImageCache.getSize((byte) 2);
        imageHolder = new ImageView(size[0], size[1], null);
        int textX = size[0] + 2 * BlogResources.innerPadding;
        this.subtitle = new TextViewer(AppMain.canvas.getWidth() - textX - BlogResources.innerPadding, 0,
                Graphics.TOP | Graphics.LEFT, AppMain.font);
        this.subtitle.setWrap(true);
        this.subtitle.setText(subtitle);
        int textHeight = AppMain.boldFont.getHeight() + BlogResources.gapTiny + this.subtitle.getHeight();
        height = 2 * BlogResources.gapTiny + (textHeight > size[1] ? textHeight : size[1]);
    }

    /** Holds the avatar image; setting it to null makes the next paint fetch it again. */
    public ImageView getImageHolder() {
        return imageHolder;
    }

    public void drawRow(Graphics g, int x, int y, int w, int h, boolean selected) {
        paintHighlight(g, y, w, h, selected);
        if (avatarId != AppMain.ownerRole && imageHolder.getImage() == null) {
            Image image = ImageCache.getInstance().getImage(avatarId, (byte) 2);
            imageHolder.setImage(image);
        }
        imageHolder.setPosition(BlogResources.innerPadding, y + BlogResources.gapTiny);
        imageHolder.paint(g);
        int textX = imageHolder.getWidth() + 2 * BlogResources.innerPadding;
        AppMain.boldFont.drawString(g, userName, textX, y + BlogResources.gapTiny, Graphics.TOP | Graphics.LEFT);
        subtitle.paint(g, textX, y + BlogResources.gapTiny + AppMain.boldFont.getHeight() + BlogResources.gapTiny,
                Graphics.TOP | Graphics.LEFT);
        paintDivider(g, y, AppMain.canvas.getWidth());
    }

    /** Row 0 of the account menu, before the entries 1..5. */
    public int getIndex() {
        return 0;
    }

    public void reset() {
        imageHolder.setImage(null);
    }
}
