package app.album;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;
import vn.com.garvador.bigone.ChatInputScreen;

/**
 * Writes a private message to a user (type TO_USER) or a guild notice to one member (TO_MEMBER) or
 * to a whole guild (TO_GUILD). A message to one user goes out with request 84 [userId, header,
 * text], a notice to a guild with request 121 [guildId, header, text].
 */
public final class MessageDialog extends BaseScreen {
    public static final byte TO_USER = 0;
    public static final byte TO_MEMBER = 1;
    public static final byte TO_GUILD = 2;

    private static MessageDialog instance;
    private Container form;
    private Label recipientLabel;
    private TextViewer headerText;
    private ImageField messageField;
    private String header = "";
    private byte type;

    static {
        Static.regClass(18);
        cinitclone();
    }

    public MessageDialog() {
        screenId = 35;
        form = new Container(getWidth(), getHeight() - 41, AppMain.canvas);
        form.setPosition(0, 21);
        recipientLabel = new Label("", AppMain.boldFont);
        recipientLabel.setPosition(3, 2);
        form.add(recipientLabel);
        headerText = new TextViewer(getWidth() - 6, 0, Graphics.TOP | Graphics.LEFT, AppMain.font);
        headerText.setWrap(true);
        form.add(headerText);
        messageField = new ImageField(getWidth() - 10, 80, AppMain.inputFont);
        messageField.setMaxLength(255);
        form.add(messageField);
        setContent(form);
    }

    public static MessageDialog getInstance() {
        if (instance == null) {
            instance = new MessageDialog();
        }
        return instance;
    }

    /**
     * Starts a new message to id: a user, or a guild for TO_GUILD. name is shown as the recipient and
     * header, when not empty, is sent as the first line of a notice.
     */
    public void show(int id, String name, String header, byte type) {
        targetId = id;
        this.header = header;
        this.type = type;
        setTitle(type == TO_USER ? "G\u1eedi tin nh\u1eafn" : "G\u1eedi th\u00f4ng b\u00e1o");
        recipientLabel.setText("T\u1edbi: " + name);
        headerText.setText(header);
        headerText.setPosition(3, recipientLabel.getY() + recipientLabel.getHeight() + 2);
        messageField.setPosition(5, headerText.getY() + (header.length() > 0 ? headerText.getHeight() + 2 : 0));
        messageField.reset();
        form.doLayout();
        form.setFocus(messageField);
    }

    // The callers' other names for show.
    public void open(int id, String name, String header, byte type) {
        show(id, name, header, type);
    }

    public void setRecipient(int id, String name, String header, byte type) {
        show(id, name, header, type);
    }

    public void paint(Graphics g) {
        paintBackground(g);
        form.paint(g);
        paintTitle(g);
        paintSoftKeys(g);
    }

    public void updateSoftKeys() {
        if (!isOverlayOpen()) {
            setSoftKeys(1, 1, 1, "G\u1eedi", "Tr\u1edf v\u1ec1", "S\u1eeda");
        } else {
            super.updateSoftKeys();
        }
    }

    /** The centre key edits the message in the phone's text box. */
    protected void onSelect() {
        AppMain.showScreen(new ChatInputScreen(this, messageField, -1));
    }

    protected void onLeftSoftKey() {
        String text = messageField.getText().trim();
        if (text.length() == 0) {
            AppMain.showMessage(-1, "Y\u00eau c\u1ea7u nh\u1eadp n\u1ed9i dung", this);
            return;
        }
        AppMain.sendRequest(this, type == TO_GUILD ? 121 : 84, true,
                new Object[]{new Integer(targetId), header, text});
        messageField.reset();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
