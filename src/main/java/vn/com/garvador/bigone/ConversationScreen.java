package vn.com.garvador.bigone;

import app.album.ConversationItem;
import app.album.GuildInfo2;
import app.album.ListOption;
import app.album.MenuEntry;
import app.album.OptionMenu;
import app.album.ResultList;
import app.album.Static;
import app.album.TabListener;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Chat (request 47). The list view has a tab of conversations (reply 4128) and a tab of players
 * (reply 4101); the server's channels (reply 4129) fill the option menu. Choosing a conversation or
 * a player opens its messages; a private conversation is of type 3 and belongs to the other
 * player's id. A private message is sent with request 100 [to, text], a channel message with
 * request 65 [channel, type, text].
 */
public final class ConversationScreen extends BaseScreen implements ListProvider, TabListener {
    private static ConversationScreen instance;

    /** Index of the conversation the server asks to open, -1 for none (reply 4128). */
    public int pendingIndex = -1;
    /** True when the chat opened on the list rather than on a conversation. */
    public boolean cleared;
    /** Channel the players list belongs to (request 49). */
    public int threadId = -1;
    /** Player the last players list was asked for (request 27). */
    public int replyId = -1;

    /** 1 list, 2 conversations received, 3 messages of one conversation, 4 players received. */
    private int mode = 1;
    private GuildInfo2 tabs;
    private ResultList conversationList;
    private ResultList playerList;
    private Vector conversations = new Vector();
    private Vector conversationRows = new Vector();
    private Vector players = new Vector();
    private ListOption[] channels = new ListOption[0];
    /** Message list per conversation key (see keyOf). */
    private Hashtable messages = new Hashtable();
    private MessageBox2 shown;
    private int type;
    private int ownerId = -1;
    private String ownerName = "";

    static {
        Static.regClass(55);
        cinitclone();
    }

    public ConversationScreen() {
        screenId = 15;
        tabs = new GuildInfo2(getWidth(), getHeight() - 20, AppMain.canvas);
        tabs.setListener(this);
        conversationList = new ResultList(getWidth(), getHeight() - 42, 20, AppMain.canvas);
        conversationList.setPosition(0, 22);
        tabs.addTab("Tr\u00F2 chuy\u1EC7n", conversationList);
        playerList = new ResultList(getWidth(), getHeight() - 42, SearchEntry.rowHeight(), AppMain.canvas);
        playerList.setPosition(0, 22);
        tabs.addTab("Ng\u01B0\u1EDDi ch\u01A1i", playerList);
        optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
        setTitle("Chat");
        tabs.setPosition(0, BAR_HEIGHT);
        setContent(tabs);
    }

    public static ConversationScreen getInstance() {
        if (instance == null) {
            instance = new ConversationScreen();
        }
        return instance;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
        if (mode == 3) {
            setContent(shown);
            setTitle(ownerName);
        } else {
            setContent(tabs);
            setTitle("Chat");
            if (mode == 4) {
                tabs.setSelectedTab(1);
            }
        }
        updateSoftKeys();
        AppMain.repaint();
    }

    /** Kind of the open conversation (3 private); -1 while the list is shown. */
    public final int getType() {
        return mode == 3 ? type : -1;
    }

    /** The other player of a private conversation, or the channel id. */
    public final int getOwnerId() {
        return ownerId;
    }

    public final void setItems(ConversationItem[] items) {
        conversations.removeAllElements();
        conversationRows.removeAllElements();
        for (int i = 0; i < items.length; i++) {
            conversations.addElement(items[i]);
            String label = items[i].text.length() > 0 ? items[i].name + ": " + items[i].text : items[i].name;
            conversationRows.addElement(new MenuEntry(label, AppMain.smallFont, i, true));
        }
        conversationList.setItems(conversationRows);
        conversationList.setSelectedIndex(items.length > 0 ? 0 : -1);
        conversationList.refresh();
    }

    /** The server's channels become the option menu; choosing one asks for its players. */
    public final void setOptions(ListOption[] options) {
        channels = options;
        optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
        for (int i = 0; i < options.length; i++) {
            optionMenu.addItem(i, options[i].label, false);
        }
        optionMenu.layout();
    }

    /** Opens conversation number index of the list. */
    public final void setSelectedIndex(int index) {
        if (index < 0 || index >= conversations.size()) {
            setMode(1);
            return;
        }
        conversationList.setSelectedIndex(index);
        ConversationItem item = (ConversationItem) conversations.elementAt(index);
        open(item.kind, item.id, item.name);
    }

    /** Opens the private conversation with a player (from a message popup). */
    public final void openPrivate(int playerId, String name) {
        open(3, playerId, name);
        if (AppMain.currentScreen != this) {
            setReturnScreen(AppMain.currentScreen);
            AppMain.showScreen(this, 1);
        }
    }

