/*
 * Shows one page of a guild's member roster and lets the leader or a deputy act on members.
 * setGuildData fills the rows, the page index and total, and the leader, deputy and filter state.
 * Every page turn, filter change or name search goes through sendMemberUpdate as command 120, with
 * guild id, page, role and name. Six of the nine row actions are sent as command 117 with the
 * member id, guild id and an action code, and most of them change the row's kind locally at once.
 * getArgs and resume save and replay a command 120 request.
 */
package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;
import vn.com.garvador.bigone.ChatInputScreen;
import vn.com.garvador.bigone.SearchRoomScreen;

public final class GuildMemberScreen extends BaseScreen {

    private static GuildMemberScreen instance;
    private ItemList memberList;
    private Vector members;
    /**
     * Compared with the current user's id to pick the leader-only menu items and the sender
     * wording of messages.
     */
    private int leaderId;
    private String guildName;
    /**
     * Read only in setGuildData: the third filter option can be enabled only when this is 1.
     */
    private byte minRank;
    /**
     * Read only in setGuildData: the second filter option can be enabled only when this is 1.
     */
    private byte deputyFlag;
    /**
     * Zero-based page being shown; it is sent with each command 120 and appears as selectedIndex+1
     * in the title.
     */
    private int selectedIndex;
    /**
     * Page total, taken from setGuildData's listType argument; 0 hides the page number and the
     * right arrow.
     */
    private int memberCount;
    /**
     * Rows on the page now held; onSelect opens the action menu only when this is positive, and
     * removing a row lowers it.
     */
    private int memberDataCount;
    /**
     * True when the current user's own row on this page has kind 5; it grants the leader's row
     * actions except items 2, 7 and 8.
     */
    private boolean deputyAccess = false;
    /**
     * Which list is asked for: 1, 2 or 3 from the filter options, and 0 for a name search.
     */
    private byte role = 1;
    /**
     * Name filter used with role 0; sendMemberUpdate empties it for any other role.
     */
    private String inputName = "";
    private int guildId;

    public GuildMemberScreen() {
        screenId = 42;
        memberList = new ItemList(getWidth(), getHeight() - 5 - 36, AppMain.canvas);
        memberList.setOffset(0, 20);
        members = new Vector();
        // BlogResources.buildInviteMenu fills the action menu, and onSelect then enables its items
        // by index.
        actionMenu = new ActionMenu("Lựa chọn", AppMain.font, 131, 5,
                AppMain.canvas);
        BlogResources.buildInviteMenu(actionMenu);
        addWidget(memberList);
        optionMenu = new OptionMenu(AppMain.font, 5, AppMain.canvas);
        optionMenu.addOption(0, "Tìm kiếm", false);
        optionMenu.addOption(1, "TV chính thức", false);
        optionMenu.addOption(2, "Chờ phê duyệt", false);
        optionMenu.addOption(3, "Bị cấm tham gia", false);
        optionMenu.addOption(4, "Gửi toàn bang", false);
        optionMenu.addOption(5, "Mời theo nick", false);
        optionMenu.addOption(6, "Mời toàn server", false);
        optionMenu.addOption(7, "Màn hình chính", false);
        optionMenu.refresh();
        progressBar = new ProgressBar(getWidth() - 6, 17, AppMain.inputFont);
        progressBar.setCanvas(AppMain.canvas);
        progressBar.setProgress(100);
    }

