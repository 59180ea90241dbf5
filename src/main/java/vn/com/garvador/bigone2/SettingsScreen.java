/*
 * Builds both tabs once from the current settings and reloads every checkbox from AppMain and
 * AppMain.player on each onShow, so unsaved edits are dropped when the screen is shown again.
 * Right toggles a checkbox or runs the clear-data button. onLeft writes the checkboxes back into
 * the globals, saves them and navigates with the new values, then always calls finishEdit.
 * Soft-key labels are refreshed after keys 0 to 3 because they depend on the active tab's focused
 * control.
 */
package vn.com.garvador.bigone2;

import javax.microedition.lcdui.Graphics;

import unnamed.Action;
import unnamed.Button;
import unnamed.CheckBox;
import unnamed.Form;
import unnamed.MessageView;
import unnamed.Static;
import unnamed.TabPane;

/**
 * Two tabs: general settings and the games to receive invites for. settingsUnchanged false means a
 * checkbox changed and onLeft must write back.
 */
public final class SettingsScreen extends BaseScreen {
    private static SettingsScreen instance;
    private Form settingsForm;
    private CheckBox soundCheck;
    private CheckBox chatCheck;
    private CheckBox qwertyCheck;
    private Button clearButton;
    private MessageView rulesLabel;
    private Form playForm;
    private CheckBox[] gameChecks;
    private TabPane tabs;
    private CheckBox blockChatCheck;
    private boolean settingsUnchanged;

    static {
        Static.regClass(62);
        cinitclone();
    }

