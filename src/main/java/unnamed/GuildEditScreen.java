/*
 * Builds a scrollable form for a guild's name, slogan, join-approval choice, fee and picture,
 * validates it and sends one guild request with code 113. loadGuild fills the fields and resets
 * change tracking. onSendPressed then does one of three things for the focused item: it opens a
 * text editor for a text field, runs the checks for the send button, or raises the menu for the
 * picture button. Editors and picture pickers report back through onResult, whose result codes set
 * the change flags or the pending picture. submitGuild reads that state to decide what to send.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import vn.com.garvador.bigone2.AppMain;
import vn.com.garvador.bigone2.BaseScreen;
import vn.com.garvador.bigone2.ItemTextBox;

/**
 * Form for creating a guild or editing an existing one. recordId -1 means a new guild. A single
 * shared instance comes from getInstance and is dropped by resetInstance or clears.
 */
public final class GuildEditScreen extends BaseScreen {

    private static GuildEditScreen instance;
    private FormPanel menu;
    private TextLabel lbName;
    private TextInput itName;
    private TextLabel lbSlogan;
    private TextArea itSlogan;
    private ChoiceBar sAccept;
    private TextLabel lbAccept;
    private TextLabel lbFee;
    private TextInput itFee;
    /**
     * Raw picture bytes from the capture screen, result 24. At most one of imageData and imageUrl
     * is set, because onResult clears the other.
     */
    private byte[] imageData = null;
    private PictureBox imageItem;
    private Button btAttachImage;
    private Button btSend;
    /**
     * Set when a text field or text area editor returns, and reset by loadGuild and submitGuild.
     * While false, submitGuild sends an empty string in place of the name or slogan.
     */
    private boolean nameChanged = false;
    private boolean sloganChanged = false;
    /**
     * Join-approval value as loaded, compared with the choice bar so that a changed choice alone
     * is enough to resend an existing guild.
     */
    private int acceptValue;
    /**
     * Picture URL from the URL request, result 34, which submitGuild hands to a GuildImageSender
     * thread.
     */
    private String imageUrl = null;

    static {
        Static.regClass(19);
        cinitclone();
    }