    public static GuildMemberScreen getInstance() {
        if (instance == null) {
            instance = new GuildMemberScreen();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public void onHide() {
        AppMain.currentScreenId = -1;
        super.onHide();
    }

    public void paint(Graphics g) {
        int sw = getWidth();
        paintBackground(g);
        paintTitle(g);
        // Arrows mark further pages. The left one appears from the second page on, and the right
        // one on every page but the last, and not at all when there are no pages. With memberCount
        // 3 and selectedIndex 2, only the left arrow is drawn.
        if (selectedIndex > 0) {
            g.drawImage(AppMain.leftArrow, 5, 9, Graphics.LEFT | Graphics.VCENTER);
        }
        if (selectedIndex != memberCount - 1 && memberCount != 0) {
            g.drawImage(AppMain.rightArrow, sw - 5, 9, Graphics.RIGHT
                    | Graphics.VCENTER);
        }
        memberList.paint(g);
        paintSoftKeys(g);
        paintInfo(g);
        paintMenu(g);
        paintProgress(g);
        paintHints(g);
        paintStatus(g);
    }

    private void refreshTitle() {
        // One page gives just the guild name, 4 pages on index 1 add " 2/4", and no pages add "
        // (0)".
        if (memberCount > 0) {
            if (memberCount == 1) {
                setTitle("Thành viên:" + guildName);
            } else {
                setTitle("Thành viên:" + guildName + " " + (selectedIndex + 1) + "/" + memberCount);
            }
        } else {
            setTitle("Thành viên:" + guildName + " (0)");
        }
    }

    public void onNavigate(int keyCode) {
        super.onNavigate(keyCode);
        // Base handling runs first, and the page moves only when the screen is not busy.
        if (!isBusy()) {
            moveSelection(keyCode);
        }
    }

    private void moveSelection(int keyCode) {
        // Key code 3 moves to the next page and 2 to the previous one; at either end nothing
        // changes and no request is sent.
        switch (keyCode) {
            case 3:
                if (selectedIndex < memberCount - 1) {
                    selectedIndex++;
                    refreshTitle();
                    sendMemberUpdate();
                }
                break;
            case 2:
                if (selectedIndex > 0) {
                    selectedIndex--;
                    refreshTitle();
                    sendMemberUpdate();
                }
                break;
        }
    }

    protected void onSelect() {
        // The & and | operators evaluate both sides, so cur must be
        // non-null; this holds only when memberDataCount > 0.
        final ScoreRow cur = (ScoreRow) memberList.getCurrentItem();
        if (memberDataCount > 0) {
            // The leader or a deputy may use items 0, 1 and 3 on rows of kind 1 or 3, and item 4
            // on anyone but themselves. Only the leader gets item 2 on kind 2, item 7 on kind 1
            // and item 8 on kind 5. Item 6 is for anyone but oneself.
            boolean isLeader = AppMain.currentUser.id == leaderId;
            actionMenu.setItemActive(0, (isLeader | deputyAccess) & cur.kind == 1);
            actionMenu.setItemActive(1, (isLeader | deputyAccess) & cur.kind == 3);
            actionMenu.setItemActive(2, isLeader & cur.kind == 2);
            actionMenu.setItemActive(3, (isLeader | deputyAccess) & cur.kind == 3);
            actionMenu.setItemActive(4,
                    (isLeader | deputyAccess)
                    & AppMain.currentUser.id != cur.memberId);
            actionMenu.setItemActive(6,
                    AppMain.currentUser.id != cur.memberId);
            actionMenu.setItemActive(7, isLeader & cur.kind == 1);
            actionMenu.setItemActive(8, isLeader & cur.kind == 5);
            actionMenuOpen = true;
            actionMenu.refresh();
            updateSoftKeys();
            AppMain.repaint();
        } else {
            actionMenuOpen = false;
        }
    }

    protected void onShow() {
    }

    public void updateSoftKeys() {
        if (!isBusy()) {
            if (members.size() > 0) {
                setSoftKeys(1, 1, 1,
                        "Menu", "Trở về", "Chọn");
            } else {
                setSoftKeys(1, 1, "Menu", "Trở về");
            }
        } else {
            super.updateSoftKeys();
        }
    }

    public void onMenuAction(int action) {
        // Does nothing when the page is empty, since there is then no current row.
        if (members.size() > 0) {
            final ScoreRow cur = (ScoreRow) memberList.getCurrentItem();
            switch (action) {
                case 0:
                    // The kind is set before the request, so the list shows the new state without
                    // waiting. Code 2 gives kind 2, codes 3 and 4 give kind 1, code 9 gives kind 5
                    // and code 10 gives kind 1 again.
                    cur.kind = 2;
                    AppMain.sendRequest(this,
                            117,
                            true,
                            new Object[]{new Integer(cur.memberId),
                        new Integer(guildId),
                        new Byte((byte) 2)});
                    break;
                case 1:
                    cur.kind = 1;
                    AppMain.sendRequest(this,
                            117,
                            true,
                            new Object[]{new Integer(cur.memberId),
                        new Integer(guildId),
                        new Byte((byte) 3)});
                    break;
                case 2:
                    cur.kind = 1;
                    AppMain.sendRequest(this,
                            117,
                            true,
                            new Object[]{new Integer(cur.memberId),
                        new Integer(guildId),
                        new Byte((byte) 4)});
                    break;
                case 3:
                    AppMain.sendRequest(this,
                            117,
                            true,
                            new Object[]{new Integer(cur.memberId),
                        new Integer(guildId),
                        new Byte((byte) 5)});
                    // Code 5 also drops the row locally and the row above takes the selection:
                    // removing index 3 selects 2, and removing index 0 stays at 0.
                    int index = memberList.getSelectedIndex();
                    members.removeElementAt(index);
                    memberDataCount--;
                    memberList.setItems(members);
                    memberList.refresh();
                    memberList.setSelectedIndex(index > 0 ? index - 1 : 0);
                    break;
                case 4:
                    MessageDialog dialog = MessageDialog.getInstance();
                    // The sender line reads as from the leader or a deputy, depending on who is
                    // acting; this uses dialog type 1, where the guild-wide message in onOption
                    // uses 2.
                    dialog.show(cur.memberId,
                            cur.name,
                            (AppMain.currentUser.id == leaderId ? "Thông báo từ bang chủ bang: "
                            : "Thông báo từ bang phó bang: ") + guildName,
                            (byte) 1);
                    dialog.setCallback(this);
                    AppMain.showScreen(dialog, screenId);
                    break;
                case 5:
                    ProfileScreen profile = ProfileScreen.getInstance();
                    // The screen is registered with ProfileScreen before command 69 is sent with
                    // the member's id.
                    profile.addResult(instance);
                    AppMain.sendRequest(instance,
                            69,
                            true,
                            new Object[]{new Integer(cur.memberId)});
                    break;
                case 6:
                    // Command 72 carries the current user's id first, then the member's.
                    AppMain.sendRequest(instance,
                            72,
                            true,
                            new Object[]{new Integer(AppMain.currentUser.id),
                        new Integer(cur.memberId)});
                    break;
                case 7:
                    cur.kind = 5;
                    AppMain.sendRequest(this,
                            117,
                            true,
                            new Object[]{new Integer(cur.memberId),
                        new Integer(guildId),
                        new Byte((byte) 9)});
                    break;
                case 8:
                    cur.kind = 1;
                    AppMain.sendRequest(this,
                            117,
                            true,
                            new Object[]{new Integer(cur.memberId),
                        new Integer(guildId),
                        new Byte((byte) 10)});
                    break;
            }
            // Any action closes the action menu and restores the soft keys.
            actionMenuOpen = false;
            updateSoftKeys();
            AppMain.repaint();
        }
    }

    public void clearMemberList() {
        // Only the icons are dropped; the rows and their order stay.
        int len = members.size();
        for (int i = 0; i < len; i++) {
            ScoreRow item = (ScoreRow) members.elementAt(i);
            item.setIcon(null);
        }
    }

    public void setGuildData(int leaderId,
            int guildId,
            String guildName,
            byte minRank,
            byte deputyFlag,
            GuildMemberData[] members,
            byte role,
            int listType,
            int selected) {
        this.leaderId = leaderId;
        this.guildId = guildId;
        this.guildName = guildName;
        this.minRank = minRank;
        this.deputyFlag = deputyFlag;
        this.role = role;
        // listType is stored as the page total used for paging and for the title.
        this.memberCount = listType;
        this.selectedIndex = selected;
        this.memberDataCount = members.length;
        // The title needs only the counts and name, so it can be set before the rows are rebuilt.
        refreshTitle();
        this.members.removeAllElements();
        for (int i = 0; i < members.length; i++) {
            this.members.addElement(new ScoreRow(members[i].memberId,
                    members[i].memberName,
                    members[i].iconId,
                    members[i].kind,
                    members[i].points));
        }
        // Deputy access is worked out from the new rows, so it must come after they are built;
        // before that it would read the previous page.
        deputyAccess = getDeputyAccess(AppMain.currentUser.id);
        boolean isLeader = AppMain.currentUser.id == this.leaderId;
        // Each filter option is disabled while it is the active role. Options 2 and 3 also need
        // deputyFlag or minRank to be 1, and the broadcast and invite options need leader or
        // deputy rights.
        optionMenu.setOptionEnabled(1,
                this.role != 1);
        optionMenu.setOptionEnabled(2,
                (this.role != 2) & this.deputyFlag == 1);
        optionMenu.setOptionEnabled(3,
                (this.role != 3) & this.minRank == 1);
        optionMenu.setOptionEnabled(4,
                isLeader | deputyAccess);
        optionMenu.setOptionEnabled(5,
                isLeader | deputyAccess);
        optionMenu.setOptionEnabled(6,
                isLeader);
        memberList.setItems(this.members);
        // Row 0 is selected only when rows exist, so an empty list has no selection.
        if (memberDataCount > 0) {
            memberList.setSelectedIndex(0);
        }
        memberList.refresh();
    }

    private boolean getDeputyAccess(int userId) {
        // Looks only at the rows now held, and returns false for an empty or absent list.
        if (members != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                ScoreRow item = (ScoreRow) members.elementAt(i);
                if (item.memberId == userId && item.kind == 5) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void onOption(int option) {
        switch (option) {
            case 7:
                Navigator.getInstance().goTo(2);
                break;
            case 6:
                // the feature needs flag 0x8000 on the current user
                if ((AppMain.currentUser.flags & 0x8000) > 0) {
                    AppMain.sendRequest(this, 117,
                            true, new Object[]{
                                new Integer(-1),
                                new Integer(guildId),
                                new Byte((byte) 8)
                            });
                } else {
                    // Message id 28 asks whether to activate the feature, with this screen as
                    // listener.
                    AppMain.showMessage(28,
                            "Bạn chưa kích hoạt chức năng này. Bạn có muốn kích hoạt nó?",
                            this);
                }
                break;
            case 5:
                // Inviting by nick opens the search screen with this one as its parent.
                SearchRoomScreen search = SearchRoomScreen.getInstance();
                search.setParentScreen(this);
                AppMain.showScreen(search, 1);
                break;
            case 4:
                boolean isLeader = AppMain.currentUser.id == leaderId;
                MessageDialog dialog = MessageDialog.getInstance();
                dialog.show(guildId,
                        "Toàn bang: " + guildName,
                        (isLeader ? "Thông báo từ bang chủ bang: "
                        : "Thông báo từ bang phó bang: ")
                        + guildName, (byte) 2);
                dialog.setCallback(this);
                AppMain.showScreen(dialog, screenId);
                break;
            case 1:
                // Switching lists sends the request with the page index left as it was.
                role = 1;
                sendMemberUpdate();
                break;
            case 2:
                role = 2;
                sendMemberUpdate();
                break;
            case 3:
                role = 3;
                sendMemberUpdate();
                break;
            case 0:
                // The options menu is closed before the name prompt opens.
                menuOpen = false;
                promptInput(0,
                        "Vui lòng nhập tên thành viên:",
                        ChatInputScreen.NAME_INPUT);
                break;
        }
    }

    public void onResult(int result, Object data) {
        // A blank name is rejected with a message, and the method returns before the progress bar
        // is hidden and input is cleared.
        if (((String) data).trim().equals("")) {
            AppMain.showMessage(-1, "Vui lòng nhập tên thành viên",
                    AppMain.currentScreen);
            return;
        }
        if (result == ChatInputScreen.NAME_INPUT) {
            role = 0;
            // The results start on their first page, whichever page of the list was shown.
            selectedIndex = 0;
            inputName = (String) data;
            sendMemberUpdate();
        }
        progressBar.hide();
        inputActive = false;
    }

    protected void onTextEntered(String text) {
        if (text.trim().equals("")) {
            AppMain.showMessage(-1, "Vui lòng nhập tên thành viên",
                    AppMain.currentScreen);
            return;
        }
        // Same handling as onResult, but for typed text keyed by inputId; it does not touch the
        // progress bar or inputActive.
        if (inputId == ChatInputScreen.NAME_INPUT) {
            role = 0;
            selectedIndex = 0;
            inputName = text;
            sendMemberUpdate();
        }
    }

    /**
     * Same order as the parameters of sendMemberUpdate, so resume can replay a saved state as
     * command 120.
     */
    public Object[] getArgs() {
        return new Object[]{new Integer(guildId),
                    new Integer(selectedIndex),
                    new Byte(role),
                    inputName
                };
    }

    public void resume(Object[] params) {
        // The ready flag is set before the saved arguments are sent again, unchanged, as command
        // 120.
        BlogResources.isReady = true;
        AppMain.sendRequest(this, 120,
                true, params);
    }

    public void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        // Like the paging keys, the taps page only while no menu, dialog or input is open.
        if (isBusy()) {
            return;
        }
        // Taps in the top 20 pixels page the list: the rightmost 15 pixels go forward like key 3,
        // and the leftmost 15 go back like key 2.
        if (x > getWidth() - 15 && y < 20) {
            moveSelection(3);
        } else {
            if (x < 15 && y < 20) {
                moveSelection(2);
            }
        }
    }

    private void sendMemberUpdate() {
        // the name filter only applies to a name search (role 0)
        if (role != 0) {
            inputName = "";
        }
        AppMain.sendRequest(this, 120,
                true, new Object[]{new Integer(guildId),
                    new Integer(selectedIndex),
                    new Byte(role),
                    inputName
                });
    }

    static {
        // Registers the class under id 28 when it loads, then runs the cinitclone hook.
        Static.regClass(28);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
