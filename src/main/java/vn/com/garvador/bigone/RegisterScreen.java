/*
 * Registration form with a nick field, two password fields and a register button, drawn below a
 * logo. Selecting a field opens a ChatInputScreen on it; selecting the button checks the nick with
 * Bounds.isValid, a password of at least 4 characters, a non-empty retype and a matching retype,
 * then stores the nick, password and login type 2 on AppMain.currentUser and requests action 1.
 * The left soft key returns to the login screen with the trimmed nick.
 */
package vn.com.garvador.bigone;

import app.album.Static;
import app.album.Bitmap;
import app.album.Bounds;
import app.album.Button;
import app.album.Container;
import app.album.Label;
import app.album.ProgressBar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Account registration screen
 */
public final class RegisterScreen extends BaseScreen {

    private static RegisterScreen instance;

    // UI components
    private Container form;
    private Label nickLabel;
    private ProgressBar nickInput;
    private Label passwordLabel;
    private ProgressBar passwordInput;
    private Label retypeLabel;
    private ProgressBar retypeInput;
    private Button registerButton;

    static {
        Static.regClass(60);
        cinitclone();
    }

    public RegisterScreen() {
        screenId = 10;

        int w = getWidth();
        int h = getHeight();
        int inputW = 90;
        // Left margin of the form: centres a 148-pixel block on wide screens and falls toward 1 on
        // narrow ones. Examples: w 176 gives (176 - 148) >> 1 = 14; w 140 gives 12; w 128 gives 0,
        // so 1.
        int offset = (w >= 150) ? (w - 148) >> 1 : ((w - 128) > 0 ? (w - 128) : 1);

        form = new Container(w, h - 45, AppMain.canvas);

        nickLabel = new Label("Nick:", AppMain.font);
        nickLabel.setPosition(offset, 4);
        form.add(nickLabel);

        nickInput = new ProgressBar(inputW, 18, AppMain.inputFont);
        nickInput.setMaxLength(20);
        // Inputs sit 45 pixels right of their labels, in a 90-pixel column.
        nickInput.setPosition(offset + 45, 4);
        form.add(nickInput);

        passwordLabel = new Label("M.kh\u1ea9u:", AppMain.font); // "mật khẩu"
        passwordLabel.setPosition(offset, 29);
        form.add(passwordLabel);

        passwordInput = new ProgressBar(inputW, 18, AppMain.inputFont);
        passwordInput.setInputMode(TextField.PASSWORD);
        passwordInput.setMaxLength(50);
        passwordInput.setPosition(offset + 45, 29);
        form.add(passwordInput);

        retypeLabel = new Label("Nh\u1eadp l\u1ea1i m\u1eadt kh\u1ea9u:", AppMain.font); // "Nhập lại mật khẩu:"
        retypeLabel.setPosition(offset, 54);
        form.add(retypeLabel);

        retypeInput = new ProgressBar(inputW, 18, AppMain.inputFont);
        retypeInput.setInputMode(TextField.PASSWORD);
        retypeInput.setMaxLength(50);
        // This input is placed at y 74, a row below its label at y 54, while the other inputs
        // share their label's row.
        retypeInput.setPosition(offset + 45, 74);
        form.add(retypeInput);

        registerButton = new Button(90, 22);
        registerButton.setName("bt_register");
        registerButton.setText("\u0110\u0103ng k\u00fd"); // "Đăng ký"
        registerButton.setPosition(offset + 45, 104);
        form.add(registerButton);

        // Content ends at the button's bottom edge, 104 + 22 = 126 pixels.
        form.setContentHeight(126);
        // Top of the form is (h - 146) >> 1 but never less than 55, leaving room for the logo
        // drawn above it. Example: h 208 gives 31, raised to 55; h 320 gives 87. The form then
        // runs to 20 pixels above the screen bottom.
        int formY = (h - 146) >> 1;
        if (formY < 55) {
            formY = 55;
        }
        form.setPosition(0, formY);
        form.setHeight(h - 20 - formY);
        form.layout();
        setContent(form);
    }

