/*
 * Shows one photo as a two-row list and acts on it from the menu. setPhoto fills the list with a
 * photo row and a text row; the text row carries the owner, the formatted date and the joined
 * texts. The centre key runs option 0. Each option that sends a request first tells the target
 * screen to come back here, then sends with this screen as the listener. getArgs returns the photo
 * id that setPhoto stored, and resume sends request 97 again with it, so the screen can be rebuilt
 * from those arguments.
 */
package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;

/**
 * One photo with its owner, date, title and texts (reply 4153 to request 97 [photoId]). The centre
 * key opens it in PhotoViewScreen; the menu comments on it or goes to its owner.
 */
public final class PhotoDetailScreen extends BaseScreen {
    /**
     * Made lazily by getInstance; clears drops it so the next call builds a new one.
     */
    private static PhotoDetailScreen instance;
    private ItemList list;
    private Vector rows;
    private PhotoInfo photo;
    private IconRow photoRow;
    /**
     * Set by the screen that opens this one before its request 97 is answered, and handed to
     * PhotoViewScreen.open by option 0.
     */
    private byte avatarFlag;

    static {
        Static.regClass(5);
        cinitclone();
    }

    public PhotoDetailScreen() {
        screenId = 43;
        // Fills the space between the 20-pixel title bar and the soft keys, the same layout
        // PagedListScreen.createList uses.
        list = new ItemList(getWidth(), getHeight() - 41, AppMain.canvas);
        list.setPosition(0, 20);
        rows = new Vector();
        // The item ids 0 to 4 are the cases of onOption, and five rows let every item show at
        // once.
        optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
        optionMenu.addItem(0, "Xem \u1ea3nh", false);
        optionMenu.addItem(1, "B\u00ecnh lu\u1eadn", false);
        optionMenu.addItem(2, "T\u00e0i kho\u1ea3n", false);
        optionMenu.addItem(3, "Xem t\u01b0\u1eddng", false);
        optionMenu.addItem(4, "M\u00e0n h\u00ecnh ch\u00ednh", false);
        // Must follow the adds: layout sizes the menu from the items present and puts the cursor
        // on the first one.
        optionMenu.layout();
        setContent(list);
    }

    public static PhotoDetailScreen getInstance() {
        if (instance == null) {
            instance = new PhotoDetailScreen();
        }
        return instance;
    }

    /** Whether the photo may be made the viewer's avatar in PhotoViewScreen (1 yes). */
    public void setAvatarFlag(byte avatarFlag) {
        this.avatarFlag = avatarFlag;
    }

    public void setPhoto(PhotoInfo photo) {
        this.photo = photo;
        // Kept so getArgs, and through it resume, asks for this same photo again.
        targetId = photo.photoId;
        setTitle(photo.title.length() > 0 ? photo.title : "\u1ea2nh");
        String text = photo.description;
        // Joins the texts: description "a" and detail "b" give "a\nb"; an empty description gives
        // just "b"; an empty detail leaves the description as it is.
        if (photo.detail.length() > 0) {
            text = text.length() > 0 ? text + "\n" + photo.detail : photo.detail;
        }
        // Kept in a field because options 0 and 1 hand this same row on to the next screen.
        photoRow = new IconRow(false, (byte) 5, photo.photoId);
        // The vector is reused, so it is emptied first; otherwise a second setPhoto would add rows
        // after the old ones.
        rows.removeAllElements();
        rows.addElement(photoRow);
        rows.addElement(new ListRow(photo.photoId, photo.ownerId, photo.ownerId, photo.ownerName, text, -1, (short) 0,
                (short) 0, -1, Navigator.formatTime(photo.createdAt), photo.photoId, photo.status));
        list.setItems(rows);
        // Starts on the text row at index 1, not on the photo row at index 0.
        list.setSelectedIndex(1);
    }

    public void paint(Graphics g) {
        paintBackground(g);
        list.paint(g);
        paintTitle(g);
        paintSoftKeys(g);
    }

    public void updateSoftKeys() {
        if (!isOverlayOpen()) {
            setSoftKeys(1, 1, 1, "Menu", "Tr\u1edf v\u1ec1", "Xem \u1ea3nh");
        } else {
            super.updateSoftKeys();
        }
    }

    protected void onSelect() {
        onOption(0);
    }

    protected void onOption(int id) {
        // Before the first setPhoto there is no photo, so every option is ignored.
        if (photo == null) {
            return;
        }
        switch (id) {
            case 0:
                PhotoViewScreen.getInstance().setReturnScreen(this);
                PhotoViewScreen.open(photo.photoId, photo.ownerId, null, avatarFlag, false, photoRow, (byte) 1);
                break;
            case 1:
                FriendService comments = FriendService.getInstance();
                // The second argument is true only when the viewer owns the photo.
                comments.open(photoRow, photo.ownerId == AppMain.currentUser.id);
                comments.setReturnScreen(this);
                AppMain.sendRequest(this, 64, true, new Object[]{new Integer(photo.photoId), new Integer(0)});
                break;
            case 2:
                ProfileScreen.getInstance().setReturnScreen(this);
                AppMain.sendRequest(this, 69, true, new Object[]{new Integer(photo.ownerId)});
                break;
            case 3:
                FeedScreen feed = FeedScreen.getInstance();
                feed.setReturnScreen(this);
                // The mode is set before the request goes out, so it is already in place when the
                // wall reply arrives.
                feed.mode = 1;
                AppMain.sendRequest(this, 61, true,
                        new Object[]{new Integer(photo.ownerId), new Integer(0), new Byte((byte) 1), new Integer(-1)});
                break;
            case 4:
                Navigator.getInstance().goTo(Navigator.MAIN);
                break;
        }
    }

    public Object[] getArgs() {
        return new Object[]{new Integer(targetId)};
    }

    public void resume(Object[] args) {
        // The flag is raised before the request is sent again.
        BlogResources.isReady = true;
        AppMain.sendRequest(this, 97, true, args);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