    /**
     * Lays the form out top to bottom, moving y down past each row. It then adds every control to
     * the panel and sets the panel's content height to the final y, so the panel can scroll as far
     * as the send button row.
     */
    public GuildEditScreen() {
        recordId = -1;
        screenFlags = 37;
        int w = getContentWidth();
        // The panel starts 21 px down and is 41 px shorter than the content area, which leaves 21
        // px above it and 20 px below.
        menu = new FormPanel(w, getContentHeight() - 41, AppMain.canvas);
        menu.setPosition(0, 21);
        int x = Theme.margin;
        int y = 15;

        lbName = new TextLabel("Tên bang", AppMain.font, true);
        lbName.setPosition(x, y);
        // Inputs start 55 px right of the margin, beside their labels, and end 12 px before the
        // right edge. On a 176 px wide canvas, controlWidth is 176 - 55 - 12 = 109.
        int controlWidth = AppMain.canvas.getWidth() - 55 - 12;
        itName = new TextInput(controlWidth, 18, AppMain.inputFont);
        itName.setMaxLength(40);
        itName.setPosition(x + 55, y);

        y += 25 + Theme.lineHeight;
        lbSlogan = new TextLabel("Khẩu hiệu của bang", AppMain.font, true);
        lbSlogan.setPosition(x, y);
        y += 10 + Theme.lineHeight;
        itSlogan = new TextArea(AppMain.canvas.getWidth() - 12, 32,
                AppMain.inputFont);
        itSlogan.setPosition(x, y);
        // The next row is placed from the height the text area reports.
        y += itSlogan.getHeight() + 15;
        lbAccept = new TextLabel("Phê duyệt tham gia", AppMain.font);
        lbAccept.setPosition(x, y);
        sAccept = new ChoiceBar(50, 18);
        sAccept.setName("sp_role");
        // The choice bar starts where the approval label ends, so its x depends on the width of
        // the label text.
        sAccept.setPosition(x + lbAccept.getWidth(), y);
        sAccept.focusFirst();
        // Each item's id equals its index, so loadGuild can set the choice by index from the
        // loaded accept value, and submitGuild sends the current value as the approval byte.
        sAccept.addItem(0, "Có");
        sAccept.addItem(1, "Không");
        sAccept.setCurrent(0);
        y += lbAccept.getHeight() + 15;
        lbFee = new TextLabel("Bang phí", AppMain.font, true);
        lbFee.setPosition(x, y);
        itFee = new TextInput(controlWidth, 18, AppMain.inputFont);
        // Six digits allow values up to 999999, so the 100000 upper limit is enforced only by
        // checkFee.
        itFee.setMaxLength(6);
        itFee.setPosition(x + 55, y);
        y += Theme.lineHeight + 15;

        btAttachImage = new Button(90, 22);
        btAttachImage.setLabel("Ảnh đại diện");
        btAttachImage.setPosition(x, y);
        btAttachImage.setName("btAttachImage");
        // The picture box is sized from the theme's default image and starts with no image.
        // loadGuild and onResult later put that same default image in it as a placeholder.
        imageItem = new PictureBox(Theme.defaultImage.getWidth(),
                Theme.defaultImage.getHeight(), null);
        imageItem.setName("ai_image");
        imageItem.setSelectable(false);
        imageItem.setInsets(-1, -1);
        imageItem.setPosition(x + btAttachImage.getWidth(), y);

        btSend = new Button(50, 22);
        btSend.setLabel("Đông ý");
        // Right-aligns the send button 12 px from the canvas edge, on the same row as the picture
        // button.
        btSend.setPosition(AppMain.canvas.getWidth() - 12 - btSend.getWidth(), y);
        btSend.setName("btSend");

        menu.add(lbName);
        menu.add(lbSlogan);
        menu.add(itName);
        menu.add(itSlogan);
        menu.add(lbAccept);
        menu.add(sAccept);
        menu.add(lbFee);
        menu.add(itFee);
        menu.add(btAttachImage);
        menu.add(imageItem);
        menu.add(btSend);
        y += btSend.getHeight() + 25;
        menu.setContentHeight(y);
        // Initial focus goes to the name input, so the first send press opens its editor.
        menu.setFocus(itName);
        setForm(menu);

        optionsMenu = new ActionMenu("Lựa chọn", AppMain.smallFont, 131, 5, AppMain.canvas);
        Theme.showMenu(optionsMenu);
        commandList = new OptionList(AppMain.smallFont, 5, AppMain.canvas);
        // A single command with id 0. onMenuCommand's case 0 opens Navigator screen 2.
        commandList.addItem(0, "Màn hình chính", false);
        commandList.layout();
    }

