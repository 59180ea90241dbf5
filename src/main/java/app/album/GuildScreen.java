/*
 * Shows a paged list of guilds as a single shared screen, fed by setGuildData and asking for pages
 * with request 115 built in sendSettings. Paging keys, taps on the header arrows, the sort menu,
 * the option menu's two list modes and the name search all change the shared fields pageIndex,
 * selectedTab, direction, sortMode and guildName, and then call sendSettings. The item action menu
 * acts on the selected entry: it sends requests, registers the target screen with addResult before
 * asking for its data, and edits the local list for join, leave and delete. The displayed rows
 * change only when setGuildData replaces them.
 */
package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;
import vn.com.garvador.bigone.ChatInputScreen;

public final class GuildScreen extends BaseScreen {
    static {
        // Registers this class under id 48 and then runs the empty cinitclone hook.
        Static.regClass(48);
        cinitclone();
    }

    /**
     * Starts 20 px below the top and is 41 px shorter than the screen, leaving a header strip for
     * the title and page arrows.
     */
    private ItemList memberList;
    /**
     * Holds the GuildListItem rows built from the last setGuildData call; the list widget and
     * deleteGuild both work on this same Vector.
     */
    private Vector guilds;
    private int pageIndex;
    private int pageCount;
    /**
     * 0 means a name search using guildName; for 1 and 2, sendSettings clears guildName before
     * each request.
     */
    private byte sortMode;
    private String guildName;
    /**
     * Sort column sent in request 115; the sort menu maps its entries 0, 1, 2 and 3 to columns 3,
     * 0, 1 and 2.
     */
    private byte selectedTab;
    /**
     * 1 or -1, flipped when the current sort column is picked again.
     */
    private byte direction;
    /**
     * Command id 1, which onMenuAction reads to handle per-guild actions.
     */
    private ActionMenu selectMenu;
    /**
     * Command id 2, which onMenuAction reads to handle sort column choices.
     */
    private ActionMenu sortMenu;
    private int focusIndex;
    private static GuildScreen instance;

    public GuildScreen() {
        this.sortMode = 1;
        this.guildName = "";
        this.selectedTab = 0;
        this.direction = 1;
        this.screenId = 40;
        this.memberList = new ItemList(this.getWidth(), this.getHeight() - 41, AppMain.canvas);
        this.memberList.setOffset(0, 20);
        this.guilds = new Vector();
        this.selectMenu = new ActionMenu("L\u1ef1a ch\u1ecdn", AppMain.smallFont, 131, 5, AppMain.canvas);
        BlogResources.buildGroupMenu(this.selectMenu);
        this.selectMenu.setCommand(1);
        this.sortMenu = new ActionMenu("S\u1eafp x\u1ebfp theo", AppMain.smallFont, 131, 5, AppMain.canvas);
        BlogResources.buildGroupInfoMenu(this.sortMenu);
        this.sortMenu.setCommand(2);
        this.focusIndex = -1;
        this.addWidget(this.memberList);
        this.optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
        this.optionMenu.addOption(0, "T\u00ecm ki\u1ebfm", false);
        this.optionMenu.addOption(1, "To\u00e0n b\u1ed9", false);
        this.optionMenu.addOption(2, "Bang c\u1ee7a b\u1ea1n", false);
        this.optionMenu.addOption(3, "S\u1eafp x\u1ebfp>>", false);
        this.optionMenu.addOption(4, "T\u1ea1o m\u1edbi", false);
        this.optionMenu.addOption(5, "Gi\u1edbi thi\u1ec7u", false);
        this.optionMenu.addOption(6, "C\u00e1ch t\u00ednh level", false);
        this.optionMenu.addOption(7, "G\u00f3p \u00fd", false);
        this.optionMenu.addOption(8, "M\u00e0n h\u00ecnh ch\u00ednh", false);
        this.optionMenu.build();
        this.progressBar = new ProgressBar(this.getWidth() - 6, 17, AppMain.inputFont);
        this.progressBar.setCanvas(AppMain.canvas);
        this.progressBar.setValue(100);
    }

    /**
     * Lazily creates the one shared screen; clears resets it so the next call builds a fresh one.
     */
    public static GuildScreen getInstance() {
        if (GuildScreen.instance == null) {
            GuildScreen.instance = new GuildScreen();
        }
        return GuildScreen.instance;
    }

