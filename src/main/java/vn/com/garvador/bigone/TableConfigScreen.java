/*
 * Shows a form for creating a table, with a bet, a player count and an optional password, and
 * sends the create request. refreshFields must run before the form is shown: it sets the default
 * bet, fills the player-count choices and hides rows according to the invitee and the zone flags.
 * Selecting a text field opens a ChatInputScreen for it. The left soft key checks the bet against
 * the zone's limits and, when it passes, sends request 16 for a private table or request 7
 * otherwise. One shared instance comes from getInstance.
 */
package vn.com.garvador.bigone;

import app.album.Static;
import app.album.Bitmap;
import app.album.Label;
import app.album.ChoiceStrip;
import app.album.ProgressBar;
import app.album.Container;
import app.album.ListEntry;

import javax.microedition.lcdui.Graphics;

public final class TableConfigScreen extends BaseScreen {
    private static TableConfigScreen instance;
    private Container form;
    private Label betLabel;
    private ProgressBar betField;
    private Label playerCountLabel;
    private ChoiceStrip playerCountChoice;
    private Label passwordLabel;
    private ProgressBar passwordField;
    /**
     * -1 means no invitee; in that case refreshFields shows the password row. The value is sent in
     * request 7.
     */
    private int inviteeId;
    /**
     * Makes onLeftSoftKey send request 16 instead of 7; the constructor and setInviteeId set it to
     * false.
     */
    private boolean isPrivate;

    static {
        Static.regClass(57);
        cinitclone();
    }
    
    public TableConfigScreen() {
        screenId = 14;  
        // Rows sit at fixed y offsets 0, 20, 45, 65, 90 and 110 inside a form placed below the
        // header.
        form = new Container(this.getScreenWidth(), this.getScreenHeight() - 44, AppMain.canvas);
        form.setPosition(0, 21);
        (betLabel = new Label("Tiền cược:", AppMain.font)).setPosition(3, 0);
        form.add(betLabel);
        (betField = new ProgressBar(90, 18, AppMain.inputFont)).setConstraints(2);
        betField.setPosition(10, 20);
        form.add(betField);
        (playerCountLabel = new Label("Số lượng người chơi:", AppMain.font)).setPosition(3, 45);
        form.add(playerCountLabel);
        (playerCountChoice = new ChoiceStrip(45, 18)).setPosition(10, 65);
        form.add(playerCountChoice);
        (passwordLabel = new Label("Mật khẩu bàn:", AppMain.font)).setPosition(3, 90);
        form.add(passwordLabel);
        (passwordField = new ProgressBar(90, 18, AppMain.inputFont)).setPosition(10, 110);
        passwordField.setMaxLength(20);
        form.add(passwordField);
        this.inviteeId = -1;
        this.isPrivate = false;
        setTitle("Cấu hình bàn");
        setContent(form);
    }
    
    public static TableConfigScreen getInstance() {
        if (TableConfigScreen.instance == null) {
            TableConfigScreen.instance = new TableConfigScreen();
        }
        return TableConfigScreen.instance;
    }
    
    public static void resetInstance() {
        TableConfigScreen.instance = null;
    }
    
    @Override
    public final void paint(final Graphics g) {
        paintBackground(g);
        this.paintHeader(g);
        this.form.paint(g);
        this.paintSoftKeys(g);
        this.paintDialogs(g);
        this.paintToast(g);
    }
    
    @Override
    public final void onSelect() {
        Bitmap focused;
        // Only text fields open the input screen; with a label or the choice strip focused,
        // nothing happens.
        if ((focused = this.form.getFocused()) instanceof ProgressBar) {
            final ListEntry listEntry = (ListEntry)this.form.getFocused();
            AppMain.showScreen(new ChatInputScreen(this, listEntry, -1));
        }
    }
    
