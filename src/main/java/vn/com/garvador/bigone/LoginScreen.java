/*
 * Builds and drives the login form: nick and password inputs, a remember checkbox, and login and
 * register buttons in a scrollable container, plus an option menu. The constructor seeds the
 * inputs from AppMain.currentUser. onSelect and onTextEntered check the nick and copy input into
 * currentUser before calling AppMain.sendRequest. onShow drops any socket and pending requests
 * each time the screen appears. Soft key labels follow the focused widget, so navigation refreshes
 * them, and the right soft key only deletes text when an input has focus.
 */
package vn.com.garvador.bigone;

import app.album.Static;
import app.album.Progress;
import app.album.Bitmap;
import app.album.Button;
import app.album.OptionMenu;
import app.album.Label;
import app.album.ProgressBar;
import app.album.CheckBox;
import app.album.Container;
import app.album.Bounds;

import javax.microedition.lcdui.Graphics;

/**
 * Single shared instance built on first getInstance; resetInstance and clears both drop it, so the
 * next getInstance rebuilds the form from AppMain.currentUser.
 */
public final class LoginScreen extends BaseScreen {
    private static LoginScreen instance;

    private Label nickLabel;
    /**
     * Used as a text input: onSelect reads it with getText, and it is handed to ChatInputScreen
     * for editing or filled by setNick.
     */
    private ProgressBar nickInput;
    private Label passwordLabel;
    private ProgressBar passwordInput;
    private Button loginButton;
    private Button registerButton;
    private CheckBox rememberCheck;

    /**
     * Holds the value of AppMain.savedNick taken at construction and is painted at the top-left;
     * later reassignments of AppMain.savedNick do not reach it.
     */
    private String savedNick;
    private Container form;

    static {
        Static.regClass(74);
        cinitclone();
    }

    public LoginScreen() {
        screenId = 6;
        // Screen width decides the label column. At 176 px wide, col1X is (176-148)>>1 = 14. At
        // 140 px it is 12, and at 128 or less it falls back to 1. Inputs and buttons sit 45 px
        // right of it.
        int screenW = screenWidth();
        int screenH = screenHeight();
        // left edge of the label column, centred on wide screens
        int col1X = screenW >= 150
                ? ((screenW - 148) >> 1)
                : ((screenW - 128) > 0 ? (screenW - 128) : 1);

        // The starting height screenH - 45 is replaced below once formY is known.
        form = new Container(screenW, screenH - 45, AppMain.canvas);

        nickLabel = new Label("Nick:", AppMain.smallFont);
        nickLabel.setPosition(col1X, 4);
        form.add(nickLabel);

        nickInput = new ProgressBar(90, 18, AppMain.inputFont);
        nickInput.setMaxLength(20);
        nickInput.setPosition(col1X + 45, 4);
        // Both inputs start from AppMain.currentUser, so the last stored nick and password appear
        // prefilled.
        nickInput.setText(AppMain.currentUser.nickname);
        form.add(nickInput);

        passwordLabel = new Label("M.khẩu:", AppMain.smallFont);
        passwordLabel.setPosition(col1X, 29);
        form.add(passwordLabel);

        passwordInput = new ProgressBar(90, 18, AppMain.inputFont);
        passwordInput.setConstraints(65536);
        passwordInput.setMaxLength(50);
        passwordInput.setPosition(col1X + 45, 29);
        passwordInput.setText(AppMain.currentUser.password);
        form.add(passwordInput);

        // The box starts checked when a password is already stored. It is forced checked whenever
        // bit 0 of AppMain.settingsFlags is clear, so it starts unchecked only when that bit is
        // set and the stored password is empty.
        rememberCheck = new CheckBox("Nhớ tài khoản", AppMain.currentUser.password.length() > 0);
        if ((AppMain.settingsFlags & 1) == 0) {
            rememberCheck.setChecked(true);
        }
        rememberCheck.setPosition(col1X + 45, 54);
        form.add(rememberCheck);

        loginButton = new Button(90, 22);
        loginButton.setName("bt_login");
        loginButton.setText("Đăng nhập");
        loginButton.setPosition(col1X + 45, 79);
        form.add(loginButton);

        registerButton = new Button(90, 22);
        registerButton.setName("bt_register");
        registerButton.setText("Đăng ký");
        registerButton.setPosition(col1X + 45, 104);
        form.add(registerButton);

        // Rows sit 25 px apart starting at y 4; the last button ends at 104 + 22 = 126, which is
        // the content height set here.
        form.setContentHeight(126);
        // formY centres the content in the screen minus 20 px but never goes above 55, which keeps
        // room for the logo that paint draws just above the form. At screenH 208, (208-146)>>1 =
        // 31 becomes 55 and the form is 208-20-55 = 133 high. At 320, formY is 87 and the form is
        // 213 high.
        int formY = ((screenH - 20 - 126) >> 1);
        if (formY < 55) {
            formY = 55;
        }
        form.setPosition(0, formY);
        form.setHeight(screenH - 20 - formY);
        form.layout();

        // The item ids 0 to 3 given here match the cases in onOption.
        optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
        optionMenu.addItem(0, "Quên mật khẩu", false);
        optionMenu.addItem(1, "Quy định", false);
        optionMenu.addItem(2, "Xóa dữ liệu", false);
        optionMenu.addItem(3, "Thoát", false);
        optionMenu.layout();

        progressBar = new ProgressBar(getWidth() - 6, 17, AppMain.inputFont);
        progressBar.setCanvas(AppMain.canvas);
        progressBar.setText(AppMain.currentUser.nickname);
        progressBar.setMaxLength(100);

        if (AppMain.savedNick.length() > 0) {
            savedNick = String.valueOf(AppMain.savedNick);
        } else {
            savedNick = "";
        }

        setContent(form);
    }

