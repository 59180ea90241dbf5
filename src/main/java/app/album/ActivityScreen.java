/*
 * Shows one page of activities as list rows and turns a choice into a server request for the
 * screen that shows its target. open and requestPage send request 95 with [page, listType], and
 * setActivities later fills entries and the list rows from the reply. onSelect and onOption set
 * the target screen's return screen to this screen before sending that screen's request. getArgs
 * and resume replay the current page request, and the single instance comes from getInstance until
 * clears drops it.
 */
package app.album;

import java.util.Vector;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;

/**
 * The social home: the latest activities (reply 4164 to request 95 [page, listType]) with the hub's
 * option menu, whose entries carry the unread counters of Navigator. List type 0 is what the user's
 * friends did, 1 what happened to the user's own things. Selecting an activity opens its target.
 */
public final class ActivityScreen extends PagedListScreen {
    /**
     * Values of ActivityEntry.targetType that onSelect switches on; an entry with any other value
     * opens nothing.
     */
    public static final byte TARGET_WALL = 1;
    public static final byte TARGET_PHOTO = 2;
    public static final byte TARGET_ALBUM = 3;
    public static final byte TARGET_USER = 4;

    /**
     * Built by getInstance on first use; after clears the next call builds a fresh screen and
     * menu.
     */
    private static ActivityScreen instance;
    private ItemList list;
    private Vector rows;
    /**
     * Starts as an empty array, not null, so updateSoftKeys and onSelect can read its length
     * before any reply has arrived.
     */
    private ActivityEntry[] entries = new ActivityEntry[0];
    /**
     * 0 or 1; the title, menu item 7, requestPage and getArgs all follow it, so it must match the
     * page shown.
     */
    private short listType;

    static {
        Static.regClass(3);
        cinitclone();
    }

    public ActivityScreen() {
        screenId = 38;
        list = createList();
        rows = new Vector();
        // The item ids 0 to 9 are the cases of onOption; updateCounters later rewrites the
        // captions of items 3 and 7.
        optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
        optionMenu.addItem(0, "Trang ch\u1ee7", false);
        optionMenu.addItem(1, "T\u00e0i kho\u1ea3n", false);
        optionMenu.addItem(2, "B\u1ea1n b\u00e8", false);
        optionMenu.addItem(3, "Y\u00eau c\u1ea7u k\u1ebft b\u1ea1n", false);
        optionMenu.addItem(4, "\u1ea2nh, album", false);
        optionMenu.addItem(5, "Hot albums", false);
        optionMenu.addItem(6, "\u1ea2nh m\u1edbi", false);
        optionMenu.addItem(7, "Ho\u1ea1t \u0111\u1ed9ng c\u1ee7a b\u1ea1n", false);
        optionMenu.addItem(8, "Bang h\u1ed9i", false);
        optionMenu.addItem(9, "M\u00e0n h\u00ecnh ch\u00ednh", false);
        // Called once after every item is added, because layout sizes the rows and centres the
        // menu from the items present.
        optionMenu.layout();
    }

    protected ItemList getList() {
        return list;
    }

    public static ActivityScreen getInstance() {
        if (instance == null) {
            instance = new ActivityScreen();
        }
        return instance;
    }

    /** Opens the social home from caller: the friends' activities, page 0. */
    public void open(BaseScreen caller) {
        setReturnScreen(caller);
        // Page 0 of list type 0 is asked for on behalf of caller; the rows stay unchanged until
        // setActivities is given the reply.
        AppMain.sendRequest(caller, 95, true, new Object[]{new Integer(0), new Integer(0)});
    }

    /**
     * Row i is built from entries[i] and passes i as its first value, so the list's selected index
     * indexes entries directly in onSelect.
     */
    public void setActivities(ActivityEntry[] entries, short listType, int page, int pageCount) {
        this.entries = entries;
        this.listType = listType;
        this.page = page;
        this.pageCount = pageCount;
        updateTitle();
        // The same Vector is reused for every page, so it is emptied first or old rows would
        // remain under the new ones.
        rows.removeAllElements();
        for (int i = 0; i < entries.length; i++) {
            ActivityEntry e = entries[i];
            rows.addElement(new ListRow(i, e.userId, e.userId, e.nickname, e.text, -1, (short) 0, (short) 0, -1, "", -1,
                    e.status));
        }
        list.setItems(rows);
        // An empty page selects -1, which the range check in onSelect turns into no action.
        list.setSelectedIndex(entries.length > 0 ? 0 : -1);
    }

    private void updateTitle() {
        String name = listType == 0 ? "M\u1ea1ng x\u00e3 h\u1ed9i" : "Ho\u1ea1t \u0111\u1ed9ng c\u1ee7a b\u1ea1n";
        setPageTitle(name, name);
    }

    /** The counters show in the entries they count. */
    private void updateCounters() {
        Navigator hub = Navigator.getInstance();
        // Counter 1 is appended to item 3: a value of 3 gives " (3)", while 0 or less adds
        // nothing.
        optionMenu.setItemText(3, "Y\u00eau c\u1ea7u k\u1ebft b\u1ea1n" + count(hub.getCounter(1)));
        // Item 7 switches listType in onOption, so its caption depends on the type now shown;
        // counters 2 and 3 are summed, e.g. 1 and 2 give " (3)".
        optionMenu.setItemText(7, (listType == 0 ? "Ho\u1ea1t \u0111\u1ed9ng c\u1ee7a b\u1ea1n" : "Ho\u1ea1t \u0111\u1ed9ng b\u1ea1n b\u00e8")
                + count(hub.getCounter(2), hub.getCounter(3)));
    }