    public static RegisterScreen getInstance() {
        if (instance == null) {
            instance = new RegisterScreen();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Set the nickname in the input field
     */
    public void setNickname(String nick) {
        nickInput.setText(nick);
    }

    public void paint(Graphics g) {
        int w = getWidth();

        paintBackground(g);

        // Image centred horizontally, bottom edge on the form's top
        g.drawImage(AppMain.logoImage, w >> 1, form.getY() - 1, Graphics.HCENTER | Graphics.BOTTOM);

        if (form != null) {
            form.paint(g);
        }

        paintTitle(g);
        paintStatus(g);
        paintSoftKeys(g);
    }

    /**
     * After commands 0 and 1 the soft-key labels are recomputed from the focused item and the
     * screen repainted; nothing more happens while busy.
     */
    public void onNavigate(int cmd) {
        super.onNavigate(cmd);
        if (isBusy()) {
            return;
        }
        switch (cmd) {
            case 0:
            case 1:
                updateSoftKeys();
                AppMain.repaint();
                break;
        }
    }

    /**
     * Only a focused input field reacts, by deleting one character ("Xóa"). Other items ignore this key.
     */
    protected void onRightSoftKey() {
        Bitmap item = form.getFocused();
        if (item instanceof ProgressBar) {
            ProgressBar bar = (ProgressBar) item;
            bar.openEditor();
        }
    }

    protected void onSelect() {
        Bitmap item = form.getFocused();

        if (item instanceof ProgressBar) {
            // The focused field itself is the edited entry, with index -1; the input screen writes
            // the text back into it on OK.
            ChatInputScreen inputScreen = new ChatInputScreen(this, (ProgressBar) form.getFocused(), -1);
            AppMain.showScreen(inputScreen);
            return;
        }

        // Validation stops at the first failing check and shows its message over this screen.
        if (item.getName().equals("bt_register")) {
            String nick = nickInput.getText();
            String password = passwordInput.getText();
            String retype = retypeInput.getText();

            // Validate nickname
            if (!Bounds.isValid(nick)) {
                AppMain.showMessage(-1, "T\u00EAn \u0111\u0103ng nh\u1EADp kh\u00F4ng h\u1EE3p l\u1EC7, ph\u1EA3i c\u00F3 \u0111\u1ED9 d\u00E0i t\u1EEB 4 \u0111\u1EBFn 20 k\u00FD t\u1EF1, kh\u00F4ng ch\u1EE9a k\u00FD t\u1EF1 \u0111\u1EB7c bi\u1EC7t.", this);
                return;
            }

            // Validate password
            if (password.length() < 4) {
                AppMain.showMessage(-1, "Vui l\u00F2ng nh\u1EADp m\u1EADt kh\u1EA9u c\u00F3 \u00EDt nh\u1EA5t 4 k\u00FD t\u1EF1", this);
                return;
            }

            // Validate retype
            if (retype.length() == 0) {
                // An empty retype gets its own prompt rather than the mismatch message below.
                AppMain.showMessage(-1, "Vui l\u00F2ng nh\u1EADp l\u1EA1i m\u1EADt kh\u1EA9u", this);
                return;
            }

            if (!password.equals(retype)) {
                AppMain.showMessage(-1, "M\u1EADt kh\u1EA9u nh\u1EADp l\u1EA1i kh\u00F4ng tr\u00F9ng", this);
                return;
            }

            // Save credentials and request registration
            AppMain.currentUser.nickname = nick;
            AppMain.currentUser.password = password;
            AppMain.currentUser.loginType = 2;

            // Reached only after all four checks pass. The nick and password are stored on the
            // shared player, with loginType 2, before action 1 is requested.
            AppMain.sendRequest(this, 1, true, null);
        }
    }

    /**
     * Goes to the login screen, prefilled with the nick typed so far minus surrounding spaces,
     * using transition 2.
     */
    protected void onLeftSoftKey() {
        LoginScreen loginScreen = LoginScreen.getInstance();
        loginScreen.setNick(nickInput.getText().trim());
        AppMain.showScreen(loginScreen, 2);
    }

    public void updateSoftKeys() {
        if (isBusy()) {
            super.updateSoftKeys();
            return;
        }
        // A field gets three soft keys; the button hides the middle one (-1) and offers select.
        Bitmap focused = form.getFocused();
        if (focused instanceof ProgressBar) {
            setSoftKeys(1, 1, 1, "Tr\u1EDF v\u1EC1", "X\u00F3a", "S\u1eeda"); // "Trở về", "Xóa", "Sửa"
        } else {
            setSoftKeys(1, -1, 1, "Tr\u1EDF v\u1EC1", "", "Ch\u1ECDn"); // "Trở về", "", "Chọn"
        }
    }

    public static void cinitclone() {}

    /**
     * Drops the cached form so the next getInstance builds a new one.
     */
    public static void clears() {
        instance = null;
    }
}
