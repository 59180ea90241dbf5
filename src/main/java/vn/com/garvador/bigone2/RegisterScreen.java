/*
 * Sign-up form with nick, password and retyped-password fields and a register button, positioned
 * to suit different screen sizes. Selecting a field opens an ItemTextBox to edit it. Selecting the
 * button checks the input and, if every check passes, stores the nick and password on
 * AppMain.player and navigates on. Right goes to the login screen with the typed nick, left clears
 * the focused field, and the soft-key labels follow the focused control. It is a lazy singleton
 * like the other screens.
 */
package vn.com.garvador.bigone2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import unnamed.Action;
import unnamed.Button;
import unnamed.Form;
import unnamed.InputField;
import unnamed.Label;
import unnamed.Painter;
import unnamed.Static;

public final class RegisterScreen extends BaseScreen {
    private Label nickCaption;
    private InputField nickInput;
    private Label passwordCaption;
    private InputField passwordInput;
    private Label retypeCaption;
    private InputField retypeInput;
    private Button registerButton;
    private Form form;

    private static RegisterScreen instance;

    static {
        Static.regClass(60);
        cinitclone();
    }

    public static RegisterScreen getInstance() {
        if (instance == null) {
            instance = new RegisterScreen();
        }
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    public RegisterScreen() {
        screenId = 10;
        int width = getWidth();
        int height = getHeight();
        // Horizontal offset of the controls. A wide screen centres a 148-pixel block, so width 176
        // gives (176 - 148) >> 1 = 14. A narrower one uses width - 128, so 140 gives 12, and a
        // width of 128 or less falls back to 1.
        int left;
        if (width >= 150) {
            left = width - 148 >> 1;
        } else if ((left = width - 128) <= 0) {
            left = 1;
        }
        form = new Form(width, height - 45, AppMain.theme);
        nickCaption = new Label("Nick:", AppMain.font);
        nickCaption.setPosition(left, 4);
        form.add(nickCaption);
        // Each input sits 45 pixels right of its caption.
        nickInput = new InputField(90, 18, AppMain.inputStyle);
        nickInput.setMaxLength(20);
        nickInput.setPosition(left + 45, 4);
        form.add(nickInput);
        passwordCaption = new Label("M.kh\u1ea9u:", AppMain.font);
        passwordCaption.setPosition(left, 29);
        form.add(passwordCaption);
        passwordInput = new InputField(90, 18, AppMain.inputStyle);
        passwordInput.setConstraints(TextField.PASSWORD);
        passwordInput.setMaxLength(50);
        passwordInput.setPosition(left + 45, 29);
        form.add(passwordInput);
        retypeCaption = new Label("Nh\u1eadp l\u1ea1i m\u1eadt kh\u1ea9u:", AppMain.font);
        retypeCaption.setPosition(left, 54);
        form.add(retypeCaption);
        // This field is placed at 74, a row below its caption at 54, while the other two fields
        // share their caption's row.
        retypeInput = new InputField(90, 18, AppMain.inputStyle);
        retypeInput.setConstraints(TextField.PASSWORD);
        retypeInput.setMaxLength(50);
        retypeInput.setPosition(left + 45, 74);
        form.add(retypeInput);
        registerButton = new Button(90, 22);
        registerButton.setName("bt_register");
        registerButton.setLabel("\u0110\u0103ng k\u00fd");
        registerButton.setPosition(left + 45, 104);
        form.add(registerButton);
        // Content height 126 is the button's top at 104 plus its height of 22.
        form.setContentHeight(126);
        int top;
        // Vertical offset centres a 146-pixel block but is never less than 55. Height 320 gives
        // (320 - 146) >> 1 = 87, and height 208 gives 31, which is raised to 55. The form then
        // reaches down to 20 pixels above the bottom.
        if ((top = height - 146 >> 1) < 55) {
            top = 55;
        }
        form.setPosition(0, top);
        form.setHeight(height - 20 - top);
        form.layout();
        setContent(form);
    }

    @Override
    public void paint(Graphics g) {
        int w = getWidth();
        paintFrame(g);
        // The logo is centred with its bottom one pixel above the form's top.
        g.drawImage(AppMain.logo, w >> 1, form.getY() - 1, Graphics.HCENTER | Graphics.BOTTOM);
        if (form != null) {
            form.paint(g);
        }
        paintTitle(g);
        paintSoftKeys(g);
        paintOverlay(g);
    }

    @Override
    public void onKey(int key) {
        // Soft-key labels depend on the focused control, so after keys 0 and 1 they are recomputed
        // and the screen is redrawn.
        super.onKey(key);
        if (!isPopupOpen()) {
            switch (key) {
                case 0:
                case 1:
                    updateSoftKeys();
                    AppMain.redraw();
                    break;
            }
        }
    }

    @Override
    protected void onSelect() {
        Action f = form.getFocused();
        if ((f instanceof InputField)) {
            InputField textbox = (InputField) form.getFocused();
            AppMain.showScreen(new ItemTextBox(this, textbox, -1));
        } else if (f.getName().equals("bt_register")) {
            String nickname = nickInput.getText();
            String pass = passwordInput.getText();
            String confirm = retypeInput.getText();
            if (!Painter.isValidName(nickname)) {
                AppMain.showMessage(-1, "T\u00ean \u0111\u0103ng nh\u1eadp kh\u00f4ng h\u1ee3p l\u1ec7, ph\u1ea3i c\u00f3 \u0111\u1ed9 d\u00e0i t\u1eeb 4 \u0111\u1ebfn 20 k\u00fd t\u1ef1, kh\u00f4ng ch\u1ee9a k\u00fd t\u1ef1 \u0111\u1eb7c bi\u1ec7t.", this);
            } else if (pass.length() < 4) {
                AppMain.showMessage(-1, "Vui l\u00f2ng nh\u1eadp m\u1eadt kh\u1ea9u c\u00f3 \u00edt nh\u1ea5t 4 k\u00fd t\u1ef1", this);
            } else if (confirm.length() == 0) {
                AppMain.showMessage(-1, "Vui l\u00f2ng nh\u1eadp l\u1ea1i m\u1eadt kh\u1ea9u", this);
            } else if (pass.equals(confirm)) {
                AppMain.player.nickname = nickname;
                AppMain.player.password = pass;
                AppMain.player.loginStage = 2;
                AppMain.navigate(this, 1, true, null);
            } else {
                AppMain.showMessage(-1, "M\u1eadt kh\u1ea9u nh\u1eadp l\u1ea1i kh\u00f4ng tr\u00f9ng", this);
            }
        }
    }

    @Override
    protected void onRight() {
        // The nick is trimmed before it is handed to the login screen.
        LoginScreen s = LoginScreen.getInstance();
        s.setNickname(nickInput.getText().trim());
        AppMain.navigate(s, 2);
    }

    @Override
    protected void onLeft() {
        Action focused = form.getFocused();
        if ((focused instanceof InputField)) {
            ((InputField) focused).clearText();
        }
    }

    @Override
    public void updateSoftKeys() {
        if (!isPopupOpen()) {
            Action focused = form.getFocused();
            // Away from an input field the middle soft key is hidden with -1 and an empty label;
            // on a field all three keys are shown.
            if (!(focused instanceof InputField)) {
                setSoftKeys(1, -1, 1, "Tr\u1edf v\u1ec1", "", "Ch\u1ecdn");
            } else {
                setSoftKeys(1, 1, 1, "Tr\u1edf v\u1ec1", "X\u00f3a", "S\u1eeda");
            }
        } else {
            super.updateSoftKeys();
        }
    }

    public void setNickname(String nick) {
        nickInput.setText(nick);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