    /**
     * Creates the shared screen on first use. resetInstance and clears both drop it, so the next
     * call builds a fresh form.
     */
    public static GuildEditScreen getInstance() {
        if (instance == null) {
            instance = new GuildEditScreen();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Draws back to front: background, form, then title bar, scroll bar and soft keys. The menu,
     * command list and popups come last so they cover the form.
     */
    public final void paintContent(Graphics g) {
        paintBackground(g);
        menu.paint(g);
        paintTitleBar(g);
        paintScrollBar(g);
        paintSoftKeys(g);
        paintMenu(g);
        paintCommandList(g);
        paintPopups(g);
    }

    public final void onShow() {
        super.onShow();
        setTitle(recordId == -1 ? "Tạo bang hội mới" : "Cập nhật thông tin");
    }

    /**
     * Acts on the focused item. Text inputs and the text area open an ItemTextBox whose result
     * code tells onResult which change flag to set. The send button validates and submits, and the
     * picture button raises the menu whose entries onSubMenuCommand handles.
     */
    public final void onSendPressed() {
        Action focus;
        if ((focus = menu.getFocused()) instanceof TextInput) {
            Action f = menu.getFocused();
            AppMain.show(new ItemTextBox(this, (FormItem) f,
                    ItemTextBox.RESULT_TEXT_FIELD));
        } else if (focus instanceof TextArea) {
            Action f = menu.getFocused();
            AppMain.show(new ItemTextBox(this, (FormItem) f,
                    ItemTextBox.RESULT_TEXT_AREA));
        } else if (focus.getName().equals("btSend")) {
            // The checks use trimmed lengths, so spaces alone count as empty. For example, a name
            // of "  ab " has length 2 and is refused by the 6-character rule.
            String sName = itName.getText().trim();
            String sSlogan = itSlogan.getText().trim();
            String sFee = itFee.getText().trim();
            int nNameLength = sName.length();
            int nSloganLength = sSlogan.length();
            int nFeeLength = sFee.length();
            // All three fields must be non-empty after trimming
            // before any length rule applies.
            if (nNameLength == 0 || nSloganLength == 0 || nFeeLength == 0) {
                AppMain.showMessage(-1,
                        "Yêu cầu nhập đầy đủ tên và khẩu hiệu của bang", this);
                return;
            }
            // Names must have 6 to 100 characters and slogans at least 10. The first rule that
            // fails shows its message and stops the send.
            if (nNameLength > 100 || nNameLength < 6) {
                AppMain.showMessage(-1,
                        "Tên bang phải có ít nhất 6 ký tự và có không quá 100 ký tự",
                        this);
                return;
            } else if (nSloganLength < 10) {
                AppMain.showMessage(-1,
                        "Khẩu hiệu bang phải có ít nhất 10 ký tự", this);
                return;
            }
            hideMenus();
            // checkFee shows its own message on failure. A passing fee is also what keeps the
            // parseInt in submitGuild from throwing.
            if (checkFee(sFee)) {
                if (recordId != -1) {
                    // When editing, only send if something has changed
                    if (nameChanged || sloganChanged
                            || acceptValue != sAccept.getCurrentValue()
                            || imageData != null || imageUrl != null) {
                        submitGuild();
                    }
                } else {
                    // A new guild is submitted whenever validation passes, with no change check.
                    submitGuild();
                }
            }
        } else if (focus.getName().equals("btAttachImage")) {
            // Sets the inherited menuRequested flag, then refreshes the soft keys and the screen.
            menuRequested = true;
            updateMenu();
            AppMain.refresh();
        }
    }

    /**
     * Command 0 opens the capture screen, whose result comes back as code 24. Any other command
     * requests a picture URL, answered as code 34. onResult stores either one and clears the
     * other.
     */
    protected final void onSubMenuCommand(int cmd) {
        if (cmd == 0) {
            VideoCaptureScreen.open(24, this);
            return;
        }
        Session.getInstance().requestImageUrl(34, this);
    }

    /**
     * After the base handling, commands 0 and 1 only refresh the soft keys, and neither does
     * anything while a menu is showing.
     */
    public final void handleCommand(int c) {
        super.handleCommand(c);
        if (isMenuShowing()) {
            return;
        }
        switch (c) {
            case 0:
            case 1:
                updateMenu();
                AppMain.refresh();
                break;
        }
    }

    /**
     * With no menu open, sets the soft-key label that fits the focused item; any other focused
     * item keeps the current keys. With a menu open, the base class sets them.
     */
    public final void updateMenu() {
        if (!isMenuShowing()) {
            Action a;
            if ((a = menu.getFocused()) instanceof TextInput
                    | a instanceof TextArea) {
                setSoftKeys(1, 1, 1, "Menu", "Trở về", "Sửa");
            }
            if (a.getName().equals("btSend")) {
                setSoftKeys(1, 1, 1, "Menu", "Trở về", "Đông ý");
            }
            if (a.getName().equals("btAttachImage")) {
                setSoftKeys(1, 1, 1, "Menu", "Trở về", "Ảnh đại diện");
            }
        } else {
            super.updateMenu();
        }
    }

    /**
     * Both picture results show the theme's default image as a placeholder, not the picked
     * picture.
     */
    public final void onResult(int r, Object v) {
        // Capture result: raw bytes replace any URL, so submitGuild will send the bytes inline.
        if (r == 24) {
            hideWaiting();
            imageData = (byte[]) v;
            imageUrl = null;
            imageItem.setImage(Theme.defaultImage);
        }
        // URL result: replaces any captured bytes, so submitGuild will start a sender thread
        // instead.
        if (r == 34) {
            imageUrl = (String) v;
            imageData = null;
            imageItem.setImage(Theme.defaultImage);
        }
        if (r == ItemTextBox.RESULT_TEXT_FIELD) {
            nameChanged = true;
        }
        if (r == ItemTextBox.RESULT_TEXT_AREA) {
            sloganChanged = true;
        }
        // Every result, including codes not handled above, returns to this screen and repaints.
        AppMain.returnTo(this, 1);
        AppMain.refresh();
    }

    /**
     * Fills the form from a guild record, or from blank values with id -1 for a new guild, and
     * resets change tracking so only later edits count. For an existing guild the name input is
     * locked.
     */
    public final void loadGuild(int id, String name, String slogan, int fee,
                                byte accept) {
        if (id != -1) {
            imageItem.setImage(Theme.defaultImage);
            itName.setEditable(false);
        } else {
            imageItem.setImage((Image) null);
            itName.setEditable(true);
        }
        this.recordId = id;
        itName.setText(name);
        itSlogan.setText(slogan);
        itFee.setText(String.valueOf(fee));
        // Kept so that onSendPressed can tell whether the approval choice changed.
        this.acceptValue = accept;
        sAccept.setIndex(accept);
        this.nameChanged = false;
        this.sloganChanged = false;
        // Drops any picture picked for the previous record.
        imageData = null;
        imageUrl = null;
        menu.resetScroll();
    }

    /**
     * Sends request 113 with the record id, name, slogan, approval byte and picture length, then
     * writes the fee. An unchanged name or slogan goes as an empty string. The pending picture
     * picks the path: inline bytes, a URL sender thread, or no picture with length 0.
     */
    private void submitGuild() {
        String sName = nameChanged ? itName.getText().trim() : "";
        String sSlogan = sloganChanged ? itSlogan.getText().trim() : "";
        byte joinApproval = (byte) sAccept.getCurrentValue();
        // Cannot throw here, because checkFee already parsed the same trimmed text.
        int fee = Integer.parseInt(itFee.getText().trim());

        if (imageData != null) {
            // Reserves the whole payload size before the request. For example, a 2000-byte picture
            // with an unchanged name and a changed 12-character slogan reserves 2000 +
            // frameOverhead + 0 + 12 + 9 + 4.
            int nDataLength = imageData.length;
            Session.getInstance()
                    .prepareSend(nDataLength + Theme.frameOverhead + sName.length()
                            + sSlogan.length() + 9 + 4);
            AppMain.sendRequest(GuildEditScreen.this, 113, false,
                    new Object[] {new Integer(recordId), sName, sSlogan,
                                    new Byte(joinApproval), new Integer(nDataLength)});
            // The picture bytes and then the fee bytes follow the request on the shared output, in
            // this order.
            AppMain.output.write(imageData);
            AppMain.output.write(Painter.toBytes(fee));
            // Clears the bytes so a later send without a new picture does not resend them.
            imageData = null;
        } else if (imageUrl != null) {
            // The URL stays set here. Code outside this class reaches it through getImageUrl and
            // clearImageUrl.
            new Thread(new GuildImageSender(this, sName, sSlogan, joinApproval, fee)).start();
        } else {
            // Without a picture, the length argument is 0 and only the fee bytes follow.
            AppMain.sendRequest(GuildEditScreen.this, 113, false,
                    new Object[] {new Integer(recordId), sName, sSlogan,
                                    new Byte(joinApproval), new Integer(0)});
            AppMain.output.write(Painter.toBytes(fee));
        }

        // After this, an existing guild is sent again only after a new edit, a different approval
        // choice or a new picture.
        nameChanged = sloganChanged = false;
    }

    protected final void onMenuCommand(int cmd) {
        switch (cmd) {
            case 0:
                Navigator.getInstance().showScreen(2);
                break;
        }
    }

    /**
     * A parse failure leaves fee at -1, so any non-number fails the range check. The accepted
     * range is 0 to 100000 inclusive: "100000" passes, while "100001" and "abc" are refused. The
     * message is shown over the shared instance.
     */
    private static boolean checkFee(String s) {
        int fee = -1;
        try {
            fee = Integer.parseInt(s);
        } catch (Exception e) {
        }
        if (fee < 0 || fee > 100000) {
            AppMain.showMessage(-1, "Bang phí nhập không hợp lệ", instance);
            return false;
        }
        return true;
    }

    /**
     * Package-level access to the picture URL for code outside this class.
     */
    static String getImageUrl(GuildEditScreen screen) {
        return screen.imageUrl;
    }

    // Always clears the image URL, whatever value is passed
    static String clearImageUrl(GuildEditScreen screen, String url) {
        screen.imageUrl = null;
        return null;
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared instance, as resetInstance does.
     */
    public static void clears() {
        instance = null;
    }
}
