/*
 * Shows friend requests in a list under a title bar, with arrows and top-corner taps moving
 * selectedIndex between 0 and totalCount - 1. Each move updates the title, then sends request 0x49
 * with the current user id and the new index; setRequests is where the returned data refills the
 * list. Selecting an item opens a confirm menu whose first two entries send 0x4a or 0x4b with that
 * item's index, and getArgs and resume rebuild and resend the 0x49 request.
 */
package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;

public final class FriendRequestScreen extends BaseScreen {

    /**
     * Created lazily by getInstance; resetInstance and clears both drop it, so the next call
     * builds a new screen.
     */
    private static FriendRequestScreen instance;
    private ItemList list;
    private Vector requests;
    private int requestCount;
    private int totalCount;
    private int selectedIndex;
    private ActionMenu chooseCommand;

    static {
        Static.regClass(34);
        cinitclone();
    }

    public static FriendRequestScreen getInstance() {
        if (instance == null) { instance = new FriendRequestScreen(); }
        return instance;
    }

    public static void resetInstance() { instance = null; }

    public FriendRequestScreen() {
        screenId = 0x1a;
        // The height is the screen height minus 41 and the list sits at y 20, leaving a 20-pixel
        // band on top and 21 pixels below.
        list = new ItemList(getScreenWidth(), getScreenHeight() - 41, AppMain.canvas);
        list.setPosition(0, 20);
        requests = new Vector();
        chooseCommand = new ActionMenu("Lựa chọn", AppMain.smallFont, 0x83, 5, AppMain.canvas);
        BlogResources.buildConfirmMenu(chooseCommand);
        chooseCommand.setTag(1);
        setContent(list);
    }

    public void paint(Graphics g) {
        int w = getScreenWidth();
        paintBackground(g);
        list.paint(g);
        paintTitleBar(g);
        if (selectedIndex > 0) { g.drawImage(AppMain.leftArrow, 5, 9, 6); }
        // The right arrow is hidden on the last position and when there are no requests: with
        // totalCount 3 and selectedIndex 2 it is hidden, and with totalCount 0 the second check
        // hides it.
        if (selectedIndex != totalCount - 1 && totalCount != 0) {
            g.drawImage(AppMain.rightArrow, w - 5, 9, 10);
        }
        paintOverlay(g);
        paintPopup(g);
        paintCommandBar(g);
        paintMenu(g);
    }

    private void updateTitle() {
        if (totalCount > 0) {
            // For example, selectedIndex 0 with totalCount 3 gives the counter 1/3, while a single
            // request shows no counter.
            if (totalCount == 1) {
                setTitle("Yêu cầu kết bạn");
            } else {
                setTitle(new StringBuffer().append("Yêu cầu kết bạn ").append(selectedIndex + 1).append("/").append(totalCount).toString());
            }
        } else {
            setTitle("Yêu cầu kết bạn (0)");
        }
    }

    public void onNavigate(int key) {
        super.onNavigate(key);
        if (!isMenuShown()) { moveSelection(key); }
    }

    private void moveSelection(int key) {
        switch (key) {
            // Key 2 moves back and key 3 moves forward; at either end nothing changes and no
            // request is sent.
            case 2:
                if (selectedIndex > 0) {
                    selectedIndex--;
                    updateTitle();
                    AppMain.sendRequest(this, 0x49, true, new Object[]{new Integer(AppMain.currentUser.id), new Integer(selectedIndex)});
                }
                break;
            case 3:
                if (selectedIndex < totalCount - 1) {
                    selectedIndex++;
                    updateTitle();
                    AppMain.sendRequest(this, 0x49, true, new Object[]{new Integer(AppMain.currentUser.id), new Integer(selectedIndex)});
                }
                break;
        }
    }

    protected void onSelect() {
        // With no requests the confirm menu never opens.
        if (requestCount > 0) {
            actionMenu = chooseCommand;
            actionMenuOpen = true;
            updateSoftKeys();
            AppMain.repaint();
        }
    }

    public void updateSoftKeys() {
        if (!isMenuShown()) {
            // A -1 key with an empty label leaves the left soft key blank while there is nothing
            // to choose.
            if (requestCount > 0) { setSoftKeys(1, 1, "Chọn", "Trở về"); }
            else { setSoftKeys(-1, 1, "", "Trở về"); }
        } else { super.updateSoftKeys(); }
    }

    protected void onLeftSoftKey() { onSelect(); }

    public void setRequests(int requestCount, FriendRequestData[] items, int selectedIndex, int totalCount) {
        Navigator.getInstance().refreshPending = true;
        requests.removeAllElements();
        this.requestCount = requestCount;
        this.totalCount = totalCount;
        this.selectedIndex = selectedIndex;
        updateTitle();
        for (int i = 0; i < items.length; i++) {
            requests.addElement(new FriendRequestItem(items[i].userId, items[i].userName, items[i].avatarId, items[i].time));
        }
        list.setItems(requests);
        // requestCount, not the number of items passed in, decides whether the first row is
        // selected.
        if (requestCount > 0) { list.setSelectedIndex(0); }
        list.layoutItems();
    }

    public void onMenuAction(int index) {
        if (actionMenu.getId() == 1) {
            FriendRequestItem item = (FriendRequestItem) list.getSelectedItem();
            // Entry 0 sends 0x4a and entry 1 sends 0x4b for the selected item's index; any other
            // entry only closes the menu.
            if (index == 0) {
                AppMain.sendRequest(this, 0x4a, true, new Object[]{new Integer(AppMain.currentUser.id), new Integer(item.getIndex())});
            } else if (index == 1) {
                AppMain.sendRequest(this, 0x4b, true, new Object[]{new Integer(AppMain.currentUser.id), new Integer(item.getIndex())});
            }
        }
        // The menu closes after any choice, whatever the menu id.
        actionMenuOpen = false;
        updateSoftKeys();
        AppMain.repaint();
    }

    public void releaseItems() {
        int count = requests.size();
        for (int i = 0; i < count; i++) {
            FriendRequestItem item = (FriendRequestItem) requests.elementAt(i);
            item.setImage(null);
        }
    }

    /**
     * Same parameter shape as the 0x49 paging request, so resume can resend it unchanged.
     */
    public Object[] getArgs() {
        return new Object[]{new Integer(AppMain.currentUser.id), new Integer(selectedIndex)};
    }

    public void resume(Object[] params) {
        // The ready flag is set before the saved 0x49 arguments are sent again unchanged.
        BlogResources.isReady = true;
        AppMain.sendRequest(this, 0x49, true, params);
    }

    public void onPointerPressed(int x, int y) {
        // The parent handles the tap first; each corner zone is 15 pixels wide and lies above y
        // 20, so on a 240-pixel screen a tap at x 230, y 10 moves forward.
        super.onPointerPressed(x, y);
        // Like the paging keys, the taps page only while no menu, dialog or input is open.
        if (isMenuShown()) { return; }
        // taps in the top corners page to the next or previous request
        if (x > getScreenWidth() - 15 && y < 20) { moveSelection(3); }
        else if (x < 15 && y < 20) { moveSelection(2); }
    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
