/*
 * Shows one page of network photos and opens the detail of the one chosen. open sends request 96
 * for page 0 with the caller as listener. The reply reaches setPhotos, which stores the paging
 * state and the avatar option, rebuilds the rows and sets the title. PagedListScreen calls
 * requestPage when the user pages; that updates page and the title at once, and the next setPhotos
 * overwrites both with the server's values. getArgs and resume replay the current page request.
 */
package app.album;

import java.util.Vector;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;

/**
 * A page of photos from the whole network (reply 4152 to request 96 [page, listType]; list type 0
 * is the newest photos). Each row shows the photo's thumbnail under its title; selecting one asks
 * for its details (request 97 [photoId], reply 4153, PhotoDetailScreen).
 */
public final class PhotoListScreen extends PagedListScreen {
    private static PhotoListScreen instance;
    private ItemList list;
    private Vector rows;
    /**
     * Starts as an empty array, not null, so updateSoftKeys and onSelect work before any reply has
     * come.
     */
    private PhotoInfo[] photos = new PhotoInfo[0];
    private short listType;
    /** 1 when the viewer may make one of these photos the avatar, passed on to the photo screens. */
    private byte option;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public PhotoListScreen() {
        screenId = 39;
        // createList also makes the list the screen's content.
        list = createList();
        rows = new Vector();
        optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
        optionMenu.addItem(0, "M\u00e0n h\u00ecnh ch\u00ednh", false);
        optionMenu.layout();
    }

    protected ItemList getList() {
        return list;
    }

    public static PhotoListScreen getInstance() {
        if (instance == null) {
            instance = new PhotoListScreen();
        }
        return instance;
    }

    public void open(BaseScreen caller, short listType) {
        setReturnScreen(caller);
        // The caller, not this screen, is the listener of the first request.
        AppMain.sendRequest(caller, 96, true, new Object[]{new Integer(0), new Integer(listType)});
    }

    public void setPhotos(PhotoInfo[] photos, short listType, int page, int pageCount, byte option) {
        this.photos = photos;
        this.listType = listType;
        this.page = page;
        this.pageCount = pageCount;
        this.option = option;
        updateTitle();
        rows.removeAllElements();
        for (int i = 0; i < photos.length; i++) {
            PhotoInfo p = photos[i];
            // The photo title is shown as the row's name, and the owner's name followed by the
            // date is shown as its time line.
            rows.addElement(new ListRow(p.photoId, p.ownerId, p.ownerId, p.title, p.description, p.photoId, (short) 0,
                    (short) 0, -1, p.ownerName + " " + Navigator.formatTime(p.createdAt), p.photoId, p.status));
        }
        list.setItems(rows);
        // Uses -1 when the page is empty, so no row is selected.
        list.setSelectedIndex(photos.length > 0 ? 0 : -1);
    }

    private void updateTitle() {
        String name = listType == 0 ? "\u1ea2nh m\u1edbi" : "\u1ea2nh";
        // For page 1 of 3 the title reads the name followed by "2/3"; when pageCount is 0 the
        // second argument is used.
        setPageTitle(name, name + " (0)");
    }

    public void updateSoftKeys() {
        if (!isOverlayOpen()) {
            // When the page has no photos, the centre key has no label.
            setSoftKeys(1, 1, 1, "Menu", "Tr\u1edf v\u1ec1", photos.length > 0 ? "Xem" : "");
        } else {
            super.updateSoftKeys();
        }
    }

    protected void requestPage(int newPage) {
        // Set before the reply arrives, so the title shows the asked-for page at once.
        page = newPage;
        updateTitle();
        AppMain.sendRequest(this, 96, true, new Object[]{new Integer(page), new Integer(listType)});
    }

    protected void onSelect() {
        int at = list.getSelectedIndex();
        // Ignores the key when nothing is selected (-1).
        if (at >= 0 && at < photos.length) {
            PhotoDetailScreen detail = PhotoDetailScreen.getInstance();
            detail.setReturnScreen(this);
            detail.setAvatarFlag(option);
            AppMain.sendRequest(this, 97, true, new Object[]{new Integer(photos[at].photoId)});
        }
    }

    protected void onOption(int id) {
        if (id == 0) {
            Navigator.getInstance().goTo(Navigator.MAIN);
        }
    }

    public Object[] getArgs() {
        // The same order as the request 96 body, [page, listType], so resume can send these
        // arguments unchanged.
        return new Object[]{new Integer(page), new Integer(listType)};
    }

    public void resume(Object[] args) {
        BlogResources.isReady = true;
        AppMain.sendRequest(this, 96, true, args);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
