/*
 * The lobby keeps three list views (the table grid, the room's players and the players at one
 * table) plus a capped list of chat lines, and setMode decides which of them is the screen's
 * content. Server replies feed the views through setItems, setRequests, setGuilds and addMessage.
 * The key handlers act on whichever view mode names. The shared fields mode, state and tableId tie
 * the replies, key handling and painting together.
 */
package vn.com.garvador.bigone;

import app.album.Bitmap;
import app.album.ConversationItem;
import app.album.GuildInfo;
import app.album.ItemList2;
import app.album.OptionMenu;
import app.album.PendingRequest;
import app.album.ProgressBar;
import app.album.ResultList;
import app.album.Static;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The lobby of a room (reply 4136 to request 3): its tables, its players, the players at one table
 * and the room's chat. Picking a table asks who sits there (request 51); picking a player joins,
 * watches or invites them as UserActions does for a friend. Back leaves the room for the room list
 * of the room's game (request 2 with AppMain.gameType).
 */
public final class GameState extends BaseScreen implements ListProvider {

    /** What the lobby shows (setMode). */
    public static final int TABLES = 0;
    /**
     * There is no widget for CHAT; setMode gives it null content, and paint draws chatLines
     * itself.
     */
    public static final int PLAYERS = 1;
    public static final int TABLE_PLAYERS = 2;
    public static final int CHAT = 3;

    /**
     * Ids of the option menu items. In onOption, MENU_CHAT and any unknown id both fall to the
     * default case.
     */
    private static final int MENU_TABLES = 1;
    private static final int MENU_PLAYERS = 2;
    private static final int MENU_CREATE = 3;
    private static final int MENU_FIND = 4;
    private static final int MENU_INVITE = 5;
    private static final int MENU_CHAT = 6;

    /**
     * addMessage keeps at most this many lines; when the 31st arrives, the oldest is dropped.
     */
    private static final int CHAT_LINES = 30;

    private static GameState instance;

    private ItemList2 tables;
    private Vector tableCells = new Vector();
    private ResultList players;
    private Vector playerItems = new Vector();
    private ResultList tablePlayers;
    private Vector tablePlayerItems = new Vector();
    private Vector chatLines = new Vector();
    private int mode;
    /**
     * 0 means an empty lobby, and setItems sets it to 1. paint shows the "no tables" text only
     * when it is not 0.
     */
    private int state;
    /** The table whose players are shown. */
    private int tableId = -1;

    static {
        Static.regClass(71);
        cinitclone();
    }