    private void open(int type, int id, String name) {
        this.type = type;
        this.ownerId = id;
        this.ownerName = name;
        shown = messagesOf(keyOf(type, id));
        setMode(3);
    }

    private static String keyOf(int type, int id) {
        return type == 3 ? "3:" + id : String.valueOf(type);
    }

    private MessageBox2 messagesOf(String key) {
        MessageBox2 box = (MessageBox2) messages.get(key);
        if (box == null) {
            box = new MessageBox2(getWidth(), getHeight() - 42);
            box.setPosition(0, 21);
            messages.put(key, box);
        }
        return box;
    }

    public final void addMessage(String text, int senderId, String senderName, byte senderType, String time) {
        addMessage(text, senderId, senderName, senderType, time, false);
    }

    /**
     * Keeps a message in its conversation: a private message under its sender, or under the
     * receiver when it is the player's own; a channel message under its type.
     */
    public final void addMessage(String text, int senderId, String senderName, byte senderType, String time, boolean own) {
        int key = own ? ownerId : senderId;
        MessageBox2 box = messagesOf(keyOf(senderType, key));
        box.addMessage(text, senderId, senderName, senderType, time);
        if (own) {
            box.scrollToEnd(true);
        }
        AppMain.repaint();
    }

    public final void refresh() {
        playerList.refresh();
        AppMain.repaint();
    }

    public final ResultList getPanel() {
        return playerList;
    }

    public final Vector getItems() {
        return players;
    }

    public final void onTabChanged(int index) {
        updateSoftKeys();
        AppMain.repaint();
    }

    protected final void onSelect() {
        if (mode == 3) {
            showInput(0, "N\u1ED9i dung:", ChatInputScreen.MODE_MESSAGE);
        } else if (tabs.getSelectedTab() == 0) {
            setSelectedIndex(conversationList.getSelectedIndex());
        } else {
            int index = playerList.getSelectedIndex();
            if (index >= 0 && index < players.size()) {
                SearchEntry player = (SearchEntry) players.elementAt(index);
                open(3, player.id, player.name);
            }
        }
    }

    /** Sends the typed text to the open conversation and shows it there. */
    protected final void onTextEntered(String text) {
        if (mode != 3 || text.trim().length() == 0) {
            return;
        }
        if (type == 3) {
            AppMain.sendRequest(this, 100, false, new Object[] { new Integer(ownerId), text });
        } else {
            AppMain.sendRequest(this, 65, false, new Object[] { new Integer(ownerId), new Integer(type), text });
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        int hour = now.get(java.util.Calendar.HOUR_OF_DAY);
        int minute = now.get(java.util.Calendar.MINUTE);
        String time = (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
        addMessage(text, AppMain.currentUser.id, AppMain.currentUser.nickname, (byte) type, time, true);
    }

    /** A channel of the menu: ask for its players (request 49). */
    protected final void onOption(int index) {
        if (index >= 0 && index < channels.length) {
            threadId = channels[index].id;
            AppMain.sendRequest(this, 49, true, new Object[] { new Integer(channels[index].id) });
        }
    }

    /**
     * Back from a conversation returns to the list, or to the screen a message popup was over when
     * the conversation was opened from it; from the list it leaves the chat.
     */
    protected final void onRightSoftKey() {
        if (mode == 3 && !isOverlayOpen()) {
            if (getReturnScreen() != null) {
                AppMain.showScreen(getReturnScreen(), 2);
                setReturnScreen(null);
            } else {
                setMode(1);
            }
        } else {
            super.onRightSoftKey();
        }
    }

    public final void updateSoftKeys() {
        if (isOverlayOpen()) {
            super.updateSoftKeys();
        } else if (mode == 3) {
            setSoftKeys(-1, 1, 1, "", "Tr\u1EDF v\u1EC1", "G\u1EEDi");
        } else {
            setSoftKeys(1, 1, 1, "Menu", "Tr\u1EDF v\u1EC1", "Ch\u1ECDn");
        }
    }

    public final void paint(Graphics g) {
        paintBackground(g);
        if (mode == 3) {
            shown.paint(g);
        } else {
            tabs.paint(g);
        }
        paintTitle(g);
        paintSoftKeys(g);
        paintOptionMenu(g);
        paintInput(g);
        paintDialog(g);
    }

    public final Object[] getArgs() {
        return new Object[] { new Integer(-1), new Integer(-1) };
    }

    public final void resume(Object[] args) {
        app.album.BlogResources.isReady = true;
        AppMain.sendRequest(this, 47, true, args);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
