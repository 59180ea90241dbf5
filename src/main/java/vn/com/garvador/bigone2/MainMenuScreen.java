/*
 * Main menu for the game held in AppMain.currentGameId: six icon options, each mapped by id to a
 * navigation or an action. onShow sets whether option 4 is enabled using GameUtil.hasBot, so
 * currentGameId must be set before this screen is shown, as GameTypeScreen does before navigating
 * here. Left returns to the game grid and right acts like select. Like the other screens, it is a
 * lazy singleton dropped by releaseInstance or clears.
 */
package vn.com.garvador.bigone2;

import javax.microedition.lcdui.Graphics;

import unnamed.OptionMenu;
import unnamed.Static;

/** The main menu screen. */
public final class MainMenuScreen extends BaseScreen {
    private OptionMenu menu;

    private static MainMenuScreen instance;

    static {
        Static.regClass(64);
        cinitclone();
    }

    public static MainMenuScreen getInstance() {
        if (instance == null) {
            instance = new MainMenuScreen();
        }
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    /** Creates a new MainMenuScreen instance */
    public MainMenuScreen() {
        screenId = 7;
        menu = new OptionMenu(AppMain.font, 121, 5, AppMain.theme);
        // The ids 1 to 6 given here are the values getSelectedId returns in onSelect, so changing
        // one means changing its case there as well.
        menu.addOption(1, "V\u00e0o ph\u00f2ng", AppMain.menuIcons, 0, 6, false);
        menu.addOption(2, "T\u1ef1 t\u00ecm b\u00e0n", AppMain.menuIcons, 1, 6, false);
        menu.addOption(3, "M\u1eddi ng\u1eabu nhi\u00ean", AppMain.menuIcons, 2, 6, false);
        menu.addOption(4, "Ch\u01a1i v\u1edbi m\u00e1y", AppMain.menuIcons, 3, 6, false);
        menu.addOption(5, "D.s\u00e1ch cao th\u1ee7", AppMain.menuIcons, 4, 6, false);
        menu.addOption(6, "H\u01b0\u1edbng d\u1eabn", AppMain.menuIcons, 5, 6, false);
        menu.layout();
        menu.setSelectedIndex(0);
        setContent(menu);
    }

    public void onShow() {
        // The enabled state is recomputed and the menu laid out again on every show, because the
        // current game can change between visits.
        menu.setItemEnabled(4,
                GameUtil.hasBot(AppMain.currentGameId));
        menu.layout();
        super.onShow();
    }

    public void paint(Graphics g) {
        paintBackground(g);
        menu.paint(g);
        paintTop(g);
        paintCaption(g);
        paintTitle(g);
        paintMenuHints(g);
        paintSoftKeys(g);
        paintOverlay(g);
    }

    public void onSelect() {
        // Cases follow option ids, not list order. Options 1, 2, 4 and 6 pass the current game id
        // as the first navigation argument, and option 5 passes it as the third. Option 3 calls
        // RandomInvite.invite(-1) and does not navigate.
        switch (menu.getSelectedId()) {
            case 1:
                AppMain.navigate(this, 2, true,
                        new Object[]{new Integer(AppMain.currentGameId)});
                break;
            case 2:
                AppMain.navigate(this, 10, false,
                        new Object[]{new Integer(AppMain.currentGameId),
                            new Integer(-1)});
                break;
            case 4:
                // hasBot is checked again here, so reaching this case for a game without a bot
                // shows a message on this screen instead of navigating.
                if (GameUtil.hasBot(AppMain.currentGameId)) {
                    AppMain.navigate(this, 36, true,
                            new Object[]{new Integer(AppMain.currentGameId)});
                } else {
                    AppMain.showMessage(-1, "Hi\u1ec7n t\u1ea1i ch\u01b0a c\u00f3 bot cho tr\u00f2 ch\u01a1i n\u00e0y. Ch\u00fang t\u00f4i s\u1ebd c\u1eadp nh\u1eadt trong phi\u00ean b\u1ea3n sau.", this);
                }
                break;
            case 6:
                // The bot session is started with this screen before the navigation.
                BotSession.getInstance().start(this);
                AppMain.navigate(this, 46, true,
                        new Object[]{new Integer(AppMain.currentGameId)});
                break;
            case 3:
                RandomInvite.invite(-1);
                break;
            case 5:
                // The shared PlayOptions is reset to difficulty 0 with hints off and attached to
                // this screen before navigating, so earlier values do not carry over.
                PlayOptions opt = PlayOptions.getInstance();
                opt.difficulty = 0;
                opt.hintsEnabled = false;
                opt.attach(this);
                AppMain.navigate(this, 45, true, new Object[]{new Integer(0), new Boolean(false), new Integer(AppMain.currentGameId)});
                break;
        }
    }

    protected void onRight() {
        onSelect();
    }

    protected void onLeft() {
        // Goes back to the game grid, whose onShow clears currentGameId again.
        AppMain.navigate(GameTypeScreen.getInstance(), 2);
    }

    public void updateSoftKeys() {
        if (!isPopupOpen()) {
            setSoftKeys(1, 1, "Ch\u1ecdn", "Tr\u1edf v\u1ec1");
        } else {
            super.updateSoftKeys();
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
