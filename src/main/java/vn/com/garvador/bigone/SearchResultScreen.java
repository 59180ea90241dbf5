/*
 * Lists search results as SearchEntry objects in a ResultList below the header and lets the user
 * act on one. The current entry is always the element of results at the index returned by
 * resultList.next(). Selecting an entry fills and opens the action menu through entryActions; the
 * chosen action or prompt text is then run on that entry, except that the send-message prompt goes
 * straight out as request 12. The single option and the right soft key both lead back to
 * SearchRoomScreen. One shared instance comes from getInstance.
 */
package vn.com.garvador.bigone;

import app.album.Static;
import app.album.ActionMenu;
import app.album.BlogResources;
import app.album.OptionMenu;
import app.album.ResultList;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SearchResultScreen extends BaseScreen implements ListProvider {
    private static SearchResultScreen instance;
    private Vector results = new Vector();
    private ResultList resultList;
    /** The actions on the selected player. */
    private final QuickMenu entryActions = new QuickMenu();

    static {
        Static.regClass(58);
        cinitclone();
    }
    
    public SearchResultScreen() {
        screenId = 16;
        (resultList = new ResultList(this.getScreenWidth(), this.getScreenHeight() - 41, 20, AppMain.canvas)).setItemHeight(BlogResources.scaledMarginX + 2 < 50 ? 50 : (BlogResources.scaledMarginX + 2));
        this.resultList.setPosition(0, 21);
        (optionMenu = new OptionMenu(AppMain.font, 5, AppMain.canvas)).addItem(1, "Tìm kiếm", false);
        optionMenu.build();
        actionMenu = new ActionMenu("Lựa chọn", AppMain.font, 131, 5, AppMain.canvas);
        entryActions.setMenu(actionMenu);
        entryActions.setScreen(this);
        this.setTitle("Kết quả tìm kiếm");
        this.setContent(resultList);
    }
    
    public static SearchResultScreen getInstance() {
        if (SearchResultScreen.instance == null) {
            SearchResultScreen.instance = new SearchResultScreen();
        }
        return SearchResultScreen.instance;
    }
    
    /**
     * Both this and clears drop the shared instance, so the next getInstance builds a new screen
     * with an empty results vector.
     */
    public static void resetInstance() {
        SearchResultScreen.instance = null;
    }
    
    protected final void onHide() {
        // The list is released before the base class runs its own hiding steps.
        this.resultList.release();
        super.onHide();
    }
    
    @Override
    public final void paint(final Graphics g) {
        // Later calls draw over earlier ones, so the menus cover the list and the dialogs and
        // toast are drawn on top.
        paintBackground(g);
        this.paintHeader(g);
        this.resultList.paint(g);
        paintOptionMenu(g);
        paintActionMenu(g);
        this.paintSoftKeys(g);
        paintOverlays(g);
        this.paintDialogs(g);
        this.paintToast(g);
    }
    
    public final void refresh() {
        // An empty results vector makes elementAt throw here, as in onSelect, onMenuAction and
        // onTextEntered.
        final SearchEntry entry = (SearchEntry)this.results.elementAt(this.resultList.next());
        this.entryActions.select(entry.id);
    }
    
    @Override
    public final ResultList getPanel() {
        return this.resultList;
    }
    
    @Override
    public final Vector getItems() {
        return this.results;
    }
    
    @Override
    public final void onSelect() {
        final SearchEntry entry = (SearchEntry)this.results.elementAt(this.resultList.next());
        this.entryActions.showActions(this.actionMenu, entry);
        this.actionMenuOpen = true;
        this.updateSoftKeys();
        AppMain.repaint();
    }
    
    @Override
    protected final void onRightSoftKey() {
        SearchRoomScreen.getInstance().resume(null);
    }
    
    @Override
    public final void onOption(final int n) {
        switch (n) {
            case 1: {
                // The option menu is closed before switching screens.
                this.menuOpen = false;
                AppMain.showScreen(SearchRoomScreen.getInstance(), 1);
            }
        }
    }
    
    @Override
    public final void onMenuAction(final int n) {
        // Runs the chosen action on the current entry, then closes the action menu and refreshes
        // the soft keys and the display.
        this.entryActions.perform(this, n, (SearchEntry)this.results.elementAt(this.resultList.next()));
        this.actionMenuOpen = false;
        this.updateSoftKeys();
        AppMain.repaint();
    }
    
    @Override
    public final void onTextEntered(final String s) {
        final SearchEntry entry = (SearchEntry)this.results.elementAt(this.resultList.next());
        // inputId tells which prompt produced the text; text from any other prompt is ignored.
        if (this.inputId == ChatInputScreen.MODE_ENTRY_ACTION) {
            this.entryActions.submitText(this, entry, s);
        }
        else if (this.inputId == ChatInputScreen.promptCommand) {
            // watchedPlayerId is set to -1 before send-message request 12 goes out with the entry's
            // id and type.
            RoomFormat.watchedPlayerId = -1;
            AppMain.sendRequest(this, 12, false, new Object[] { new Integer(entry.id), s, new Byte(entry.type) });
        }
        else if (this.inputId == ChatInputScreen.MODE_ENTRY_EXTRA) {
            this.entryActions.submitAltText(this, entry, s);
        }
    }
    
    @Override
    public final void updateSoftKeys() {
        // With no overlay shown this screen sets its own three keys; otherwise the base class
        // chooses them.
        if (!this.hasOverlay()) {
            this.setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Chọn");
            return;
        }
        super.updateSoftKeys();
    }
    
    public final void clearItemImages() {
        // Drops each entry's image reference, so the images can be garbage-collected when nothing
        // else holds them.
        for (int size = this.results.size(), i = 0; i < size; ++i) {
            final SearchEntry entry = (SearchEntry)this.results.elementAt(i);
            entry.image = null;
        }
    }

    public static void cinitclone() {}

    public static void clears() {
        SearchResultScreen.instance = null;
    }
    
}
