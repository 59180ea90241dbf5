package vn.com.garvador.bigone;

import app.album.Buddy;
import app.album.MenuEntry;
import app.album.Packet;
import app.album.Progress;
import app.album.Static;
import teldetec.microedition.lcdui.TRms;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet and the controller every screen talks to: the canvas, fonts and images, the logged-in
 * player, the network state, and the calls that send requests and switch screens. Everything is
 * static; the one MIDlet instance is kept in midlet.
 */
public final class AppMain extends MIDlet {

    private static final String ACCOUNT_STORE = "BIGONE_ACCOUNT";
    private static final String SETTINGS_STORE = "BIGONE_SETTINGS";
    private static final String NEWS_STORE = "BIGONE_NEWS";
    /** The games the player wants invitations for (SettingsScreen "Tôi chơi"); none saved = all. */
    private static final String GAMES_STORE = "BIGONE_GAMES";

    /** settingsFlags bits: 1 the account is not remembered, 2 sound off, 4 qwerty keypad. */
    private static final int SETTING_FORGET = 1;
    private static final int SETTING_SOUND_OFF = 2;
    private static final int SETTING_QWERTY = 4;

    public static AppMain midlet;
    public static GameCanvas canvas;

    public static GameFont font, smallFont, inputFont, boldFont, bigFont, textPainter;

    public static Image logoImage, leftArrow, rightArrow, arrowUp, arrowDown;
    public static Image frameImage, frameSelectedImage, headerImage;
    public static Image menuIcons, actionIcons, cameraIcons, iconImages, levelImages;
    public static Image loadingImage, dotsImage, starImage, arrowIcons, menuIcon, rowIcon;
    public static Image badgeBack, badgeBackLarge, markedIcon, starTop, starBottom, starLeft, starRight;

    public static UserAccount currentUser;
    public static BaseScreen currentScreen;
    public static int currentScreenId;

    public static int currentGameId;
    public static int previousGameId;
    /** Bit i set: game i+1 can be played on this server. */
    public static int availableGames;
    public static int currentFormat;
    public static int gameType;
    public static Zone zone;
    public static int unreadNewsCount;
    public static int menuCount;
    public static boolean tableMenuEnabled, seatMenuEnabled, chatMenuEnabled;

    public static boolean soundOn;
    public static boolean qwertyKeyboard;
    public static int settingsFlags;
    /** The nick of the last successful login, shown on the login screen. */
    public static String savedNick;
    /** Emoticons the chat input offers; the chosen one is appended to the text. */
    public static String[] emotions;
    public static int ownerRole;

    public static GameSocket socket;
    public static Object sendLock, receiveLock, screenLock;
    public static Vector sentPackets;
    public static Vector pendingRequests;
    public static int sentCount;
    public static Packet lastPacket;
    public static int currentCommandId;
    public static int lastSeq;
    public static int retryDelayMs, timeoutMs, maxTimeoutMs;
    public static boolean connecting;
    public static boolean loggedIn;
    /**
     * The byte of the login reply (4098), set to 1 by message 42: 1 or 2 lets the friends list
     * invite a friend to the player's guild, and 1 (the nick leads a guild) stops it creating another.
     */
    public static byte loginPhase;
    public static boolean noTimeout;
    /**
     * True while the request overlay is up: from GameAction.execute until the reply to the request
     * arrives (GameSocket), the user cancels, or the connection is lost.
     */
    public static boolean running;
    public static short clientId;
    public static String deviceId;
    public static int clientKey;
    public static int serverTime;
    public static String serverName;
    public static short currentRoom;
    public static int localUserId;
    public static int deviceType;
    public static Buddy[] buddies;
    public static Slot[] slots;

    private static Thread loop;
    /** The password typed for the login in progress (the server's reply replaces currentUser.password). */
    private static String typedPassword = "";

    static {
        Static.regClass(73);
        cinitclone();
    }

    public AppMain() {
        midlet = this;
    }

