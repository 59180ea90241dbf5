/*
 * Shows one gang on a singleton screen as a list whose first row is a comment input, followed by
 * rows built from the members passed to setData. The title shows position selectedIndex out of
 * memberCount. Paging keys 223/224 and taps in the top corners move that position and send request
 * 118 for it. Row 0 opens chat input or sends a comment, and member rows open an action menu.
 * onMenuAction enables that menu's items by comparing the row's user and ownerFlag with the
 * current user, then turns the choice into a request. The option menu offers a checked money
 * transfer, a refresh and a return to the main screen.
 */
package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;
import vn.com.garvador.bigone.ChatInputScreen;

/*
 * Gang screen: a comment row followed by the gang's members.
 */
public final class GangScreen extends BaseScreen {

    private ItemList itemList;
    private Vector items;
    private String gangName;
    /**
     * Zero-based position; the title shows it plus one.
     */
    private int selectedIndex;
    /**
     * Compared with the current user's id to grant deleting others' rows and menu item 5.
     */
    private int ownerFlag;
    private static GangScreen instance;
    private int memberCount;
    private ActionMenu actionMenu;
    private int gangId;
    /**
     * Pixels taken from the screen height before the list is sized.
     */
    private int headerHeight;

    static {
        // Registers class id 47, then runs cinitclone, which is empty.
        Static.regClass(47);
        cinitclone();
    }