    public static SettingsScreen getInstance() {
        if (instance == null) {
            instance = new SettingsScreen();
        }
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    public SettingsScreen() {
        screenId = 18;
        int w = getWidth();
        int h = getHeight();
        tabs = new TabPane(w, h - 20, AppMain.theme);
        settingsForm = new Form(getWidth(), getHeight() - 42, AppMain.theme);
        settingsForm.setPosition(0, 22);
        soundCheck = new CheckBox("B\u1eadt \u00e2m thanh", AppMain.soundOn);
        soundCheck.setName("chkSO");
        soundCheck.setPosition(2, 2);
        settingsForm.add(soundCheck);
        // The chat box is checked when bit 1 of settingFlags is clear, and the block box when bit
        // 8 is set. onShow and onLeft use the same mapping, so all three places must change
        // together.
        chatCheck = new CheckBox("Chat trong ph\u00f2ng",
                (AppMain.player.settingFlags & 1) == 0);
        chatCheck.setName("chkRC");
        chatCheck.setPosition(2, 27);
        settingsForm.add(chatCheck);
        blockChatCheck = new CheckBox("C\u1ea5m chat",
                (AppMain.player.settingFlags & 8) == 8);
        blockChatCheck.setName("chkPM");
        blockChatCheck.setPosition(2, 52);
        settingsForm.add(blockChatCheck);
        qwertyCheck = new CheckBox("B\u00e0n ph\u00edm qwerty", AppMain.qwertyKeypad);
        qwertyCheck.setName("chkQP");
        qwertyCheck.setPosition(2, 77);
        settingsForm.add(qwertyCheck);
        clearButton = new Button(90, 22);
        clearButton.setName("bt_clr");
        clearButton.setLabel("X\u00f3a d\u1eef li\u1ec7u");
        clearButton.setPosition(4, 102);
        settingsForm.add(clearButton);
        settingsForm.layout();
        settingsForm.setContentHeight(125);
        tabs.addTab("C\u1ea5u h\u00ecnh", settingsForm);
        rulesLabel = new MessageView(w, 0, 20, AppMain.font);
        rulesLabel.setText("H\u1ec7 th\u1ed1ng s\u1ebd ch\u1ec9 g\u1eedi l\u1eddi m\u1eddi ch\u01a1i nh\u1eefng tr\u00f2 ch\u01a1i sau:");
        rulesLabel.setPosition(2, 2);
        playForm = new Form(getWidth(), getHeight() - 42, AppMain.theme);
        playForm.setPosition(0, 22);
        playForm.add(rulesLabel);
        gameChecks = new CheckBox[13];
        // Game boxes start below the wrapped text and are 20 pixels apart. Box i stands for game
        // id i + 1 and for bit i of enabledGames.
        int gameY = rulesLabel.getTextHeight() + 2;
        for (int i = 0; i < gameChecks.length; i++) {
            gameChecks[i] = new CheckBox(GameUtil.gameName(i + 1),
                    (AppMain.player.enabledGames & (1 << i)) > 0);
            gameChecks[i].setPosition(2, (gameY + (i * 20)));
            playForm.add(gameChecks[i]);
        }
        // 13 boxes at 20 pixels each need 260 pixels below gameY.
        playForm.setContentHeight(gameY + 260);
        tabs.addTab("T\u00f4i ch\u01a1i", playForm);
        settingsUnchanged = true;
        setContent(tabs);
    }

    public void onShow() {
        soundCheck.setChecked(AppMain.soundOn);
        chatCheck.setChecked((AppMain.player.settingFlags & 1) == 0);
        blockChatCheck.setChecked((AppMain.player.settingFlags & 8) == 8);
        qwertyCheck.setChecked(AppMain.qwertyKeypad);
        for (int i = 0; i < gameChecks.length; i++) {
            gameChecks[i].setChecked((AppMain.player.enabledGames & (1 << i)) > 0);
        }
        settingsForm.setScroll(0);
        playForm.setScroll(1);
        settingsUnchanged = true;
        super.onShow();
    }

    public void paint(Graphics g) {
        paintBackground(g);
        tabs.paint(g);
        paintTitle(g);
        paintSoftKeys(g);
        paintOverlay(g);
    }

    public void onSelect() {
        // Selecting a checkbox only marks the settings as changed. The clear button wipes the
        // cache, stats and saved data, then shows a message on this screen.
        Form f = (Form) tabs.getActive();
        Action focused = f.getFocused();
        if ((focused instanceof CheckBox)) {
            settingsUnchanged = false;
        } else if (focused.getName().equals("bt_clr")) {
            AppMain.clearCache();
            AppMain.clearStats();
            AppMain.clearSaved();
            AppMain.showMessage(-1, "D\u1eef li\u1ec7u trong m\u00e1y \u0111\u00e3 \u0111\u01b0\u1ee3c x\u00f3a", this);
        }
    }

    public void onRight() {
        Form f = (Form) tabs.getActive();
        Action focused = f.getFocused();
        // Flipping the box also marks the settings changed, so the next onLeft writes them back.
        if ((focused instanceof CheckBox)) {
            ((CheckBox) focused).toggle();
            settingsUnchanged = false;
            AppMain.redraw();
        } else if (focused.getName().equals("bt_clr")) {
            AppMain.clearCache();
            AppMain.clearStats();
            AppMain.clearSaved();
            AppMain.showMessage(-1, "D\u1eef li\u1ec7u trong m\u00e1y \u0111\u00e3 \u0111\u01b0\u1ee3c x\u00f3a", this);
        }
    }

    public void onLeft() {
        if (!settingsUnchanged) {
            // The assignment inside the condition stores the new sound state and then picks enable
            // or disable from it.
            if (AppMain.soundOn = soundCheck.isChecked()) {
                AppMain.enableSound();
            } else {
                AppMain.disableSound();
            }
            if (chatCheck.isChecked()) {
                // Clearing bit 1 turns chat on.
                AppMain.player.settingFlags &= ~1;
            } else {
                AppMain.player.settingFlags |= 1;
            }
            AppMain.qwertyKeypad = qwertyCheck.isChecked();
            // Starts from -1, with every bit set, then sets or clears bits 0 to 12 from the boxes,
            // so bits 13 and up stay set. With only games 1 and 3 checked, bits 0 and 2 end up set
            // and bits 1 and 3 to 12 end up clear.
            AppMain.player.enabledGames = -1;
            for (int i = 0; i < gameChecks.length; i++) {
                if (gameChecks[i].isChecked()) {
                    AppMain.player.enabledGames |= 1 << i;
                } else {
                    AppMain.player.enabledGames &= ~(1 << i);
                }
            }
            if (blockChatCheck.isChecked()) {
                AppMain.player.settingFlags |= 8;
            } else {
                AppMain.player.settingFlags &= ~8;
            }
            // Settings are saved before navigating. The navigation carries the chat choice, the
            // new game mask and the block choice.
            AppMain.saveSettings();
            AppMain.navigate(this, 32, true, new Object[]{
                        new Boolean(chatCheck.isChecked()),
                        new Integer(AppMain.player.enabledGames),
                        new Boolean(blockChatCheck.isChecked())
                    });
        }
        // Runs whether or not anything changed.
        finishEdit();
    }

    public void onKey(int key) {
        super.onKey(key);
        if (!isPopupOpen()) {
            switch (key) {
                case 0:
                case 1:
                // left and right change the tab shown
                case 2:
                case 3:
                    updateSoftKeys();
                    AppMain.redraw();
                    break;
            }
        }
    }

    public void updateSoftKeys() {
        if (!isPopupOpen()) {
            // Labels follow the shown tab's focus: a button gets both keys, a checkbox gets edit,
            // anything else only back.
            Action focused = ((Form) tabs.getActive()).getFocused();
            if (!(focused instanceof CheckBox)) {
                if ((focused instanceof Button)) {
                    setSoftKeys(1, 1, "Ch\u1ecdn", "Tr\u1edf v\u1ec1");
                } else {
                    setSoftKeys(-1, 1, "", "Tr\u1edf v\u1ec1");
                }
            } else {
                setSoftKeys(1, 1, "S\u1eeda", "Tr\u1edf v\u1ec1");
            }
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
