/*
 * Lists the games enabled in AppMain.gameMask as an icon grid and records the chosen game in
 * AppMain.currentGameId before moving on. The screen is a lazily created singleton.
 * releaseInstance and clears both drop it, so the next getInstance builds a fresh grid from the
 * mask as it is then. onShow clears the current game id, so each visit starts with no game chosen.
 */
package vn.com.garvador.bigone2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.IconGrid;
import unnamed.OptionScreen;
import unnamed.SelectionListener;
import unnamed.Static;

/** The game selection screen. */
public final class GameTypeScreen extends BaseScreen
        implements SelectionListener {
    private Vector options;
    private IconGrid optionList;

    private static GameTypeScreen instance;

    static {
        Static.regClass(63);
        cinitclone();
    }

    public static GameTypeScreen getInstance() {
        if (instance == null) {
            instance = new GameTypeScreen();
        }
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    public GameTypeScreen() {
        optionList = new IconGrid(getWidth(), getHeight() - 44,
                50, 50, AppMain.theme);
        options = new Vector();
        // Bit i of gameMask enables game id i + 1. A mask of 5 (bits 0 and 2) gives games 1 and 3
        // in that order, so grid positions and indices into options match.
        for (int i = 0; i < 13; i++) {
            if ((AppMain.gameMask & (1 << i)) > 0) {
                options.addElement(new GameOption(GameUtil.gameName(i + 1), i + 1));
            }
        }
        optionList.setItems(options);
        optionList.setPosition(0, 21);
        optionList.setListener(this);
        optionList.layout();
        screenId = 1;
        setTitle("Caro");
        setContent(optionList);
    }

    public void onShow() {
        AppMain.currentGameId = -1;
        super.onShow();
    }

    public void paint(Graphics g) {
        paintBackground(g);
        paintTitleBar(g);
        optionList.paint(g);
        paintTitle(g);
        paintSoftKeys(g);
        paintOverlay(g);
    }

    public void paintHint(Graphics g) {
    }

    public void updateSoftKeys() {
        if (!isPopupOpen()) {
            setSoftKeys(1, 1, "Ch\u1ecdn", "Tr\u1edf v\u1ec1");
        } else {
            super.updateSoftKeys();
        }
    }

    /**
     * The grid index is used directly on options because the grid was given that same Vector. With
     * no active screen, or only an Overlay, it goes to the main menu. Otherwise an open
     * OptionScreen applies its selection, and any other screen is cast to Dialog and confirmed.
     */
    public void onSelect() {
        AppMain.currentGameId = ((GameOption) options.elementAt(
                optionList.getSelectedIndex())).getId();
        BaseScreen next = getActiveScreen();
        if (next == null || (next instanceof Overlay)) {
            AppMain.navigate(MainMenuScreen.getInstance(), 1);
        } else {
            if ((next instanceof OptionScreen)) {
                ((OptionScreen) next).applySelection();
            } else {
                ((Dialog) next).confirm();
            }
        }
    }

    public void onRight() {
        onSelect();
    }

    /**
     * The title follows the game under the cursor.
     */
    public void onItemChosen(int index) {
        setTitle(((GameOption) options.elementAt(index)).getName());
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