    private static String count(Counter c) {
        return c.getValue() > 0 ? " (" + c.getValue() + ")" : "";
    }

    private static String count(Counter a, Counter b) {
        int n = a.getValue() + b.getValue();
        return n > 0 ? " (" + n + ")" : "";
    }

    public void onShow() {
        super.onShow();
        // Refreshes the counters after the base screen is shown; updateSoftKeys writes them into
        // the menu captions.
        Navigator.getInstance().refreshCounters(this);
    }

    public void updateSoftKeys() {
        // Captions are rewritten only while no overlay is open; the third soft key is blank for an
        // empty page, where onSelect does nothing.
        if (!isOverlayOpen()) {
            updateCounters();
            setSoftKeys(1, 1, 1, "Menu", "Tr\u1edf v\u1ec1", entries.length > 0 ? "Xem" : "");
        } else {
            super.updateSoftKeys();
        }
    }

    protected void requestPage(int newPage) {
        // Paging keeps the list type currently shown.
        requestPage(newPage, listType);
    }

    private void requestPage(int newPage, short type) {
        // page and listType are stored before sending, so the title and getArgs already describe
        // the requested page while the reply is pending.
        page = newPage;
        listType = type;
        updateTitle();
        AppMain.sendRequest(this, 95, true, new Object[]{new Integer(page), new Integer(type)});
    }

    /** Opens what the selected activity is about. */
    protected void onSelect() {
        int at = list.getSelectedIndex();
        // Rejects -1 from an empty list and any index past the end of entries.
        if (at < 0 || at >= entries.length) {
            return;
        }
        ActivityEntry e = entries[at];
        switch (e.targetType) {
            case TARGET_WALL:
                openWall(e.targetId);
                break;
            case TARGET_PHOTO:
                PhotoViewScreen.getInstance().setReturnScreen(this);
                PhotoViewScreen.open(e.targetId, e.userId, null, (byte) 0, false, null, (byte) 1);
                break;
            case TARGET_ALBUM:
                AlbumScreen.getInstance().setReturnScreen(this);
                // Request 77 carries [owner user id, album id].
                AppMain.sendRequest(this, 77, true, new Object[]{new Integer(e.userId), new Integer(e.targetId)});
                break;
            case TARGET_USER:
                openProfile(e.targetId);
                break;
        }
    }

    private void openWall(int userId) {
        FeedScreen feed = FeedScreen.getInstance();
        feed.setReturnScreen(this);
        // The feed's mode is set to 1 before request 61 [userId, 0, 1, -1] is sent.
        feed.mode = 1;
        AppMain.sendRequest(this, 61, true,
                new Object[]{new Integer(userId), new Integer(0), new Byte((byte) 1), new Integer(-1)});
    }

    private void openProfile(int userId) {
        ProfileScreen.getInstance().setReturnScreen(this);
        AppMain.sendRequest(this, 69, true, new Object[]{new Integer(userId)});
    }

    protected void onOption(int id) {
        // me and first are shared by several cases below; each case number is a menu item id added
        // in the constructor.
        Integer me = new Integer(AppMain.currentUser.id);
        Integer first = new Integer(0);
        switch (id) {
            case 0:
                openWall(AppMain.currentUser.id);
                break;
            case 1:
                openProfile(AppMain.currentUser.id);
                break;
            case 2:
                FriendScreen.getInstance().setReturnScreen(this);
                AppMain.sendRequest(this, 71, true, new Object[]{me, first});
                break;
            case 3:
                FriendRequestScreen.getInstance().setReturnScreen(this);
                AppMain.sendRequest(this, 73, true, new Object[]{me, first});
                break;
            case 4:
                AlbumListScreen.getInstance().setReturnScreen(this);
                AppMain.sendRequest(this, 79, true, new Object[]{me, first});
                break;
            case 5:
                AlbumListScreen.getInstance().setReturnScreen(this);
                // The same request 79 as case 4, with -2 in place of the user's id.
                AppMain.sendRequest(this, 79, true, new Object[]{new Integer(-2), first});
                break;
            case 6:
                PhotoListScreen.getInstance().open(this, (short) 0);
                break;
            case 7:
                // Shows page 0 of the other list type.
                requestPage(0, (short) (listType == 0 ? 1 : 0));
                break;
            case 8:
                GuildScreen.getInstance().setReturnScreen(this);
                AppMain.sendRequest(this, 115, true, new Object[]{first, new Byte((byte) 0), new Byte((byte) 0),
                        new Byte((byte) 1), "", new Integer(-1)});
                break;
            case 9:
                Navigator.getInstance().goTo(Navigator.MAIN);
                break;
        }
    }

    /**
     * Has the same shape as request 95's arguments, so resume can send them back unchanged.
     */
    public Object[] getArgs() {
        return new Object[]{new Integer(page), new Integer(listType)};
    }

    public void resume(Object[] args) {
        // Sets BlogResources.isReady before the page request is replayed.
        BlogResources.isReady = true;
        AppMain.sendRequest(this, 95, true, args);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