    public static LoginScreen getInstance() {
        if (instance == null) {
            instance = new LoginScreen();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Entering this screen resets session state: items, stakes, room and login flag. Any open
     * table is closed and pending socket requests are dropped before the base onShow runs.
     */
    public final void onShow() {
        // Queued sent packets are dropped and the counters restart (Progress.nextId and sentCount
        // at 0, lastSeq at -1). The retry and timeout values are then set back to fixed starting
        // numbers.
        AppMain.sentPackets.removeAllElements();
        Progress.nextId = 0;
        AppMain.sentCount = 0;
        AppMain.lastSeq = -1;
        AppMain.retryDelayMs = 20000;
        AppMain.timeoutMs = 10000;
        AppMain.maxTimeoutMs = 200000;
        AppMain.loggedIn = false;

        // The old socket is closed with closeOrQueue(-1) and the field is nulled, so later code
        // finds no socket. GameSocket.clearPending then drops its pending entries before
        // super.onShow runs.
        if (AppMain.socket != null) {
            AppMain.socket.closeOrQueue(-1);
            AppMain.socket = null;
        }
        GameSocket.clearPending();
        super.onShow();
    }

    public final void paint(Graphics g) {
        final int screenW = screenWidth();
        // Drawing order sets the layering: background, logo, form, corner texts, then input, soft
        // keys, option menu, dialog and popup on top.
        paintBackground(g);

        // Anchor 33 is HCENTER | BOTTOM, so the logo is centred horizontally with its bottom one
        // pixel above the form's top edge.
        g.drawImage(AppMain.logoImage, screenW >> 1, form.getY() - 1, 33);

        if (form != null) {
            form.paint(g);
        }

        AppMain.smallFont.drawString(g, "1.2_4 Beta", screenW - 2, 2, 24);
        AppMain.boldFont.drawString(g, savedNick, 2, 2, 20);

        paintInput(g);
        paintSoftKeys(g);
        paintOptionMenu(g);
        paintDialog(g);
        paintPopup(g);
    }

    public final void onNavigate(int command) {
        // super handles the command first. While no popup is open, commands 0 and 1 then refresh
        // the soft keys and repaint, because the labels depend on which widget has focus.
        super.onNavigate(command);
        if (!hasPopup()) {
            switch (command) {
                case 0:
                case 1:
                    updateSoftKeys();
                    AppMain.repaint();
                    break;
            }
        }
    }

    protected final void onSelect() {
        // The action depends on the focused widget. An input opens a ChatInputScreen bound to that
        // input with mode -1, the checkbox toggles in place, and buttons are told apart by the
        // names set in the constructor.
        Bitmap selected = form.getFocused();
        if (selected instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) form.getFocused();
            ChatInputScreen inputScreen = new ChatInputScreen(this, progressBar, -1);
            AppMain.showScreen(inputScreen);
            return;
        }

        if (selected instanceof CheckBox) {
            ((CheckBox) selected).toggle();
            AppMain.repaint();
            return;
        }

        if (selected.getName().equals("bt_login")) {
            // Checks run in order: empty nick, nick rejected by Bounds.isValidNick, empty
            // password. The first two also clear the password input; the third keeps it. Only the
            // nick is trimmed; the password is used as typed.
            String nickname = nickInput.getText().trim();
            if (nickname.length() == 0) {
                AppMain.showMessage(-1, "Vui lòng nhập tên nick", this);
                passwordInput.clear();
                return;
            }
            if (!Bounds.isValidNick(nickname)) {
                AppMain.showMessage(-1, "Tên đăng nhập không hợp lệ, "
                        + "phải có độ dài từ 4 đến 20 ký tự, "
                        + "không chứa ký tự đặc biệt.", this);
                passwordInput.clear();
                return;
            }
            if (passwordInput.getText().length() == 0) {
                AppMain.showMessage(-1, "Vui lòng nhập mật khẩu", this);
                return;
            }
            // Values reach AppMain.currentUser only after all checks pass, with loginType 0 and
            // the checkbox state as remember. Request 1 is then sent with no extra arguments.
            AppMain.currentUser.nickname = nickname;
            AppMain.currentUser.password = passwordInput.getText();
            AppMain.currentUser.loginType = 0;
            AppMain.currentUser.remember = rememberCheck.isChecked();
            AppMain.sendRequest(this, 1, true, null);
            return;
        }

        if (selected.getName().equals("bt_register")) {
            // The trimmed nick is passed on so the shared RegisterScreen opens prefilled.
            RegisterScreen registerScreen = RegisterScreen.getInstance();
            registerScreen.setNickname(nickInput.getText().trim());
            AppMain.showScreen(registerScreen, 1);
        }
    }

    public final void onOption(int menuIndex) {
        switch (menuIndex) {
            // Option 0 opens an input in ChatInputScreen.nickInputMode, and its result comes back
            // through onTextEntered. Option 1 sends request 124. Option 2 wipes the account,
            // records and cache and confirms with a message. Option 3 exits.
            case 0:
                showInput(0, "Nick cần lấy lại mật khẩu:",
                        ChatInputScreen.nickInputMode);
                break;
            case 1:
                AppMain.sendRequest(this, 124, true, null);
                break;
            case 2:
                AppMain.clearAccount();
                AppMain.clearRecords();
                AppMain.clearCache();
                AppMain.showMessage(-1, "Dữ liệu trong máy đã được xóa", this);
                break;
            case 3:
                AppMain.exit();
                break;
        }
    }

    protected final void onRightSoftKey() {
        // Deletes one character from the focused input; on any other widget the key does nothing.
        // This matches updateSoftKeys, which gives the second key no label or action there.
        Bitmap selected = form.getFocused();
        if (selected instanceof ProgressBar) {
            ((ProgressBar) selected).deleteChar();
        }
    }

    public final void updateSoftKeys() {
        // With a popup open the base class sets the keys. Otherwise only a focused input gets the
        // second key with a label; any other widget leaves it at -1 with a blank label.
        if (!hasPopup()) {
            Bitmap selected = form.getFocused();
            if (!(selected instanceof ProgressBar)) {
                setSoftKeys(1, -1, 1, "Menu", "", "Chọn");
            } else {
                setSoftKeys(1, 1, 1, "Menu", "Xóa", "Sửa");
            }
        } else {
            super.updateSoftKeys();
        }
    }

    public final void setNick(String nick) {
        nickInput.setText(nick);
    }

    public final void onTextEntered(String nick) {
        // Only input opened in nickInputMode, from option 0, is handled; any other inputId is
        // ignored.
        if (inputId != ChatInputScreen.nickInputMode) {
            return;
        }

        // Runs the same nick checks as login but leaves the password input alone. The trimmed nick
        // is stored in AppMain.currentUser before request 125 is sent with it as the only
        // argument.
        String trimmed = nick.trim();
        if (trimmed.length() == 0) {
            AppMain.showMessage(-1, "Vui lòng nhập tên nick", this);
            return;
        }
        if (!Bounds.isValidNick(trimmed)) {
            AppMain.showMessage(-1, "Tên đăng nhập không hợp lệ, "
                    + "phải có độ dài từ 4 đến 20 ký tự, "
                    + "không chứa ký tự đặc biệt.", this);
            return;
        }
        AppMain.currentUser.nickname = trimmed;
        AppMain.sendRequest(this, 125, true, new Object[] {
            AppMain.currentUser.nickname
        });
    }

    public static void clears() {
        instance = null;
    }

    public static void cinitclone() {
    }
}