    public final void paint(final Graphics g) {
        final int w = this.getWidth();
        this.drawBackground(g);
        this.memberList.paint(g);
        this.drawHeader(g);
        // The arrows mark where onPointerPressed accepts taps. For example, with pageCount 3 and
        // pageIndex 2 only the left arrow is drawn. With pageCount 0 neither arrow is drawn.
        if (this.pageIndex > 0) {
            g.drawImage(AppMain.leftArrow, 5, 9, 6);
        }
        if (this.pageIndex != this.pageCount - 1 && this.pageCount != 0) {
            g.drawImage(AppMain.rightArrow, w - 5, 9, 10);
        }
        this.drawBottomBar(g);
        this.drawCounter(g);
        this.drawTopBar(g);
        this.drawHint(g);
        this.drawCursor(g);
        this.drawOverlay(g);
    }

    /**
     * For example, pageCount 3 and pageIndex 0 give the page suffix 1/3. A single page shows no
     * suffix, and an empty result shows (0).
     */
    private void updateTitle() {
        if (this.pageCount > 0) {
            if (this.pageCount == 1) {
                this.setTitle("Bang h\u1ed9i");
            } else {
                this.setTitle("Bang h\u1ed9i " + (this.pageIndex + 1) + "/" + this.pageCount);
            }
        } else {
            this.setTitle("Bang h\u1ed9i (0)");
        }
    }

    /**
     * The menu opens only for a non-empty list, so getCurrent has an item to cast. Entries 1 to 3
     * compare the player id with the item's leaderId; entry 5 needs bit 0x40000000 of the
     * player flags. Entries 4 and 6 keep whatever state they had.
     */
    protected final void onSelect() {
        if (this.guilds.size() > 0) {
            final GuildListItem item = (GuildListItem) this.memberList.getCurrent();
            final int playerId = AppMain.currentUser.id;
            final ActionMenu selectMenu = this.selectMenu;
            // Entry 0 is always enabled.
            final boolean b = true;
            selectMenu.setEnabled(0, b);
            selectMenu.setEnabled(1, playerId != item.leaderId & item.kind == 0);
            selectMenu.setEnabled(2, playerId != item.leaderId & item.kind == 1);
            selectMenu.setEnabled(3, playerId == item.leaderId);
            selectMenu.setEnabled(5, (AppMain.currentUser.flags & 0x40000000) > 0);
            // Making selectMenu the current action menu lets onMenuAction see command id 1 when an
            // entry is chosen.
            this.actionMenu = selectMenu;
            this.actionMenuOpen = true;
            this.actionMenu.show();
            this.updateSoftKeys();
            AppMain.repaint();
        }
    }

    protected final void onShow() {
    }

    public final void updateSoftKeys() {
        if (!this.isMenuShown()) {
            this.setSoftKeys(1, 1, 1, "Menu", "Trở về", "Chọn");
        } else {
            super.updateSoftKeys();
        }
    }

    public final void onNavigate(final int key) {
        super.onNavigate(key);
        if (!this.isMenuShown()) {
            // Keys reach paging only while no menu is shown, so menu navigation does not also turn
            // pages.
            this.navigate(key);
        }
    }

    /**
     * Key 2 goes back one page and key 3 goes forward. Each moves pageIndex locally, retitles and
     * requests that page. Nothing happens at the first or last page.
     */
    private void navigate(final int key) {
        switch (key) {
            case 2: {
                if (this.pageIndex > 0) {
                    --this.pageIndex;
                    this.updateTitle();
                    this.sendSettings();
                    break;
                }
                break;
            }
            case 3: {
                if (this.pageIndex < this.pageCount - 1) {
                    ++this.pageIndex;
                    this.updateTitle();
                    this.sendSettings();
                    break;
                }
                break;
            }
        }
    }

    /**
     * Replaces the whole screen state with a server page. The option for the current mode is
     * disabled, so mode 1 greys out option 1. The rows are rebuilt from the records and the
     * selection returns to the first row. A zero-length array leaves the list empty, which stops
     * onSelect from opening the item menu.
     */
    public final void setGuildData(final byte selectedTab, final byte direction, final byte sortMode, final int pageCount, final int pageIndex, final GuildRecord[] array) {
        this.selectedTab = selectedTab;
        this.direction = direction;
        this.sortMode = sortMode;
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
        this.updateTitle();
        this.optionMenu.setEnabled(1, this.sortMode != 1);
        this.optionMenu.setEnabled(2, this.sortMode != 2);
        this.guilds.removeAllElements();
        for (int i = 0; i < array.length; ++i) {
            this.guilds.addElement(new GuildListItem(array[i].id, array[i].name, array[i].description, array[i].leaderId, array[i].iconId, array[i].memberCount, array[i].info, array[i].type, array[i].slogan, array[i].leaderName, array[i].kind, array[i].score, array[i].fee, array[i].treasury, array[i].stars, array[i].bonus));
        }
        this.memberList.setItems(this.guilds);
        this.memberList.refresh();
        this.memberList.setIndex(0);
    }

