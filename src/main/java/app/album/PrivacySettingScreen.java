/*
 * Lets the user choose one of four audience levels for one target, showing a description above an
 * option list. setData must fill in the title, description, target id, current level and category
 * before the screen is shown, and choosing an option sends nothing. When the screen hides, onHide
 * compares the chosen option with the stored level. Only on a change does it update the screen
 * that owns that category and send request 0x65 with the target id, level and category.
 */
package app.album;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;

public final class PrivacySettingScreen extends BaseScreen {

    private static PrivacySettingScreen instance;
    private Container list;
    private TextViewer titleBox;
    private OptionList options;
    private int targetId;
    private byte privacyLevel;
    private byte category;

    static {
        Static.regClass(35);
        cinitclone();
    }

    public static PrivacySettingScreen getInstance() {
        if (instance == null) { instance = new PrivacySettingScreen(); }
        return instance;
    }

    public PrivacySettingScreen() {
        screenId = 0x22;
        list = new Container(getScreenWidth(), getScreenHeight() - 41, AppMain.canvas);
        list.setPosition(0, 21);
        titleBox = new TextViewer(getWidth(), 0, 20, AppMain.font);
        titleBox.setWrap(false);
        titleBox.setPadding(0, 0);
        list.add(titleBox);
        options = new OptionList(getScreenWidth());
        options.addOption(1, "Chỉ mình tôi");
        options.addOption(2, "Bạn bè của tôi");
        options.addOption(3, "Bạn của bạn tôi");
        options.addOption(4, "Tât cả mọi người");
        options.selectFirst();
        // The selection defaults to level 4 until setData replaces it.
        options.setSelectedId(4);
        list.add(options);
        setContent(list);
    }

    public void paint(Graphics g) {
        paintBackground(g);
        list.paint(g);
        paintTitleBar(g);
        paintCommandBar(g);
        paintMenu(g);
    }

    /**
     * Select and the left soft key do nothing; the choice takes effect only when the screen hides.
     */
    protected void onSelect() { }
    public void onLeftSoftKey() { }

    @Override
    public void onHide() {
        super.onHide();
        if (privacyLevel != (byte) options.getSelectedId()) {
            privacyLevel = (byte) options.getSelectedId();
            // Categories 1 to 4 update the selected album, feed write access, feed view access and
            // the profile; any other category updates nothing locally but still sends the request.
            switch (category) {
                case 1:
                    if (AlbumListScreen.getInstance().getAlbumList() != null && AlbumListScreen.getInstance().getAlbumList().getSelectedItem() != null) {
                        ((AlbumItem) AlbumListScreen.getInstance().getAlbumList().getSelectedItem()).setPrivacy(privacyLevel);
                    }
                    break;
                case 2:
                    FeedScreen.getInstance().setWritePermission(privacyLevel);
                    break;
                case 3:
                    FeedScreen.getInstance().setViewPermission(privacyLevel);
                    break;
                case 4:
                	ProfileScreen.getInstance().setPrivacy(privacyLevel);
                	break;
            }
            AppMain.sendRequest(this, 0x65, true, new Object[]{new Integer(targetId), new Byte(privacyLevel), new Byte(category)});
        }
    }

    public void updateSoftKeys() {
        if (!isMenuShown()) { setSoftKeysWithCenter(-1, 1, 1, "", "Trở về", "Chọn"); }
        else { super.updateSoftKeys(); }
    }

    public void setData(int targetId, byte privacyLevel, String title, String description, byte category) {
        titleBox.setText(description);
        setTitle(title);
        this.targetId = targetId;
        this.privacyLevel = privacyLevel;
        this.category = category;
        // The options sit just below the description, so its text must be set before its height is
        // read.
        options.setPosition(0, titleBox.getHeight());
        options.setSelectedId(privacyLevel);
    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
