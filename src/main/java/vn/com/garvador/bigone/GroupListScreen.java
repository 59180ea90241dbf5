package vn.com.garvador.bigone;

import app.album.GuildInfo2;
import app.album.OptionMenu;
import app.album.ProfileScreen;
import app.album.ResultList;
import app.album.Static;
import app.album.TabListener;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Ranking (request 54): two ranked lists of players, one per tab, a page at a time. Tab 0 pages
 * with request 21 and tab 1 with request 22 ([page, jump to my row]); the reply (4101) fills the
 * shown tab. Selecting a player opens his account.
 */
public final class GroupListScreen extends BaseScreen implements ListProvider, TabListener {
    private static GroupListScreen instance;

    /** Page shown in tab 0 and whether tab 0 got its list. */
    public int page;
    public boolean pageLoaded;
    /** Page shown in tab 1 and whether tab 1 got its list. */
    public int subPage;
    public boolean subPageLoaded;
    /** True from choosing a player until this screen is shown again, so one choice sends once. */
    public boolean selectedFlag;
    /**
     * Cleared by the ranking's reply (Packet2). Paging does not wait on it: the request overlay
     * holds the keys until the answer, a list or a plain message.
     */
    public boolean refreshNeeded;

    private GuildInfo2 tabs;
    private ResultList[] lists;
    private Vector[] rows;
    /** 0 lists, 1 nothing to show. */
    private int mode;

    static {
        Static.regClass(77);
        cinitclone();
    }

    public GroupListScreen() {
        screenId = 21;
        tabs = new GuildInfo2(getWidth(), getHeight() - 20, AppMain.canvas);
        tabs.setListener(this);
        lists = new ResultList[2];
        rows = new Vector[2];
        String[] titles = { "\u0110\u1EA1i gia", "Cao th\u1EE7" };
        for (int i = 0; i < 2; i++) {
            lists[i] = new ResultList(getWidth(), getHeight() - 42, SearchEntry.rowHeight(), AppMain.canvas);
            lists[i].setPosition(0, 22);
            rows[i] = new Vector();
            tabs.addTab(titles[i], lists[i]);
        }
        optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
        optionMenu.addItem(1, "Trang tr\u01B0\u1EDBc", false);
        optionMenu.addItem(2, "Trang sau", false);
        optionMenu.addItem(3, "V\u1ECB tr\u00ED c\u1EE7a t\u00F4i", false);
        optionMenu.layout();
        setTitle("X\u1EBFp h\u1EA1ng");
        tabs.setPosition(0, BAR_HEIGHT);
        setContent(tabs);
    }

    public static GroupListScreen getInstance() {
        if (instance == null) {
            instance = new GroupListScreen();
        }
        return instance;
    }

    public final void setMenuIndex(int index) {
        tabs.setSelectedTab(index);
    }

    public final void setMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            if (tabs.getSelectedTab() == 0) {
                pageLoaded = true;
            } else {
                subPageLoaded = true;
            }
        }
    }

    /** Rows of the shown tab. */
    public final int getCount() {
        return rows[tabs.getSelectedTab()].size();
    }

    /** The page a list reply (4101) holds becomes the page shown in the current tab. */
    public final void setPage(int shown) {
        if (tabs.getSelectedTab() == 0) {
            page = shown;
        } else {
            subPage = shown;
        }
    }

    /** The reply's selected row (the player himself after "my position"); ends the page request. */
    public final void setSelectedIndex(int index) {
        mode = getCount() == 0 ? 1 : 0;
        setMode(mode);
        getPanel().setSelectedIndex(index >= 0 && index < getCount() ? index : (getCount() > 0 ? 0 : -1));
        AppMain.repaint();
    }

    public final void refresh() {
        getPanel().refresh();
        AppMain.repaint();
    }

    public final ResultList getPanel() {
        return lists[tabs.getSelectedTab()];
    }

    public final Vector getItems() {
        return rows[tabs.getSelectedTab()];
    }

    /** A tab shown for the first time asks for its first page. */
    public final void onTabChanged(int index) {
        if (index == 1 && !subPageLoaded) {
            requestPage(0, false);
        }
        updateSoftKeys();
        AppMain.repaint();
    }

    private void requestPage(int target, boolean mine) {
        if (target < 0) {
            return;
        }
        AppMain.sendRequest(this, tabs.getSelectedTab() == 0 ? 21 : 22, true, new Object[] { new Integer(target), new Boolean(mine) });
    }

    protected final void onOption(int id) {
        int current = tabs.getSelectedTab() == 0 ? page : subPage;
        switch (id) {
            case 1:
                requestPage(current - 1, false);
                break;
            case 2:
                requestPage(current + 1, false);
                break;
            case 3:
                requestPage(current, true);
                break;
        }
    }

    /** Fire on a player opens his account (request 69). */
    protected final void onSelect() {
        int index = getPanel().getSelectedIndex();
        if (selectedFlag || index < 0 || index >= getCount()) {
            return;
        }
        selectedFlag = true;
        SearchEntry entry = (SearchEntry) getItems().elementAt(index);
        ProfileScreen.getInstance().setReturnScreen(this);
        AppMain.sendRequest(this, 69, true, new Object[] { new Integer(entry.id) });
    }

    public final void onShow() {
        selectedFlag = false;
        super.onShow();
    }

    public final void updateSoftKeys() {
        if (!isOverlayOpen()) {
            setSoftKeys(1, 1, "Menu", "Tr\u1EDF v\u1EC1");
        } else {
            super.updateSoftKeys();
        }
    }

    public final void paint(Graphics g) {
        paintBackground(g);
        tabs.paint(g);
        if (mode == 1 || getCount() == 0) {
            AppMain.font.drawString(g, "Ch\u01B0a c\u00F3 d\u1EEF li\u1EC7u", getWidth() >> 1, getHeight() >> 1,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
        paintTitle(g);
        paintSoftKeys(g);
        paintOptionMenu(g);
        paintDialog(g);
    }

    public final Object[] getArgs() {
        return null;
    }

    public final void resume(Object[] args) {
        app.album.BlogResources.isReady = true;
        page = 0;
        subPage = 0;
        pageLoaded = false;
        subPageLoaded = false;
        setMenuIndex(0);
        AppMain.sendRequest(this, 54, true, null);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