    public final void onMenuAction(final int n) {
        // 1 and 2 match the command ids given to selectMenu and sortMenu in the constructor.
        final int selectedId = this.actionMenu.getId();
        if (selectedId == 1) {
            final GuildListItem guildListItem = (GuildListItem) this.memberList.getCurrent();
            switch (n) {
                case 0: {
                    // Registering the result screen before the request lets it receive the reply
                    // for this guild.
                    GangScreen.getInstance().addResult(this);
                    AppMain.sendRequest(this, 118, true, new Object[]{new Integer(guildListItem.id), new Integer(0), new Integer(-1)});
                    break;
                }
                case 1: {
                    AppMain.sendRequest(this, 117, true, new Object[]{new Integer(AppMain.currentUser.id), new Integer(guildListItem.id), new Byte((byte)0)});
                    // Updating kind locally means the next onSelect enables entry 2 instead of
                    // entry 1 without waiting for a reload; case 2 does the reverse.
                    guildListItem.kind = 1;
                    break;
                }
                case 2: {
                    AppMain.sendRequest(this, 117, true, new Object[]{new Integer(AppMain.currentUser.id), new Integer(guildListItem.id), new Byte((byte)1)});
                    guildListItem.kind = 0;
                    break;
                }
                case 3: {
                    GuildForm.getInstance().addResult(this);
                    AppMain.sendRequest(this, 114, true, new Object[]{new Integer(guildListItem.id)});
                    break;
                }
                case 4: {
                    GuildMemberScreen.getInstance().addResult(this);
                    AppMain.sendRequest(this, 120, true, new Object[]{new Integer(guildListItem.id), new Integer(0), new Byte((byte)1), ""});
                    break;
                }
                case 5: {
                    // Only asks for confirmation here; the removal itself is done by deleteGuild.
                    AppMain.showMessage(45, "Bạn có đồng ý xóa?", this);
                    break;
                }
                case 6: {
                    final ProfileScreen profileScreen = ProfileScreen.getInstance();
                    profileScreen.addResult(GuildScreen.instance);
                    // Uses the static instance rather than this; both are the same object when the
                    // screen was obtained through getInstance.
                    AppMain.sendRequest(GuildScreen.instance, 69, true, new Object[]{new Integer(guildListItem.leaderId)});
                    break;
                }
            }
        }
        else if (selectedId == 2) {
            // Choosing the current sort column again reverses the direction
            switch (n) {
                // Example: with column 3 and direction 1, entry 0 gives direction -1 on column 3.
                // Entry 1 instead switches to column 0 with direction 1.
                case 0: {
                    if (this.selectedTab == 3) {
                        this.direction = (byte)(-this.direction);
                    }
                    else {
                        this.direction = 1;
                        this.selectedTab = 3;
                    }
                    break;
                }
                case 1: {
                    if (this.selectedTab == 0) {
                        this.direction = (byte)(-this.direction);
                    }
                    else {
                        this.direction = 1;
                        this.selectedTab = 0;
                    }
                    break;
                }
                case 2: {
                    if (this.selectedTab == 1) {
                        this.direction = (byte)(-this.direction);
                    }
                    else {
                        this.direction = 1;
                        this.selectedTab = 1;
                    }
                    break;
                }
                case 3: {
                    if (this.selectedTab == 2) {
                        this.direction = (byte)(-this.direction);
                    }
                    else {
                        this.direction = 1;
                        this.selectedTab = 2;
                    }
                    break;
                }
            }
            // The new order is requested for the current pageIndex.
            this.sendSettings();
        }
        // Runs for both menus and for unmatched ids, so the action menu always closes and the soft
        // keys are restored.
        this.actionMenuOpen = false;
        this.updateSoftKeys();
        AppMain.repaint();
    }

    public final void onDialogResult2() {
    }

