/*
 * Builds the app's main menu screen: a singleton that lays out a nine-entry scrolling list and a
 * soft-key option menu, then sends each choice to another screen or to a numbered request through
 * AppMain. Construction clears the shared screen history, fills the list and the option menu, and
 * installs the list as content. onShow refreshes the news entry's badge and zeroes the user's
 * unread counters before handing on to the base class. List picks arrive in onSelect and
 * option-menu commands 9 to 13 in onOption, while typed text and dialog results come back through
 * onTextEntered and onResult.
 */
package vn.com.garvador.bigone;

import app.album.Bounds;
import app.album.ItemList2;
import app.album.Navigator;
import app.album.OptionMenu;
import app.album.ProgressBar;
import app.album.ListListener;
import app.album.Static;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Main menu with 9 items (Tro choi, Chat, Mang xa hoi, Thong tin ca nhan, Nap tien,
// Cua hang, Xep hang, Tin tuc, Huong dan)
public final class MainMenuScreen2 extends BaseScreen implements ListListener {
    /**
     * Stays set until resetInstance or clears nulls it; the next getInstance then builds a new
     * screen, which empties the history again.
     */
    private static MainMenuScreen2 instance;

    private ItemList2 menuList;
    private Vector menuItems;

    static {
        Static.regClass(69);
        cinitclone();
    }

    // Get singleton instance
    public static MainMenuScreen2 getInstance() {
        if (instance == null) {
            instance = new MainMenuScreen2();
        }
        return instance;
    }

    // Reset instance
    public static void resetInstance() {
        instance = null;
    }

    public MainMenuScreen2() {
        // Building the menu empties BaseScreen.history, so any screens stacked before this
        // constructor runs are dropped.
        BaseScreen.history.removeAllElements();
        screenId = 5;

        // The list is 44 pixels shorter than the screen and starts at y 21, so on a 320-pixel
        // screen it is 276 tall and covers y 21 to 296.
        menuList = new ItemList2(getWidth(), getHeight() - 44, 50, 50, AppMain.canvas);
        menuList.setPadding(4);
        menuList.setPosition(0, 21);
        menuList.setListener(this);

        // Entry ids 0 to 8 are the cases in onSelect, and the Vector order is the list order, so
        // the list's selected index can be used directly as a Vector index.
        menuItems = new Vector();
        menuItems.addElement(new MenuEntry(this, 0, "Trò chơi"));
        menuItems.addElement(new MenuEntry(this, 1, "Chat"));
        menuItems.addElement(new MenuEntry(this, 2, "Mạng xã hội"));
        menuItems.addElement(new MenuEntry(this, 3, "Thông tin cá nhân"));
        menuItems.addElement(new MenuEntry(this, 4, "Nạp tiền"));
        menuItems.addElement(new MenuEntry(this, 5, "Cửa hàng"));
        menuItems.addElement(new MenuEntry(this, 6, "Xếp hạng"));

        MenuEntry newsItem;
        (newsItem = new MenuEntry(this, 7, "Tin tức")).setBadge(AppMain.unreadNewsCount);
        menuItems.addElement(newsItem);
        menuItems.addElement(new MenuEntry(this, 8, "Hướng dẫn"));

        // Items must be set before layout so that layout measures all nine entries.
        menuList.setItems(menuItems);
        menuList.layout();

        // Option ids 9 to 13 are the command values that onOption switches on.
        optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
        optionMenu.addItem(9, "Tặng bạn bè", false);
        optionMenu.addItem(10, "Góp ý", false);
        optionMenu.addItem(11, "Cập nhật phiên bản", false);
        optionMenu.addItem(12, "Cấu hình", false);

        // Activate account if not already activated
        if ((AppMain.currentUser.flags & 4) == 0) {
            optionMenu.addItem(13, "Kích hoạt tài khoản", false);
        }

        // Runs after the conditional item so the menu is measured with four or five entries.
        optionMenu.layout();

        setHeaderText("Trò chơi");
        progressBar = new ProgressBar(getWidth() - 6, 17, AppMain.inputFont);
        progressBar.setCanvas(AppMain.canvas);
        progressBar.setMaximum(100);
        setContent(menuList);
    }

    // Reset state for next display
    public final void onShow() {
        // Each showing of this screen zeroes these three counters, whatever their earlier values.
        AppMain.currentUser.unreadMessages = 0;
        AppMain.currentUser.unreadInvites = 0;
        AppMain.currentUser.unreadNotices = 0;

        // Scans for the entry with id 7 and stops at the first match; the other entries keep their
        // badges.
        int itemCount = menuItems.size();
        for (int i = 0; i < itemCount; i++) {
            MenuEntry menuItem;
            if (MenuEntry.idOf(menuItem = (MenuEntry) menuItems.elementAt(i)) == 7) {
                menuItem.setBadge(AppMain.unreadNewsCount);
                break;
            }
        }

        super.onShow();
    }

    // Draw all elements
    public final void paint(Graphics g) {
        // Later calls paint over earlier ones, so the dialog ends up on top and the menu list lies
        // under the option menu and popups.
        paintBackground(g);
        paintHeader(g);
        menuList.draw(g);
        paintFooter(g);
        paintOptionMenu(g);
        paintProgressBar(g);
        paintPopup(g);
        paintMessages(g);
        paintDialog(g);
    }

    // Handle menu item selected
    public final void onSelect() {
        // Uses the list's selection as an index into menuItems, which works because both hold the
        // entries in the same order.
        MenuEntry menuItem = (MenuEntry) menuItems.elementAt(menuList.getSelectedIndex());
        switch (menuItem.getId()) {
            case 0: // 'Tro choi' / Game
                GameSelectScreen gameSelect = GameSelectScreen.getInstance();
                gameSelect.setReturnScreen(this);
                AppMain.showScreen(gameSelect, 1);
                break;
            case 1: // 'Chat'
                // Chat only sends request 47 with two -1 arguments; no screen is opened here.
                AppMain.sendRequest(this, 47, true, new Object[] { new Integer(-1), new Integer(-1) });
                break;
            case 2: // 'Mang xa hoi'
                Navigator.getInstance().open(1);
                break;
            case 3: // 'Thong tin ca nhan'
                PersonalInfoScreen personalInfoScreen;
                (personalInfoScreen = PersonalInfoScreen.getInstance()).setReturnScreen(this);
                personalInfoScreen.setMenuIndex(0);
                AppMain.sendRequest(this, 18, true, new Object[] { new Integer(AppMain.currentUser.id) });
                break;
            case 4: // 'Nap tien'
                ItemListScreen itemList;
                (itemList = ItemListScreen.getInstance()).setSelectedIndex(-1);
                itemList.setReturnScreen(this);
                itemList.setMenuIndex(0);
                AppMain.sendRequest(this, 5, true, (Object[]) null);
                break;
            case 5: // 'Cua hang'
                (itemList = ItemListScreen.getInstance()).setSelectedIndex(-1);
                itemList.setReturnScreen(this);
                itemList.setMenuIndex(1);
                AppMain.sendRequest(this, 5, true, (Object[]) null);
                break;
            case 6: // 'Xep hang'
                GroupListScreen ranking;
                (ranking = GroupListScreen.getInstance()).page = 0;
                ranking.pageLoaded = false;
                ranking.subPage = 0;
                ranking.subPageLoaded = false;
                ranking.setMenuIndex(0);
                AppMain.sendRequest(this, 54, true, (Object[]) null);
                break;
            case 7: // 'Tin tuc'
                AppMain.showScreen(NewsScreen.getInstance(), 1);
                break;
            case 8: // 'Huong dan'
                AppMain.showScreen(InfoFormScreen.getInstance(), 1);
                break;
        }
    }

    // Handle command
    public final void onOption(int command) {
        switch (command) {
            case 9: // gift to friends
                GiftForm giftForm;
                // A new GiftForm is built for each use rather than a shared instance.
                AppMain.showScreen(giftForm = new GiftForm(this, "Tặng bạn bè"));
                break;
            case 10: // feedback
                // The id passed here is the value that onTextEntered and onResult compare against
                // to recognise feedback text.
                showInput(0, "Nội dung góp ý:", ChatInputScreen.feedbackInputId);
                break;
            case 11: // update version
                AppMain.sendRequest(this, 52, true, (Object[]) null);
                break;
            case 12: // settings
                SettingsScreen settings;
                (settings = SettingsScreen.getInstance()).setReturnScreen(this);
                AppMain.showScreen(settings, 1);
                break;
            case 13: // activate account
                AppMain.sendRequest(this, 127, true, (Object[]) null);
                break;
        }
    }

    // Show exit confirmation dialog
    protected final void onRightSoftKey() {
        // This screen is passed as the listener for the exit question.
        AppMain.showMessage(3, "Bạn thực sự muốn thoát?", this);
    }

    // Handle text input
    protected final void onTextEntered(String text) {
        // Only feedback input leads to request 25; text from any other input id is dropped.
        if (inputId == ChatInputScreen.feedbackInputId) {
            AppMain.sendRequest(this, 25, true, new Object[] { text });
        }
    }

    // Handle dialog results
    public final void onResult(int resultType, Object result) {
        // On this path, as well as sending the feedback, the progress bar is reset and input is
        // marked inactive. onTextEntered sends the same request without doing either.
        if (resultType == ChatInputScreen.feedbackInputId) {
            AppMain.sendRequest(this, 25, true, new Object[] { result });
            progressBar.reset();
            inputActive = false;
        } else if (resultType == ChatInputScreen.phoneInputId) {
            String recipient;
            // Text is trimmed first, so input of only spaces counts as empty: the prompt is shown
            // and no request is sent.
            if ((recipient = ((String) result).trim()).length() == 0) {
                AppMain.showMessage(-1, "Vui lòng nhập số điện thoại người nhận", this);
                return;
            }
            // A non-empty number that Bounds.isPhoneNumber rejects gets its own message and also
            // stops here.
            if (!Bounds.isPhoneNumber(recipient)) {
                AppMain.showMessage(-1, "Số điện thoại không hợp lệ", this);
                return;
            }
            // The trimmed number is sent, not the raw input.
            AppMain.sendRequest(this, 40, true, new Object[] { recipient });
        }
    }

    // Handle back button - show exit menu or close
    public final void updateSoftKeys() {
        if (!isPopupOpen()) {
            // The Menu and Exit labels are used only while no popup is open; otherwise the base
            // class chooses the keys.
            setSoftKeys(1, 1, "Menu", "Thoát");
        } else {
            super.updateSoftKeys();
        }
    }

    // Handle item selection
    public final void onSelectionChanged(int index) {
        // The entry's command goes through onOption, which acts only on 9 to 13. Any other value
        // does nothing.
        onOption(((MenuEntry) menuItems.elementAt(index)).getCommand());
    }

    // Paint overlay (no-op)
    public final void paintOverlay(Graphics g) {
    }

    /**
     * Empty; it is called from the static initializer.
     */
    public static void cinitclone() {
    }

    /**
     * Does the same as resetInstance.
     */
    public static void clears() {
        instance = null;
    }
}
