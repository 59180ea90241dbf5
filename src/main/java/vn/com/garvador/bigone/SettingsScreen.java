/*
 * Two-tab settings screen: a configuration tab with sound, room chat, private chat block and
 * QWERTY checkboxes plus a clear-data button, and a tab of 13 checkboxes choosing which games
 * invitations may come for. onShow reloads every box from AppMain and AppMain.currentUser, and the
 * left soft key toggles the focused box. The right soft key closes at once when nothing changed;
 * otherwise it writes the boxes back into AppMain, the user's flags and enabledGames mask, starts
 * or stops sound, saves, sends request 32 and closes.
 */
package vn.com.garvador.bigone;

import app.album.Static;
import app.album.Bitmap;
import app.album.Button;
import app.album.CheckBox;
import app.album.Container;
import app.album.GuildInfo2;
import app.album.TextViewer;

import javax.microedition.lcdui.Graphics;

/**
 * Game settings screen - audio, controls, game preferences
 */
public final class SettingsScreen extends BaseScreen {

    private static SettingsScreen instance;

    // UI components
    private Container settingsForm;
    private Container inviteForm;
    private CheckBox soundCheck;
    private CheckBox chatCheck;
    private CheckBox privateChatCheck;
    private CheckBox qwertyCheck;
    private Button clearDataButton;
    private GuildInfo2 tabBox;
    private TextViewer inviteInfo;
    /**
     * Box i mirrors bit i of currentUser.enabledGames and is labelled with game id i + 1.
     */
    private CheckBox[] gameChecks;

    /**
     * True while nothing is to apply, and onRightSoftKey then closes without saving. Checkbox
     * actions set it to false.
     */
    private boolean unchanged;

    static {
        Static.regClass(62);
        cinitclone();
    }

    public SettingsScreen() {
        screenId = 18;

        int w = getWidth();
        int h = getHeight();

        // The tab container fills all but 20 pixels of the height; each tab form is 22 pixels
        // shorter again and starts 22 pixels down.
        tabBox = new GuildInfo2(w, h - 20, AppMain.canvas);

        // General settings tab
        settingsForm = new Container(getWidth(), getHeight() - 42, AppMain.canvas);
        settingsForm.setPosition(0, 22);

        soundCheck = new CheckBox("B\u1EADt \u00E2m thanh", AppMain.soundOn);
        soundCheck.setName("chkSO");
        soundCheck.setPosition(2, 2);
        settingsForm.add(soundCheck);

        // Checked when flag bit 1 is clear. onRightSoftKey writes it back the same inverted way.
        chatCheck = new CheckBox("Chat trong ph\u00F2ng", (AppMain.currentUser.flags & 1) == 0);
        chatCheck.setName("chkRC");
        chatCheck.setPosition(2, 27);
        settingsForm.add(chatCheck);

        // Checked when flag bit 8 is set; unlike the room chat box, this one is not inverted.
        privateChatCheck = new CheckBox("C\u1EA5m chat", (AppMain.currentUser.flags & 8) == 8);
        privateChatCheck.setName("chkPM");
        privateChatCheck.setPosition(2, 52);
        settingsForm.add(privateChatCheck);

        qwertyCheck = new CheckBox("B\u00E0n ph\u00EDm qwerty", AppMain.qwertyKeyboard);
        qwertyCheck.setName("chkQP");
        qwertyCheck.setPosition(2, 77);
        settingsForm.add(qwertyCheck);

        clearDataButton = new Button(90, 22);
        clearDataButton.setName("bt_clr");
        clearDataButton.setText("X\u00F3a d\u1EEF li\u1EC7u"); // "Xóa dữ liệu"
        clearDataButton.setPosition(4, 102);
        settingsForm.add(clearDataButton);

        settingsForm.layout();
        settingsForm.setContentHeight(125);

        tabBox.addTab("C\u1EA5u h\u00ECnh", settingsForm); // "Cấu hình"

        // Game invitation tab
        inviteInfo = new TextViewer(w, 0, 20, AppMain.font);
        inviteInfo.setText("H\u1EC7 th\u1ED1ng s\u1EBD ch\u1EC9 g\u1EEDi l\u1EDDi m\u1EDDi ch\u01A1i nh\u1EEFng tr\u00F2 ch\u01A1i sau:");
        inviteInfo.setPosition(2, 2);

        inviteForm = new Container(getWidth(), getHeight() - 42, AppMain.canvas);
        inviteForm.setPosition(0, 22);
        inviteForm.add(inviteInfo);

        gameChecks = new CheckBox[13];
        // Game boxes start 2 pixels below the intro text and are 20 pixels apart, so the content
        // height adds 13 * 20 = 260. Example: text 30 pixels high gives yPos 32, the last box at
        // 272 and a content height of 292.
        int yPos = inviteInfo.getHeight() + 2;
        for (int i = 0; i < 13; i++) {
            gameChecks[i] = new CheckBox(RoomFormat.getGameName(i + 1), (AppMain.currentUser.enabledGames & (1 << i)) > 0);
            gameChecks[i].setPosition(2, yPos + i * 20);
            inviteForm.add(gameChecks[i]);
        }

        inviteForm.setContentHeight(yPos + 260);

        tabBox.addTab("T\u00F4i ch\u01A1i", inviteForm); // "Tôi chơi"

        // Starts unchanged; onShow resets it as well, so only box actions made during the current
        // visit lead to a save.
        unchanged = true;
        tabBox.setPosition(0, BAR_HEIGHT);
        setContent(tabBox);
    }

