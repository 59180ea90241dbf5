package vn.com.garvador.bigone;

import app.album.OptionMenu;
import app.album.ResultList;
import app.album.Static;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The top players of the current game (reply 4101 to request 45), a page at a time. filtered asks
 * for the local player's friends only. Picking a player joins, watches or invites them.
 */
public final class MenuState extends BaseScreen implements ListProvider {

    private static final int MENU_PREVIOUS = 1;
    private static final int MENU_NEXT = 2;
    private static final int MENU_FILTER = 3;

    private static MenuState instance;

    /** The page shown, from 0, and whether only friends are listed. */
    public int page;
    public boolean filtered;
    /** The row the reply asks to select, for example the local player's own. */
    public int menuIndex = -1;

    private ResultList list;
    private Vector items = new Vector();

    static {
        Static.regClass(72);
        cinitclone();
    }

    public MenuState() {
        screenId = 4;
        int top = BAR_HEIGHT + 1;
        int rowHeight = SearchEntry.rowHeight();
        list = new ResultList(getWidth(), getHeight() - top - BAR_HEIGHT - 1, rowHeight, AppMain.canvas);
        list.setPosition(0, top);
        setContent(list);
        optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
        optionMenu.addItem(MENU_PREVIOUS, "Trang tr\u01b0\u1edbc", false);
        optionMenu.addItem(MENU_NEXT, "Trang sau", false);
        optionMenu.addItem(MENU_FILTER, "B\u1ea1n b\u00e8", false);
        optionMenu.layout();
    }

    public static MenuState getInstance() {
        if (instance == null) {
            instance = new MenuState();
        }
        return instance;
    }

    /** The game of an invitation was chosen: the selected player is invited to it. */
    public void refresh() {
        SearchEntry entry = (SearchEntry) list.getSelectedItem();
        if (entry != null) {
            QuickMenu.select(entry.id);
            TableConfigScreen.getInstance().setReturnScreen(this);
        }
    }

    public ResultList getPanel() {
        return list;
    }

    public Vector getItems() {
        return items;
    }

    private void request() {
        AppMain.sendRequest(this, 45, true, new Object[] { new Integer(page), new Boolean(filtered), new Integer(AppMain.currentGameId) });
    }

    protected void onShow() {
        super.onShow();
        if (menuIndex >= 0 && menuIndex < items.size()) {
            list.setSelectedIndex(menuIndex);
        }
        setTitle("Cao th\u1ee7 " + RoomFormat.getGameName(AppMain.currentGameId) + " - trang " + (page + 1));
        optionMenu.setEnabled(MENU_PREVIOUS, page > 0);
        optionMenu.setItemText(MENU_FILTER, filtered ? "T\u1ea5t c\u1ea3" : "B\u1ea1n b\u00e8");
        optionMenu.layout();
    }

    protected void onSelect() {
        QuickMenu.play(this, (SearchEntry) list.getSelectedItem());
        updateSoftKeys();
    }

    /** The password of the table being joined (4097 code 19 asks for it). */
    protected void onTextEntered(String text) {
        SearchEntry entry = (SearchEntry) list.getSelectedItem();
        if (inputId == ChatInputScreen.promptCommand && entry != null) {
            AppMain.sendRequest(this, 12, false, new Object[] { new Integer(entry.id), text, new Byte(entry.type) });
        }
        updateSoftKeys();
    }

    public void onResult(int id, Object data) {
        super.onResult(id, data);
        if (data instanceof String) {
            onTextEntered((String) data);
        }
    }

    protected void onOption(int id) {
        switch (id) {
            case MENU_PREVIOUS:
                page = Math.max(0, page - 1);
                break;
            case MENU_NEXT:
                page++;
                break;
            default:
                filtered = !filtered;
                page = 0;
                break;
        }
        request();
    }

    public void paint(Graphics g) {
        paintBackground(g);
        paintTitle(g);
        list.paint(g);
        if (items.isEmpty()) {
            g.setColor(0xFFFFFF);
            AppMain.font.drawString(g, "Kh\u00f4ng c\u00f3 ng\u01b0\u1eddi ch\u01a1i", getWidth() >> 1, getHeight() >> 1,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
        paintSoftKeys(g);
    }

    public static void cinitclone() {
        // The list keeps no static state besides its instance.
    }

    public static void clears() {
        instance = null;
    }
}
