/*
 * Lazily built singleton list of the games enabled in the AppMain.availableGames bitmask, where
 * bit i stands for game id i + 1. Choosing a game stores its id in AppMain.currentGameId and then,
 * depending on the screen to return to, opens the main menu, has a friend screen invite, or
 * refreshes a list provider. Showing the screen first resets the id to -1.
 */
package vn.com.garvador.bigone;

import app.album.Static;
import app.album.FriendScreen;
import app.album.ItemList2;
import app.album.ListListener;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Game type selection screen
 */
public final class GameSelectScreen extends BaseScreen implements ListListener {

    private static GameSelectScreen instance;

    // UI components
    private ItemList2 gameList;
    private Vector gameOptions;

    static {
        Static.regClass(63);
        cinitclone();
    }

    public GameSelectScreen() {
        gameList = new ItemList2(getWidth(), getHeight() - 44, 50, 50, AppMain.canvas);
        gameOptions = new Vector();

        // Build list of available games
        for (int i = 0; i < 13; i++) {
            // Only bits 0 to 12 are read. Example: availableGames 5 (binary 101) lists games 1 and
            // 3, in id order.
            if ((AppMain.availableGames & (1 << i)) > 0) {
                gameOptions.addElement(new GameOption(RoomFormat.getGameName(i + 1), i + 1));
            }
        }

        gameList.setItems(gameOptions);
        gameList.setPosition(0, 21);
        gameList.setListener(this);
        gameList.layout();

        screenId = 1;
        setTitle("Caro");
        setContent(gameList);
    }

    public static GameSelectScreen getInstance() {
        if (instance == null) {
            instance = new GameSelectScreen();
        }
        return instance;
    }

    /**
     * Drops the cached screen so the next getInstance rebuilds the list from the current bitmask.
     */
    public static void resetInstance() {
        instance = null;
    }

    public void onShow() {
        AppMain.currentGameId = -1;
        super.onShow();
    }

    public void paint(Graphics g) {
        paintFrame(g);
        paintTitle(g);
        gameList.paint(g);
        paintTitle(g);
        paintStatus(g);
        paintSoftKeys(g);
    }

    public void onLeftSoftKey() {
        onSelect();
    }

    public void onSelect() {
        AppMain.currentGameId = ((GameOption) gameOptions.elementAt(gameList.getSelectedIndex())).getId();
        BaseScreen parent = getReturnScreen();
        // No return screen, or the second main menu, leads to the game's main menu with transition
        // 1.
        if (parent == null || (parent instanceof MainMenuScreen2)) {
            AppMain.showScreen(MainMenuScreen.getInstance(), 1);
        } else if (parent instanceof FriendScreen) {
            ((FriendScreen) parent).inviteSelected();
        } else {
            ((ListProvider) parent).refresh();
        }
    }

    public void updateSoftKeys() {
        if (isBusy()) {
            super.updateSoftKeys();
            return;
        }
        setSoftKeys(1, 1, "Ch\u1ECDn", "Tr\u1EDF v\u1EC1"); // "Chọn", "Trở về"
    }

    /**
     * The title follows the highlighted game's name in place of the title set in the constructor.
     */
    public void onSelectionChanged(int index) {
        setTitle(((GameOption) gameOptions.elementAt(index)).getName());
    }

    public void paintOverlay(Graphics g) {
    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