    protected final void onOption(final int n) {
        switch (n) {
            case 0: {
                // Closes the option menu before the input opens over it.
                this.menuOpen = false;
                this.openInput(0, "Vui lòng nhập tên bang hội:", ChatInputScreen.guildNameInput);
                break;
            }
            case 1: {
                // Options 1 and 2 switch list mode without resetting pageIndex; sendSettings also
                // drops any search name.
                this.sortMode = 1;
                this.sendSettings();
                break;
            }
            case 2: {
                this.sortMode = 2;
                this.sendSettings();
                break;
            }
            case 3: {
                // Opens sortMenu by setting it as the current action menu; its choices come back
                // through onMenuAction with id 2.
                this.actionMenu = this.sortMenu;
                this.actionMenuOpen = true;
                this.updateSoftKeys();
                AppMain.repaint();
                break;
            }
            case 4: {
                // Creation is refused when the nick leads a guild (loginPhase 1). Otherwise it needs
                // bit 0x4000 of the player flags, and without it dialog 28 offers to enable the feature.
                if (AppMain.loginPhase == 1) {
                    AppMain.showMessage(-1, "Mỗi nick chỉ được phép tạo 1 bang hội", this);
                    break;
                }
                else if ((AppMain.currentUser.flags & 0x4000) > 0) {
                    final GuildForm instance = GuildForm.getInstance();
                    instance.addResult(this);
                    instance.setGuildInfo(-1, "", "", 0, (byte)1);
                    AppMain.showScreen(instance, 1);
                    break;
                }
                else {
                    AppMain.showMessage(28, "Bạn chưa kích hoạt chức năng này. Bạn có muốn kích hoạt nó?", this);
                    break;
                }
            }
            case 5: {
                // Options 5 and 6 send the same request 122 and differ only in the short code, 1
                // or 2.
                AppMain.sendRequest(this, 122, true, new Object[]{new Short((short)1), new Integer(0), new byte[0]});
                break;
            }
            case 6: {
                AppMain.sendRequest(this, 122, true, new Object[]{new Short((short)2), new Integer(0), new byte[0]});
                break;
            }
            case 7: {
                this.openInput(0, "Nội dung góp ý:", ChatInputScreen.feedbackInput);
                break;
            }
            case 8: {
                // Leaves this screen through the Navigator, passing target 2.
                Navigator.getInstance().goTo(2);
                break;
            }
        }
    }

    public final void onPointerPressed(final int n, final int n2) {
        super.onPointerPressed(n, n2);
        // Like the paging keys, the taps page only while no menu, dialog or input is open.
        if (this.isMenuShown()) {
            return;
        }
        // The two tap zones are the top 20 px of the left and right 15 px, matching the arrows
        // drawn near x 5 and x w-5.
        if (n > this.getWidth() - 15 && n2 < 20) {
            this.navigate(3);
        }
        else if (n < 15 && n2 < 20) {
            this.navigate(2);
        }
    }

    protected final void onTextEntered(final String guildName) {
        if (this.inputId == ChatInputScreen.guildNameInput) {
            // trim makes a name made only of spaces count as empty, so no search is sent for it.
            if (guildName.trim().equals("")) {
                AppMain.showMessage(-1, "Vui lòng nhập tên bang hội", AppMain.currentScreen);
                return;
            }
            // Mode 0 keeps guildName in sendSettings, turning the request into a name search.
            this.sortMode = 0;
            // The results start on their first page, whichever page of the list was shown.
            this.pageIndex = 0;
            this.guildName = guildName;
            this.sendSettings();
        }
        if (this.inputId == ChatInputScreen.feedbackInput) {
            AppMain.sendRequest(this, 25, true, new Object[]{guildName});
        }
    }

    /**
     * Applies the same search and feedback handling as onTextEntered, then hides the progress bar
     * and marks input as closed.
     */
    public final void onResult(final int inputId, final Object o) {
        if (inputId == ChatInputScreen.guildNameInput) {
            if (((String)o).trim().equals("")) {
                AppMain.showMessage(-1, "Vui lòng nhập tên bang hội", AppMain.currentScreen);
                return;
            }
            this.sortMode = 0;
            this.pageIndex = 0;
            this.guildName = (String)o;
            this.sendSettings();
        }
        if (inputId == ChatInputScreen.feedbackInput) {
            AppMain.sendRequest(this, 25, true, new Object[]{o});
        }
        this.progressBar.hide();
        this.inputActive = false;
    }

    /**
     * Every list refresh goes through here, sending page, sort column, direction, mode and name,
     * followed by a trailing -1.
     */
    private void sendSettings() {
        if (this.sortMode != 0) {
            this.guildName = "";
        }
        AppMain.sendRequest(this, 115, true, new Object[]{new Integer(this.pageIndex), new Byte(this.selectedTab), new Byte(this.direction), new Byte(this.sortMode), this.guildName, new Integer(-1)});
    }

    /**
     * Requires a non-empty list, because getCurrent is cast and read. The item is removed locally
     * right after the request, and the selection moves up one row. For example, index 3 becomes 2,
     * while index 0 stays 0.
     */
    public final void deleteGuild() {
        final GuildListItem guildListItem = (GuildListItem) this.memberList.getCurrent();
        AppMain.sendRequest(this, 123, true, new Object[]{new Integer(guildListItem.id)});
        final int index = this.memberList.getIndex();
        this.guilds.removeElementAt(index);
        this.memberList.setItems(this.guilds);
        this.memberList.refresh();
        this.memberList.setIndex((index > 0) ? (index - 1) : 0);
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared instance so the next getInstance builds a new screen with default state.
     */
    public static void clears() {
        GuildScreen.instance = null;
    }
}