    public static SettingsScreen getInstance() {
        if (instance == null) {
            instance = new SettingsScreen();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Reloads every checkbox from current state and sets unchanged back to true, so leaving without
     * touching anything saves nothing.
     */
    public void onShow() {
        // Refresh checkboxes from current settings
        soundCheck.setChecked(AppMain.soundOn);
        chatCheck.setChecked((AppMain.currentUser.flags & 1) == 0);
        privateChatCheck.setChecked((AppMain.currentUser.flags & 8) == 8);
        qwertyCheck.setChecked(AppMain.qwertyKeyboard);

        for (int i = 0; i < 13; i++) {
            gameChecks[i].setChecked((AppMain.currentUser.enabledGames & (1 << i)) > 0);
        }

        // Focus goes back to the sound box.
        settingsForm.setSelectedIndex(0);
        // Index 1 is the first game box, because index 0 of the invite form is the intro text.
        inviteForm.setSelectedIndex(1);
        unchanged = true;
        super.onShow();
    }

    public void paint(Graphics g) {
        paintFrame(g);
        tabBox.paint(g);
        paintTitle(g);
        paintStatus(g);
        paintSoftKeys(g);
    }

    /**
     * Select on a box marks the screen changed without flipping the box; the left soft key does
     * the flip.
     */
    public void onSelect() {
        // A focused checkbox marks the settings as changed
        Container currentForm = (Container) tabBox.getCurrentTab();
        Bitmap focused = currentForm.getFocused();

        if (focused instanceof CheckBox) {
            unchanged = false;
            return;
        }

        // The clear-data button wipes the stored account, records and cache right away and leaves
        // unchanged as it was.
        if (focused.getName().equals("bt_clr")) {
            AppMain.clearAccount();
            AppMain.clearRecords();
            AppMain.clearCache();
            AppMain.showMessage(-1, "D\u1EEF li\u1EC7u trong m\u00E1y \u0111\u00E3 \u0111\u01B0\u1EE3c x\u00F3a", this); // "Dữ liệu trong máy đã được xóa"
        }
    }

    public void onLeftSoftKey() {
        Container currentForm = (Container) tabBox.getCurrentTab();
        Bitmap focused = currentForm.getFocused();

        // Toggle checkbox
        if (focused instanceof CheckBox) {
            CheckBox cb = (CheckBox) focused;
            cb.toggle();
            unchanged = false;
            AppMain.repaint();
            return;
        }

        // Handle button
        if (focused.getName().equals("bt_clr")) {
            AppMain.clearAccount();
            AppMain.clearRecords();
            AppMain.clearCache();
            AppMain.showMessage(-1, "D\u1EEF li\u1EC7u trong m\u00E1y \u0111\u00E3 \u0111\u01B0\u1EE3c x\u00F3a", this); // "Dữ liệu trong máy đã được xóa"
        }
    }

    public void onRightSoftKey() {
        // No box has been toggled or selected since onShow, so the screen closes without saving or
        // sending.
        if (unchanged) {
            closeScreen();
            return;
        }

        // Apply sound setting
        AppMain.soundOn = soundCheck.isChecked();
        if (AppMain.soundOn) {
            AppMain.startSound();
        } else {
            AppMain.stopSound();
        }

        // Apply chat restriction setting
        if (chatCheck.isChecked()) {
            AppMain.currentUser.flags &= ~1; // Clear bit - allow chat
        } else {
            AppMain.currentUser.flags |= 1; // Set bit - restrict chat
        }

        // Apply QWERTY keyboard setting
        AppMain.qwertyKeyboard = qwertyCheck.isChecked();

        // Apply game preferences
        AppMain.currentUser.enabledGames = -1;
        for (int i = 0; i < 13; i++) {
            if (gameChecks[i].isChecked()) {
                AppMain.currentUser.enabledGames |= 1 << i;
            } else {
                AppMain.currentUser.enabledGames &= ~(1 << i);
            }
        }

        // Apply private chat block setting
        if (privateChatCheck.isChecked()) {
            AppMain.currentUser.flags |= 8; // Set bit - block private chat
        } else {
            AppMain.currentUser.flags &= ~8; // Clear bit - allow private chat
        }

        // Settings are saved on the device before the request is sent.
        AppMain.saveData();

        // Arguments in order: room chat allowed, the new games mask, private chat blocked.
        AppMain.sendRequest(this, 32, true, new Object[]{
                    new Boolean(chatCheck.isChecked()),
                    new Integer(AppMain.currentUser.enabledGames),
                    new Boolean(privateChatCheck.isChecked())
                });

        // closeScreen runs as soon as sendRequest returns.
        closeScreen();
    }

    /**
     * Commands 0 to 3 recompute the soft keys from the newly focused item or tab and repaint;
     * nothing more happens while busy.
     */
    public void onNavigate(int cmd) {
        super.onNavigate(cmd);
        if (isBusy()) {
            return;
        }
        switch (cmd) {
            case 0:
            case 1:
            // left and right change the tab shown
            case 2:
            case 3:
                updateSoftKeys();
                AppMain.repaint();
                break;
        }
    }

    /**
     * A box gets edit and back, the clear button gets select and back; anything else, such as the
     * intro text, hides the left key (-1).
     */
    public void updateSoftKeys() {
        if (isBusy()) {
            super.updateSoftKeys();
            return;
        }
        Bitmap focused = ((Container) tabBox.getCurrentTab()).getFocused();
        if (focused instanceof CheckBox) {
            setSoftKeys(1, 1, "S\u1EEDa", "Tr\u1EDF v\u1EC1"); // "Sửa", "Trở về"
        } else if (focused instanceof Button) {
            setSoftKeys(1, 1, "Ch\u1ECDn", "Tr\u1EDF v\u1EC1"); // "Chọn", "Trở về"
        } else {
            setSoftKeys(-1, 1, "", "Tr\u1EDF v\u1EC1"); // "Trở về"
        }
    }

    public static void cinitclone() {}

    /**
     * Drops the cached screen so the next getInstance builds it again from the current settings.
     */
    public static void clears() {
        instance = null;
    }
}