    protected final void onLeftSoftKey() {
        int bet = -1;
        try {
            // If parsing fails, bet stays -1, so empty or non-numeric text is checked as a bet of
            // -1 and refused.
            bet = Integer.parseInt(this.betField.getText().trim());
        }
        catch (Exception ex) {}
        boolean valid = false;
        // Mode 0 accepts any bet from 0 to 1,000,000,000. Other modes use AppMain.getBetRange().
        if (AppMain.zone.mode == 0) {
            // For example, 1500 passes, while -1 from text that did not parse fails and shows the
            // message.
            if (bet >= 0 && bet <= 1000000000) {
                valid = true;
            }
            else {
                AppMain.showMessage(-1, "Tiền cược không hợp lệ", this);
            }
        }
        else {
            final int[] range;
            final int minBet = (range = AppMain.getBetRange())[0];
            int maxBet = range[1];
            // Zone flags raise the maximum bet by 10x, 5x or 2x.
            if ((AppMain.zone.flags & 0x200) > 0) {
                maxBet *= 10;
            }
            else if ((AppMain.zone.flags & 0x100) > 0) {
                maxBet *= 5;
            }
            else if ((AppMain.zone.flags & 0x80) > 0) {
                maxBet <<= 1;
            }
            if (bet < minBet) {
                AppMain.showMessage(-1, "Vui lòng nhập tiền cược không nhỏ hơn " + minBet + "$", this);
            }
            else if (bet > maxBet) {
                AppMain.showMessage(-1, "Vui lòng nhập tiền cược không lớn hơn " + maxBet + "$", this);
            }
            else {
                valid = true;
            }
        }
        if (valid) {
            final int selectedId = this.playerCountChoice.getSelectedId();
            final String password = this.passwordField.getText();
            // The bet is stored in RoomFormat before either request is sent.
            RoomFormat.betAmount = bet;
            // A private table sends request 16 (bet, password, count). Otherwise request 7 sends
            // the invitee id, bet, game id and count.
            if (this.isPrivate) {
                // hasPassword is true only when the password text is not empty.
                RoomFormat.hasPassword = (password.length() > 0);
                AppMain.sendRequest(this, 16, false, new Object[] { new Integer(bet), password, new Integer(selectedId) });
            }
            else {
                AppMain.sendRequest(this, 7, true, new Object[] { new Integer(this.inviteeId), new Integer(bet), new Integer(AppMain.currentGameId), new Integer(selectedId) });
            }
        }
    }
    
    @Override
    public final void updateSoftKeys() {
        if (!this.hasOverlay()) {
            this.setSoftKeys(1, 1, "Đồng ý", "Trở về");
            return;
        }
        super.updateSoftKeys();
    }
    
    public final void refreshFields() {
        // The bet field starts at the first value of getBetRange(), even in mode 0.
        betField.setText(String.valueOf(AppMain.getBetRange()[0]));
        playerCountLabel.setActive(true);
        final int maxPlayers = RoomFormat.getSeatCount(AppMain.currentGameId);
        playerCountChoice.clear();
        // Each choice's id equals its number: with 4 seats the choices are 2, 3 and 4, and the
        // last one, 4, is selected.
        for (int i = 2; i <= maxPlayers; ++i) {
            playerCountChoice.addItem(i, String.valueOf(i));
        }
        playerCountChoice.setSelectedIndex(playerCountChoice.getCount() - 1);
        // The password is only asked for when no invitee is set.
        if (inviteeId == -1) {
            passwordLabel.setActive(true);
            passwordField.setActive(true);
            // Content ends 20 pixels below the last shown row: 110+20 = 130 with the password row,
            // or 65+20 = 85 without it.
            form.setContentHeight(20 + passwordField.getY());
        }
        else {
            passwordLabel.setActive(false);
            passwordField.setActive(false);
            form.setContentHeight(20 + playerCountChoice.getY());
        }
        // Without flag 0x4 only the bet row is left active, overriding the invitee case above, and
        // the content height becomes 20+20 = 40.
        if ((AppMain.zone.flags & 0x4) == 0x0) {
            playerCountChoice.setActive(false);
            playerCountLabel.setActive(false);
            passwordLabel.setActive(false);
            passwordField.setActive(false);
            form.setContentHeight(20 + betField.getY());
        }
        form.onClose();
    }
    
    public final void setInviteeId(final int inviteeId) {
        // Setting an invitee clears the private flag, so setPrivate must be called after this to
        // take effect.
        this.inviteeId = inviteeId;
        this.isPrivate = false;
    }
    
    // Always marks the table as private; the argument is not used.
    public final void setPrivate(final boolean isPrivate) {
        this.isPrivate = true;
    }

    public static void cinitclone() {}

    public static void clears() {
        TableConfigScreen.instance = null;
    }
    
}