    protected void startApp() {
        if (canvas != null) {
            // Resumed after pauseApp.
            Display.getDisplay(this).setCurrent(canvas);
            return;
        }
        // DeviceKeys and BlogResources read the canvas when they load, so it comes first.
        canvas = new GameCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        loadFonts();
        loadImages();
        // The social screens' sizes, icons and storage folders (it reads the canvas size).
        app.album.BlogResources.getInstance();
        loadSettings();
        loadAccount();
        showScreen(LoginScreen.getInstance(), 0);
        loop = new Thread(canvas);
        loop.start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        loop = null;
        if (socket != null) {
            socket.disconnect();
        }
    }

    /** True while the main loop should keep running. */
    static boolean isLooping() {
        return loop != null;
    }

    private static void loadFonts() {
        font = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF, 0x000000);
        smallFont = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF, 0x000000);
        inputFont = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000, 0xC0C0C0);
        boldFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFCC00, 0x000000);
        bigFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_LARGE, 0xFFFFFF, 0x000000);
        textPainter = new GameFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFCC66, 0x000000);
    }

    /**
     * The art is not in the repository, so every image is a blank placeholder of the size its
     * callers draw. Sprite sheets hold their frames side by side (frame width times frame count).
     */
    private static void loadImages() {
        logoImage = Image.createImage(120, 40);
        leftArrow = Image.createImage(6, 10);
        rightArrow = Image.createImage(6, 10);
        arrowUp = Image.createImage(10, 6);
        arrowDown = Image.createImage(10, 6);
        frameImage = Image.createImage(9, 18);
        frameSelectedImage = Image.createImage(9, 18);
        headerImage = Image.createImage(26, 13);
        menuIcons = Image.createImage(6 * 32, 32);
        actionIcons = Image.createImage(8 * 16, 16);
        cameraIcons = Image.createImage(4 * 16, 16);
        iconImages = Image.createImage(25 * 16, 16);
        levelImages = Image.createImage(9 * 20, 12);
        loadingImage = Image.createImage(8 * 16, 16);
        dotsImage = Image.createImage(2 * 10, 10);
        starImage = Image.createImage(9 * 12, 12);
        arrowIcons = Image.createImage(5 * 10, 10);
        menuIcon = Image.createImage(16, 16);
        rowIcon = Image.createImage(16, 16);
        badgeBack = Image.createImage(44, 40);
        badgeBackLarge = Image.createImage(48, 44);
        markedIcon = Image.createImage(10, 10);
        starTop = Image.createImage(8, 8);
        starBottom = Image.createImage(8, 8);
        starLeft = Image.createImage(8, 8);
        starRight = Image.createImage(8, 8);
    }

    private static void loadSettings() {
        settingsFlags = new TRms().getin(SETTINGS_STORE, 0);
        soundOn = (settingsFlags & SETTING_SOUND_OFF) == 0;
        qwertyKeyboard = (settingsFlags & SETTING_QWERTY) != 0;
        String games = new TRms().read(GAMES_STORE, false);
        currentUser.enabledGames = games == null ? -1 : Integer.parseInt(games);
    }

    /** The account store holds the last nick and, when remembered, its password. */
    private static void loadAccount() {
        String saved = new TRms().read(ACCOUNT_STORE, false);
        if (saved == null) {
            return;
        }
        int cut = saved.indexOf('\n');
        if (cut < 0) {
            return;
        }
        savedNick = saved.substring(0, cut);
        currentUser.nickname = savedNick;
        currentUser.password = saved.substring(cut + 1);
    }

    // Requests and screens

    /**
     * Starts request cmd for listener: the GameAction overlay runs until the reply shows a screen
     * or a message. cancellable lets the user cancel with the right soft key.
     */
    public static void sendRequest(BaseScreen listener, int cmd, boolean cancellable, Object[] args) {
        if (cmd == 1) {
            typedPassword = currentUser.password;
            tableMenuEnabled = false;
            seatMenuEnabled = false;
            chatMenuEnabled = false;
        }
        GameAction action = GameAction.getInstance();
        action.init(cmd, cancellable);
        action.setListener(listener);
        action.setArgs(args);
        // GuildData numbers the next frame Progress.nextId + 1; a login or the terms on an open
        // socket, and any request that opens a socket before login, restart the numbering at 1.
        currentCommandId = cmd == 1 || cmd == 124 || socket == null && !loggedIn ? 1 : Progress.nextId + 1;
        lastPacket.update(cmd, currentCommandId, lastSeq, 0);
        action.execute();
        repaint();
    }

    /** Called by GameAction.execute: the overlay is up from now on. */
    public static void onActionStart() {
        running = true;
    }

    /**
     * A request without cancel ran past its time limit and the user pressed cancel: the connection
     * is taken as lost.
     */
    public static void onTimeout() {
        if (socket != null) {
            socket.closeOrQueue(-1);
        }
        GameSocket.clearPending();
        showMessage("L\u1ed7i k\u1ebft n\u1ed1i. Vui l\u00f2ng \u0111\u0103ng nh\u1eadp l\u1ea1i.");
    }

    /** Mode 0 starts a new history, 1 goes forward (pushes history), 2 goes back. */
    public static void showScreen(BaseScreen screen, int mode) {
        BaseScreen.switchTo(screen, mode);
    }

    /** As showScreen(screen, mode); the flag only marks a switch made while cancelling. */
    public static void showScreen(BaseScreen screen, int mode, boolean cancelled) {
        showScreen(screen, mode);
    }

    /** Shows a native screen (a text box); BaseScreen.dismissInput returns to the canvas. */
    public static void showScreen(Displayable displayable) {
        Display.getDisplay(midlet).setCurrent(displayable);
    }

    /** Code -1 is a plain message; other codes ask a question answered to listener. */
    public static DialogScreen showMessage(int code, String text, BaseScreen listener) {
        DialogScreen dialog = DialogScreen.show(code, text, listener);
        repaint();
        return dialog;
    }

    /** The connection is lost: back to the login screen with the message. */
    public static void showMessage(String text) {
        running = false;
        loggedIn = false;
        socket = null;
        showScreen(LoginScreen.getInstance(), 0);
        showMessage(-1, text, currentScreen);
    }

    public static void repaint() {
        if (canvas != null) {
            canvas.repaint();
        }
    }

    public static void repaint(int x, int y, int width, int height) {
        if (canvas != null) {
            canvas.repaint(x, y, width, height);
        }
    }

    // Data kept on the phone

    /** Forgets the saved account. */
    public static void clearAccount() {
        deleteStore(ACCOUNT_STORE);
        savedNick = "";
        currentUser.nickname = "";
        currentUser.password = "";
    }

    /** Forgets the settings (and the games to be invited to). */
    public static void clearRecords() {
        deleteStore(SETTINGS_STORE);
        settingsFlags = 0;
        soundOn = true;
        qwertyKeyboard = false;
        deleteStore(GAMES_STORE);
        currentUser.enabledGames = -1;
    }

    /** Forgets the stored news (and the news screen showing them). */
    public static void clearCache() {
        deleteStore(NEWS_STORE);
        unreadNewsCount = 0;
        NewsScreen.resetInstance();
    }

    private static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            // No such store: nothing to delete.
        }
    }

    /** Saves the sound and keypad settings and the games to be invited to. */
    public static void saveData() {
        settingsFlags &= SETTING_FORGET;
        if (!soundOn) {
            settingsFlags |= SETTING_SOUND_OFF;
        }
        if (qwertyKeyboard) {
            settingsFlags |= SETTING_QWERTY;
        }
        new TRms().savein(SETTINGS_STORE, settingsFlags);
        new TRms().save(GAMES_STORE, String.valueOf(currentUser.enabledGames), false);
    }

    /**
     * After the login data (4098): the nick becomes the saved nick, and the account is kept with
     * its password only when "Nhớ tài khoản" was ticked.
     */
    public static void refreshState() {
        savedNick = currentUser.nickname;
        if (currentUser.remember) {
            settingsFlags &= ~SETTING_FORGET;
            new TRms().save(ACCOUNT_STORE, currentUser.nickname + "\n" + typedPassword, false);
        } else {
            settingsFlags |= SETTING_FORGET;
            new TRms().save(ACCOUNT_STORE, currentUser.nickname + "\n", false);
        }
        new TRms().savein(SETTINGS_STORE, settingsFlags);
    }

    /**
     * The news sent after login (4099): each entry is a news id, its date and its text. Entries
     * not stored yet are appended to the news store, in the record layout NewsScreen reads, and
     * counted as unread.
     */
    public static void storeNews(MenuEntry[] entries) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(NEWS_STORE, true);
            Vector known = new Vector();
            for (int i = 1, n = store.getNumRecords(); i <= n; i++) {
                known.addElement(new Integer(new DataInputStream(
                        new ByteArrayInputStream(store.getRecord(i))).readInt()));
            }
            for (int i = 0; i < entries.length; i++) {
                if (known.contains(new Integer(entries[i].id))) {
                    continue;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeInt(entries[i].id);
                out.writeUTF(entries[i].label);
                out.writeUTF(entries[i].hint);
                out.flush();
                byte[] record = bytes.toByteArray();
                store.addRecord(record, 0, record.length);
                unreadNewsCount++;
                // a news screen built before shows the stored news again
                NewsScreen.resetInstance();
            }
        } catch (Exception e) {
            // A full or broken store keeps the news it has.
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }

    /** Account flag 512: the table menu is offered at the game table. */
    public static void showTableMenu() {
        tableMenuEnabled = true;
    }

    /** Account flag 1024: the seat menu is offered at the game table. */
    public static void showSeatMenu() {
        seatMenuEnabled = true;
    }

    /** Account flag 2048: the chat menu is offered at the game table. */
    public static void showChatMenu() {
        chatMenuEnabled = true;
    }

    /** Draws the player's attention (an invitation arrived): vibration, and a tone if sound is on. */
    public static void alertPlayer(int count) {
        Display.getDisplay(midlet).vibrate(300 * count);
        if (soundOn) {
            playTone();
        }
    }

    public static void startSound() {
        soundOn = true;
        playTone();
    }

    public static void stopSound() {
        soundOn = false;
    }

    private static void playTone() {
        AlertType.INFO.playSound(Display.getDisplay(midlet));
    }

    /**
     * Lowest and highest bet at a table of the current room (zone.mode is its bet level): from
     * the level up to 50 times the level; zone flags may raise the highest further.
     */
    public static int[] getBetRange() {
        return new int[] {zone.mode, zone.mode * 50};
    }

    public static String getDeviceModel() {
        String platform = System.getProperty("microedition.platform");
        return platform == null ? "" : platform;
    }

    public static String getDeviceOs() {
        String profiles = System.getProperty("microedition.profiles");
        return profiles == null ? "" : profiles;
    }

    public static void exit() {
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    public static void cinitclone() {
        sendLock = new Object();
        receiveLock = new Object();
        screenLock = new Object();
        sentPackets = new Vector();
        pendingRequests = new Vector();
        lastPacket = new Packet(0, -1, -1, 0);
        running = false;
        loggedIn = false;
        connecting = false;
        lastSeq = -1;
        retryDelayMs = 20000;
        timeoutMs = 10000;
        maxTimeoutMs = 200000;
        currentUser = new UserAccount();
        savedNick = "";
        deviceId = "";
        serverName = "";
        emotions = new String[] {":)", ":(", ":D", ";)", ":P", ":O", ":'(", ":|", ":*", "B)", ">:(", "<3"};
        buddies = new Buddy[0];
        slots = new Slot[0];
        zone = new Zone();
        currentGameId = -1;
        previousGameId = -1;
        currentScreenId = -1;
        ownerRole = -1;
        soundOn = true;
    }

    public static void clears() {
        canvas = null;
        font = smallFont = inputFont = boldFont = bigFont = textPainter = null;
        logoImage = leftArrow = rightArrow = arrowUp = arrowDown = null;
        frameImage = frameSelectedImage = headerImage = null;
        menuIcons = actionIcons = cameraIcons = iconImages = levelImages = null;
        loadingImage = dotsImage = starImage = arrowIcons = menuIcon = rowIcon = null;
        badgeBack = badgeBackLarge = markedIcon = starTop = starBottom = starLeft = starRight = null;
        currentUser = null;
        currentScreen = null;
        socket = null;
        sendLock = receiveLock = screenLock = null;
        sentPackets = null;
        pendingRequests = null;
        lastPacket = null;
        buddies = null;
        slots = null;
        zone = null;
        loop = null;
    }
}
