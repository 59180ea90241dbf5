package vn.com.garvador.bigone;

import app.album.Static;
import app.album.MenuList;

import javax.microedition.lcdui.Graphics;

/**
 * Main menu screen with game options
 */
public final class MainMenuScreen extends BaseScreen {

    private static MainMenuScreen instance;

    // UI components
    private MenuList menuList;

    static {
        Static.regClass(64);
        cinitclone();
    }

    public MainMenuScreen() {
        screenId = 7;

        menuList = new MenuList(AppMain.font, 0x79, 5, AppMain.canvas);

        // Add menu items with icons
        menuList.addItem(1, "V\u00E0o ph\u00F2ng", AppMain.menuIcons, 0, 6, false);      // "Vào phòng" - Join room
        // Item ids 1–6 are the case values onSelect switches on. The fourth argument is the icon
        // index 0–5.
        menuList.addItem(2, "T\u1EF1 t\u00ECm b\u00E0n", AppMain.menuIcons, 1, 6, false); // "Tự tìm bàn" - Find table
        menuList.addItem(3, "M\u1EDDi ng\u1EABu nhi\u00EAn", AppMain.menuIcons, 2, 6, false); // "Mời ngẫu nhiên" - Random invite
        menuList.addItem(4, "Ch\u01A1i v\u1EDBi m\u00E1y", AppMain.menuIcons, 3, 6, false); // "Chơi với máy" - Play vs computer
        menuList.addItem(5, "D.s\u00E1ch cao th\u1EE7", AppMain.menuIcons, 4, 6, false);   // "D.sách cao thủ" - Top players
        menuList.addItem(6, "H\u01B0\u1EDBng d\u1EABn", AppMain.menuIcons, 5, 6, false);   // "Hướng dẫn" - Guide

        menuList.layout();
        menuList.setSelectedIndex(0);
        setContent(menuList);
    }

    public static MainMenuScreen getInstance() {
        if (instance == null) {
            instance = new MainMenuScreen();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public void onShow() {
        // Enable "Play vs Computer" only if bot available for current game
        menuList.setItemEnabled(4, RoomFormat.hasBot(AppMain.currentGameId));
        // Layout is redone after the enabled state of item 4 changes.
        menuList.layout();
        super.onShow();
    }

    public void paint(Graphics g) {
        paintFrame(g);
        menuList.paint(g);
        paintHeader(g);
        paintFooter(g);
        paintTitle(g);
        paintHints(g);
        paintStatus(g);
        paintSoftKeys(g);
    }

    public void onSelect() {
        // Case numbers follow the ids given to addItem in the constructor.
        switch (menuList.getSelectedId()) {
            case 1:
                // Join room
                AppMain.sendRequest(this, 2, true, new Object[]{new Integer(AppMain.currentGameId)});
                break;
            case 2:
                // Find table
                AppMain.sendRequest(this, 10, false, new Object[]{new Integer(AppMain.currentGameId), new Integer(-1)});
                break;
            case 3:
                // Random invite
                QuickMenu.select(-1);
                break;
            case 4:
                // Play vs Computer
                if (!RoomFormat.hasBot(AppMain.currentGameId)) {
                    // Still checked here, so choosing the item without a bot only shows an alert.
                    AppMain.showMessage(-1, "Hi\u1EC7n t\u1EA1i ch\u01B0a c\u00F3 bot cho tr\u00F2 ch\u01A1i n\u00E0y. Ch\u00FAng t\u00F4i s\u1EBD c\u1EADp nh\u1EADt trong phi\u00EAn b\u1EA3n sau.", this);
                    // "Hiện tại chưa có bot cho trò chơi này..."
                } else {
                    AppMain.sendRequest(this, 36, true, new Object[]{new Integer(AppMain.currentGameId)});
                }
                break;
            case 5:
                // Top players
                MenuState ms = MenuState.getInstance();
                // Selection and active flag are reset before opening, so each request starts from
                // the first entry.
                ms.page = 0;
                ms.filtered = false;
                ms.open(this);
                AppMain.sendRequest(this, 45, true, new Object[]{new Integer(0), new Boolean(false), new Integer(AppMain.currentGameId)});
                break;
            case 6:
                // Guide/Instructions
                OptionsScreen optionsScreen = OptionsScreen.getInstance();
                // The caller is set before action 46 is requested.
                optionsScreen.setCaller(this);
                AppMain.sendRequest(this, 46, true, new Object[]{new Integer(AppMain.currentGameId)});
        }
    }

    protected void onLeftSoftKey() {
        onSelect();
    }

    /**
     * Back always returns to game selection.
     */
    protected void onRightSoftKey() {
        AppMain.showScreen(GameSelectScreen.getInstance(), 2);
    }

    public void updateSoftKeys() {
        if (isBusy()) {
            super.updateSoftKeys();
            return;
        }
        setSoftKeys(1, 1, "Ch\u1ECDn", "Tr\u1EDF v\u1EC1"); // "Chọn", "Trở về"
    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