    public GameState() {
        screenId = 3;
        // The views start below the title bar and one small-font caption line. Their height also
        // leaves room for the soft-key bar and the bottom chat line. For example, with a 320-pixel
        // screen, a 20-pixel bar and a 14-pixel font, top is 36 and height is 320 - 20 - 36 - 16 =
        // 248.
        int top = BAR_HEIGHT + AppMain.smallFont.getHeight() + 2;
        int height = getHeight() - BAR_HEIGHT - top - AppMain.smallFont.getHeight() - 2;
        tables = new ItemList2(getWidth(), height, 50, 50, AppMain.canvas);
        tables.setPosition(0, top);
        tables.setPadding(2);
        tables.setScrollable(true);
        int rowHeight = SearchEntry.rowHeight();
        players = new ResultList(getWidth(), height, rowHeight, AppMain.canvas);
        players.setPosition(0, top);
        tablePlayers = new ResultList(getWidth(), height, rowHeight, AppMain.canvas);
        tablePlayers.setPosition(0, top);
        optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
        optionMenu.addItem(MENU_TABLES, "B\u00e0n ch\u01a1i", false);
        optionMenu.addItem(MENU_PLAYERS, "Ng\u01b0\u1eddi ch\u01a1i", false);
        optionMenu.addItem(MENU_CREATE, "T\u1ea1o b\u00e0n", false);
        optionMenu.addItem(MENU_FIND, "T\u1ef1 t\u00ecm b\u00e0n", false);
        optionMenu.addItem(MENU_INVITE, "M\u1eddi ng\u1eabu nhi\u00ean", false);
        optionMenu.addItem(MENU_CHAT, "Chat", false);
        optionMenu.layout();
        progressBar = new ProgressBar(getWidth() - 6, 18, AppMain.inputFont);
        progressBar.setMaxLength(100);
        // Runs last, because setMode reads the widgets built above.
        setMode(TABLES);
    }

    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    /** State 0 empties the lobby, before a room is entered. */
    public void setState(int state) {
        this.state = state;
        // Clearing every view and tableId keeps a previous room's tables, players and chat from
        // showing in the next one.
        if (state == 0) {
            tableCells.removeAllElements();
            tables.setItems(tableCells);
            tables.layout();
            playerItems.removeAllElements();
            players.setItems(playerItems);
            tablePlayerItems.removeAllElements();
            tablePlayers.setItems(tablePlayerItems);
            chatLines.removeAllElements();
            tableId = -1;
            setMode(TABLES);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        // CHAT also picks tables here, but it passes null to setContent below.
        Bitmap view = mode == PLAYERS ? (Bitmap) players : mode == TABLE_PLAYERS ? (Bitmap) tablePlayers : (Bitmap) tables;
        setContent(mode == CHAT ? null : view);
        // The soft-key labels depend on mode. They are refreshed only while the lobby is the
        // current screen.
        if (AppMain.currentScreen == this) {
            updateSoftKeys();
        }
        AppMain.repaint();
    }

    /** 4136: the players in the room when it is entered. */
    public void setItems(ConversationItem[] items) {
        // Receiving the room's players marks the room as entered. An empty array leaves the list
        // with no selection (-1).
        state = 1;
        playerItems.removeAllElements();
        for (int i = 0; i < items.length; i++) {
            playerItems.addElement(new SearchEntry(items[i]));
        }
        players.setItems(playerItems);
        players.setSelectedIndex(items.length > 0 ? 0 : -1);
    }

    /** 4105: the room's tables. */
    public void setRequests(PendingRequest[] requests) {
        tableCells.removeAllElements();
        for (int i = 0; i < requests.length; i++) {
            PendingRequest table = requests[i];
            // onSelect later sends this badge's level field as the table id of request 51.
            tableCells.addElement(new LevelBadge(table.requestId, table.category, table.targetId, table.count,
                    table.state != 0, table.accepted, table.priority));
        }
        tables.setItems(tableCells);
        tables.layout();
        AppMain.repaint();
    }

    /** 4101 after request 51: the players at the table picked. */
    public void setGuilds(GuildInfo[] rows) {
        tablePlayerItems.removeAllElements();
        for (int i = 0; i < rows.length; i++) {
            tablePlayerItems.addElement(new SearchEntry(rows[i]));
        }
        tablePlayers.setItems(tablePlayerItems);
        tablePlayers.setSelectedIndex(rows.length > 0 ? 0 : -1);
        // Switches the view, so the table's players show as soon as the reply arrives.
        setMode(TABLE_PLAYERS);
    }

    public void setSelectedIndex(int index) {
        // An index outside the players list is ignored and keeps the current selection.
        if (index >= 0 && index < playerItems.size()) {
            players.setSelectedIndex(index);
        }
    }

    /** 4118: a line of the room's chat. */
    public void addMessage(String text, int senderId, String senderName, byte senderType, String time) {
        chatLines.addElement(time + " " + senderName + ": " + text);
        // Once the list passes CHAT_LINES, the oldest line at index 0 goes.
        if (chatLines.size() > CHAT_LINES) {
            chatLines.removeElementAt(0);
        }
        AppMain.repaint();
    }

    // ----- ListProvider: the room's players -----

    /** The game of an invitation was chosen: the selected player is invited to it. */
    public void refresh() {
        // This takes the selection of the room's players list, not the table-players list. The
        // table configuration screen is told to come back to the lobby afterwards.
        SearchEntry entry = (SearchEntry) players.getSelectedItem();
        if (entry != null) {
            QuickMenu.select(entry.id);
            TableConfigScreen.getInstance().setReturnScreen(this);
        }
    }

    public ResultList getPanel() {
        return players;
    }

    public Vector getItems() {
        return playerItems;
    }

    // ----- hooks -----

    protected void onShow() {
        super.onShow();
        // Each time the lobby shows, the current format is reset to the room's game.
        AppMain.currentFormat = AppMain.gameType;
        setTitle("Ph\u00f2ng " + AppMain.currentUser.roomId + " - " + RoomFormat.getGameName(AppMain.gameType));
    }

    public void updateSoftKeys() {
        if (isOverlayOpen()) {
            super.updateSoftKeys();
        } else {
            setSoftKeys(1, 1, 1, "Menu", "Tr\u1edf v\u1ec1", mode == CHAT ? "Chat" : "Ch\u1ecdn");
        }
    }

    protected void onSelect() {
        switch (mode) {
            case TABLES: {
                LevelBadge table = (LevelBadge) tables.getSelectedItem();
                if (table != null) {
                    // tableId is kept for the "Bàn N" caption that paint draws in the
                    // TABLE_PLAYERS view.
                    tableId = table.level;
                    AppMain.sendRequest(this, 51, true, new Object[] { new Integer(table.level) });
                }
                break;
            }
            case PLAYERS:
                QuickMenu.play(this, (SearchEntry) players.getSelectedItem());
                break;
            case TABLE_PLAYERS: {
                SearchEntry entry = (SearchEntry) tablePlayers.getSelectedItem();
                if (entry != null) {
                    // Tries the table with an empty password. When the server asks for one, the
                    // prompt's text comes back through onTextEntered, which calls join again.
                    join(entry.id, "");
                }
                break;
            }
            default:
                showInput(0, "Chat:", ChatInputScreen.MODE_MESSAGE);
                break;
        }
        // Called after every branch, since opening the chat input changes which soft keys apply.
        updateSoftKeys();
    }

    /** Request 12: joins the table of player id, with the table's password when it has one. */
    private void join(int id, String password) {
        RoomFormat.watchedPlayerId = -1;
        // Request 12 carries the player's id, the password, and the game type narrowed to a byte.
        AppMain.sendRequest(this, 12, false, new Object[] { new Integer(id), password, new Byte((byte) AppMain.gameType) });
    }

    /** The players and chat views go back to the tables; the tables leave the room. */
    protected void onRightSoftKey() {
        // Back steps out of the players, table-players or chat view to the tables. Only from the
        // tables does request 2 leave the room.
        if (mode != TABLES) {
            setMode(TABLES);
            return;
        }
        AppMain.sendRequest(this, 2, true, new Object[] { new Integer(AppMain.gameType) });
    }

    protected void onOption(int id) {
        switch (id) {
            case MENU_TABLES:
                setMode(TABLES);
                break;
            case MENU_PLAYERS:
                setMode(PLAYERS);
                // The view switches at once, and the reply to request 4 for the user's room fills
                // it.
                AppMain.sendRequest(this, 4, true, new Object[] { new Integer(AppMain.currentUser.roomId) });
                break;
            case MENU_CREATE: {
                TableConfigScreen config = TableConfigScreen.getInstance();
                // A table made from the menu has no invitee (-1), is private, and returns to the
                // lobby once set up.
                config.setInviteeId(-1);
                config.setPrivate(true);
                config.refreshFields();
                config.setReturnScreen(this);
                AppMain.showScreen(config, 1);
                break;
            }
            case MENU_FIND:
                AppMain.sendRequest(this, 10, false, new Object[] { new Integer(AppMain.gameType), new Integer(-1) });
                break;
            case MENU_INVITE:
                QuickMenu.select(-1);
                break;
            default:
                // Reached for MENU_CHAT and for any other id.
                setMode(CHAT);
                showInput(0, "Chat:", ChatInputScreen.MODE_MESSAGE);
                break;
        }
    }

    /** A chat line for the room, or the password of the table being joined (4097 code 19). */
    protected void onTextEntered(String text) {
        // The entry whose table is joined is taken from the list the current view shows.
        SearchEntry entry = (SearchEntry) (mode == TABLE_PLAYERS ? tablePlayers : players).getSelectedItem();
        // A password prompt joins the entry's table with the typed text. A chat message is sent
        // trimmed, only when it is not blank and a socket exists.
        if (inputId == ChatInputScreen.promptCommand && entry != null) {
            join(entry.id, text);
        } else if (inputId == ChatInputScreen.MODE_MESSAGE && text.trim().length() > 0 && AppMain.socket != null) {
            AppMain.socket.sendMessage(text.trim());
        }
        updateSoftKeys();
    }

    public void onResult(int id, Object data) {
        // Text coming back as a result is handled like typed input, after the base class has
        // handled the result.
        super.onResult(id, data);
        if (data instanceof String) {
            onTextEntered((String) data);
        }
    }

    public void paint(Graphics g) {
        paintBackground(g);
        paintTitle(g);
        int width = getWidth();
        int lineHeight = AppMain.smallFont.getHeight();
        String view = mode == PLAYERS ? "Ng\u01b0\u1eddi ch\u01a1i" : mode == TABLE_PLAYERS ? "B\u00e0n " + tableId
                : mode == CHAT ? "Chat" : "B\u00e0n ch\u01a1i";
        g.setColor(0xFFFFFF);
        AppMain.smallFont.drawString(g, view, 3, BAR_HEIGHT + 1, Graphics.LEFT | Graphics.TOP);
        UserAccount me = AppMain.currentUser;
        AppMain.smallFont.drawString(g, "Th\u1eafng " + me.wins + " Thua " + me.losses, width - 3,
                BAR_HEIGHT + 1, Graphics.RIGHT | Graphics.TOP);
        // bottom is the top of the last text line above the soft-key bar. The chat view fills
        // upward from it.
        int bottom = getHeight() - BAR_HEIGHT - lineHeight - 1;
        if (mode == CHAT) {
            int y = bottom;
            // The newest line is drawn lowest, and the loop stops before reaching the caption row.
            // With a 14-pixel font and a 20-pixel bar, it stops once y - 14 is no more than 34.
            for (int i = chatLines.size() - 1; i >= 0 && y - lineHeight > BAR_HEIGHT + lineHeight; i--) {
                y -= lineHeight;
                AppMain.smallFont.drawText(g, (String) chatLines.elementAt(i), 3, y, width - 6, Graphics.LEFT | Graphics.TOP);
            }
        } else if (mode == PLAYERS) {
            players.paint(g);
        } else if (mode == TABLE_PLAYERS) {
            tablePlayers.paint(g);
        } else {
            tables.paint(g);
            // An empty grid before a room is entered (state 0) shows no text.
            if (tableCells.isEmpty() && state != 0) {
                AppMain.font.drawString(g, "Ch\u01b0a c\u00f3 b\u00e0n", width >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        // Outside the chat view, only the newest chat line is shown, cut to the screen width.
        if (mode != CHAT && !chatLines.isEmpty()) {
            g.setColor(0xFFFFFF);
            AppMain.smallFont.drawText(g, (String) chatLines.lastElement(), 3, bottom, width - 6, Graphics.LEFT | Graphics.TOP);
        }
        paintSoftKeys(g);
    }

    public static void cinitclone() {
        // The lobby keeps no static state besides its instance.
    }

    /**
     * The next getInstance then builds a fresh lobby.
     */
    public static void clears() {
        instance = null;
    }
}