    /**
     * Created lazily; resetInstance and clears both drop it, so the next call builds a fresh
     * screen.
     */
    public static GangScreen getInstance() {
        if (instance == null) {
            instance = new GangScreen();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public GangScreen() {
        // Must be set before the list is built, because the list height uses it.
        this.headerHeight = 41;
        this.itemList = new ItemList(getWidth(), getHeight() - this.headerHeight, AppMain.canvas);
        this.itemList.setOffset(0,20);
        items = new Vector();
        actionMenu = new ActionMenu("Lựa chọn", AppMain.smallFont, 131, 5, AppMain.canvas);
        BlogResources.buildCommentMenu(actionMenu);
        // Id 1 is the only menu id onMenuAction acts on.
        actionMenu.setId(1);
        this.gangId = 0;
        gangName = "";
        addComponent(itemList);
        // Option ids 0, 1 and 2 are the cases handled in onOption.
        optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
        optionMenu.addItem(0, "Chuyển tiền", false);
        optionMenu.addItem(1, "Cập nhật", false);
        optionMenu.addItem(2, "Màn hình chính", false);
        optionMenu.build();
        progressBar = new ProgressBar(getWidth() - 6, 17, AppMain.inputFont);
        this.progressBar.setCanvas(AppMain.canvas);
        this.progressBar.setMaximum(100);
    }

    public final void paint(Graphics g) {
        int screenWidth = getWidth();

        drawTitle(g);

        itemList.paint(g);
        drawFrame(g);

        // Arrows appear only where moveSelection can step. For example, with memberCount 3 and
        // selectedIndex 2 only the left arrow shows, and with memberCount 0 no right arrow shows.
        if (selectedIndex > 0) {
            g.drawImage(AppMain.leftArrow, 5, 9, Graphics.VCENTER | Graphics.LEFT);
        }
        if ((selectedIndex != memberCount - 1) && (memberCount != 0)) {
            g.drawImage(AppMain.rightArrow, screenWidth - 5, 9, Graphics.VCENTER | Graphics.RIGHT);
        }
        drawInfo(g);
        drawButtons(g);
        drawMenu(g);
        drawStatus(g);
        drawHint(g);
        drawFooter(g);
    }

    /**
     * For example, selectedIndex 1 of 5 gives "Bang:name 2/5"; one entry shows no counter and zero
     * shows "(0)".
     */
    private void updateTitle() {
        if (memberCount > 0) {
            if (memberCount == 1) {
                setTitle("Bang:" + gangName);
            } else {
                setTitle("Bang:" + gangName + " " + (selectedIndex + 1) + "/" + memberCount);
            }
        } else {
            setTitle("Bang:" + gangName + " (0)");
        }
    }

    protected final void onSelect() {
        int currentIndex = itemList.getSelectedIndex();
        // Row 0 is read both as an ItemSource and as a CommentInputRow. Its own selected index
        // picks chat input (0) or sending the trimmed text (1), and empty text only shows a
        // message.
        if (currentIndex == 0) {
            ItemSource source = (ItemSource) itemList.getSelectedItem();
            int type = source.getSelectedIndex();
            if (type == 0) {
                ListEntry row = (ListEntry) source.getCurrentItem();
                AppMain.showScreen(new ChatInputScreen(this, row, ChatInputScreen.INPUT_MESSAGE));
            } else if (type == 1) {
                CommentInputRow input = (CommentInputRow) itemList.getSelectedItem();
                String text = input.getTextArea().getText().trim();
                if (text.length() == 0) {
                    AppMain.showMessage(-1, "Yêu cầu nhập nội dung", this);
                } else {
                    AppMain.sendRequest(this, 119, true, new Object[]{new Integer(gangId), text});
                }
            }
        }
        // Items 4 and 6 are enabled only for other users' rows. Item 2 is enabled for your own
        // rows or when you are ownerFlag, and item 5 only for others' rows when you are ownerFlag.
        if (currentIndex > 0) {
            MenuItem item = (MenuItem) itemList.getItem(currentIndex);
            actionMenu.setItemEnabled(4, item.userId != AppMain.currentUser.id);
            actionMenu.setItemEnabled(2, (item.userId == AppMain.currentUser.id) | (ownerFlag == AppMain.currentUser.id));
            actionMenu.setItemEnabled(5, (item.userId != AppMain.currentUser.id) & (ownerFlag == AppMain.currentUser.id));
            actionMenu.setItemEnabled(6, item.userId != AppMain.currentUser.id);
            // The base class's menu field is pointed at this menu so the base shows it and routes
            // the choice back to onMenuAction.
            super.actionMenu = this.actionMenu;
            super.actionMenu.show();
            actionMenuOpen = true;
            updateSoftKeys();
            AppMain.repaint();
        }
    }

    public final void keyPressed(int keyCode) {
        if (!isBusy()) {
            switch (keyCode) {
                case 223:
                case 224:
                    // keys 223/224 map to directions 2 (previous) and 3 (next)
                    int ownOffset = keyCode + 2 - 223;
                    if (!itemList.handleKey(ownOffset)) {
                        moveSelection(ownOffset);
                    }
                    break;
            }
        }
        super.keyPressed(keyCode);
    }

    /**
     * Moves stop at 0 and at memberCount - 1, and at either end no request is sent.
     */
    private void moveSelection(int offset) {
        switch (offset) {
            case 2:
                if (selectedIndex > 0) {
                    selectedIndex--;
                    updateTitle();
                    // Same argument shape as getArgs: gang id, new position, -1.
                    AppMain.sendRequest(this, 118, true, new Object[]{new Integer(gangId), new Integer(selectedIndex),
                                new Integer(-1)});
                }
                break;
            case 3:
                if (selectedIndex < memberCount - 1) {
                    selectedIndex++;
                    updateTitle();
                    AppMain.sendRequest(this, 118, true, new Object[]{new Integer(gangId), new Integer(selectedIndex),
                                new Integer(-1)});
                }
                break;
        }
    }

    public final void updateSoftKeys() {
        if (!isBusy()) {
            setSoftKeys(1, 1, 1, "Menu", "Trở về", "Chọn");
        } else {
            super.updateSoftKeys();
        }
    }


    /**
     * Replaces every row: a fresh comment input with the current user's avatar, then one MenuItem
     * per member in array order. memberCount is taken as given, not from members.length. Selecting
     * mode + 1 skips the input row, so mode 0 selects the first member.
     */
    public final void setData(int gangId, String name, int ownerFlag, int memberCount, int selectedIndex, MemberData[] members, byte mode) {
        this.gangId = gangId;
        this.gangName = name;
        this.ownerFlag = ownerFlag;
        this.memberCount = memberCount;
        this.selectedIndex = selectedIndex;
        updateTitle();
        items.removeAllElements();
        items.addElement(new CommentInputRow(0, AppMain.currentUser.avatar));
        for (int i = 0; i < members.length; i++) {
            items.addElement(new MenuItem(members[i].id, members[i].userId,
                    members[i].nick, members[i].avatarId, members[i].title, members[i].likes, members[i].comments, members[i].content));
        }
        itemList.setItems(items);
        itemList.refreshLayout();
        itemList.setSelectedIndex(mode + 1);
    }

    public final void onMenuAction(int selected) {
        // Any menu id closes the menu and refreshes the soft keys below, but only id 1 acts on the
        // choice.
        int command = super.actionMenu.getId();
        if (command == 1) {
            MenuItem item = (MenuItem) itemList.getSelectedItem();
            if (selected == 0) {
                // The flag passed is true when you wrote the row or are ownerFlag.
                FriendService.getInstance().select(item, (item.userId == AppMain.currentUser.id | ownerFlag == AppMain.currentUser.id));
                FriendService.getInstance().setBackScreen(this);
                AppMain.sendRequest(this, 64, true, new Object[]{new Integer(item.postId), new Integer(0)});
            } else if (selected == 1) {
                int peerId = item.postId;
                int peerRole = AppMain.currentUser.id;
                int gang = gangId;
                Integer gangIdInt = new Integer(gang);
                AppMain.sendRequest(this, 67, true, new Object[]{new Integer(peerId), new Integer(peerRole), gangIdInt, new Byte((byte) 1), new Integer(-1)});
            } else if (selected == 2) {
                // Only asks for confirmation under dialog id 43; the delete request itself is sent
                // by deleteSelected.
                AppMain.showMessage(43, "Bạn có đồng ý xóa?", this);
            } else if (selected == 3) {
                ProfileScreen p = ProfileScreen.getInstance();
                p.setBackScreen(this);
                AppMain.sendRequest(this, 69, true, new Object[]{new Integer(item.userId)});
            } else if (selected == 4) {
                FeedScreen fscr = FeedScreen.getInstance();
                fscr.setBackScreen(this);
                FeedScreen.getInstance().mode = 1;
                AppMain.sendRequest(this, 61, true, new Object[]{new Integer(item.userId), new Integer(0), new Byte((byte) 1), new Integer(-1)});
            } else if (selected == 5) {
                AppMain.sendRequest(this, 117, true, new Object[]{new Integer(item.userId), new Integer(this.gangId),
                            new Byte((byte) 2)});
            } else if (selected == 6) {
                AppMain.sendRequest(instance, 72, true, new Object[]{new Integer(AppMain.currentUser.id),
                            new Integer(item.userId)});
            }
        }
        actionMenuOpen = false;
        updateSoftKeys();
        AppMain.repaint();
    }

    public final void releaseItems() {
        // Assumes the layout setData builds, with the input at row 0 and MenuItem rows after it.
        CommentInputRow input = (CommentInputRow) items.elementAt(0);
        input.setImage(null);
        for (int i = 1; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            item.setImage(null);
        }
    }

    protected final void onOption(int commandId) {
        switch (commandId) {
            case 0:
                showInput(0, "Số tiền bạn muốn chuyển cho Bang: :", ChatInputScreen.INPUT_NUMBER);
                break;
            case 1:
                AppMain.sendRequest(this, 118, true, new Object[]{new Integer(gangId), new Integer(0),
                            new Integer(-1)});
                break;
            case 2:
                Navigator.getInstance().switchTo(2);
                break;
        }
    }

    public final void deleteSelected() {
        MenuItem item = (MenuItem) this.itemList.getSelectedItem();
        int postId = item.postId;
        int groupId = this.gangId;
        // The row is removed locally right after the request, without waiting for a reply.
        // Selection moves up one: deleting row 3 selects row 2, and row 0 stays 0.
        AppMain.sendRequest(this, 68, true, new Object[]{new Integer(postId), new Integer(groupId)});
        int selectedIndex = this.itemList.getSelectedIndex();
        this.items.removeElementAt(selectedIndex);
        this.itemList.setItems(this.items);
        this.itemList.refreshLayout();
        itemList.setSelectedIndex(selectedIndex > 0 ? selectedIndex - 1 : 0);
    }

    protected final void onTextEntered(String input) {
        if (inputId == ChatInputScreen.INPUT_NUMBER) {
            transferAmount(input);
        }
    }

    /**
     * Number input reaches transferAmount here as well as through onTextEntered. Every result
     * resets the progress bar and clears the input flag.
     */
    public final void onResult(int dialogId, Object data) {
        if (dialogId == ChatInputScreen.INPUT_NUMBER) {
            String value = (String) data;
            transferAmount(value);
        }
        progressBar.reset();
        inputActive = false;
    }

    private void transferAmount(String input) {
        int amount = 0;
        try {
            // Unparsable input becomes 0 and is rejected.
            amount = Integer.parseInt(input);
        } catch (Exception e) {
            amount = 0;
        }
        // Accepts 1 to 10,000,000 inclusive; "500" sends request 126, while "0" or "abc" shows the
        // error.
        if (amount > 0 && amount <= 10000000) {
            AppMain.sendRequest(this, 126, true, new Object[]{new Integer(gangId), new Integer(amount)});
        } else {
            AppMain.showMessage(-1, "Số tiền chuyển không hợp lệ", instance);
        }

    }

    /**
     * The same arguments as a paging request, so resume with them reloads the current position.
     */
    public final Object[] getArgs() {
        return new Object[]{new Integer(gangId),
                    new Integer(selectedIndex), new Integer(-1)};
    }

    public final void resume(Object[] params) {
        BlogResources.isReady = true;
        AppMain.sendRequest(this, 118, true, params);
    }

    public final void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        // Like the paging keys, the taps page only while no menu, dialog or input is open.
        if (isBusy()) {
            return;
        }
        // Taps in the top 20 pixels page like the keys: the right 15 pixels go to the next
        // position and the left 15 pixels to the previous one.
        if (x > getWidth() - 15 && y < 20) {
            moveSelection(3);
            return;
        }
        if (x < 15 && y < 20) {
            moveSelection(2);
        }
    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
