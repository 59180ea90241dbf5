/*
 * Shows one player's personal info in three tabs held by a GuildInfo2: a wrapped profile text, a
 * list of per-game rows, and a wrapped detail text built from category sections. setProfile starts
 * a new player and empties the other two tabs, so the previous player's rows and sections do not
 * linger. setCards then fills the game list, and each setRecords call replaces one category's
 * section and rebuilds the whole detail text. The text tabs scroll because paint moves each viewer
 * up by profileTop or detailTop lines, which onNavigate changes one line at a time. getArgs keeps
 * the shown user id, so resume asks for the same player again with request 18.
 */
package vn.com.garvador.bigone;

import app.album.Attribute;
import app.album.CardInfo;
import app.album.DataRecord;
import app.album.GuildInfo2;
import app.album.ResultList;
import app.album.Static;
import app.album.TextViewer;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Personal info of a player (request 18): a tab with the profile (reply 4110), a tab with one row
 * per game (reply 4111) and a tab with the detail lines of each category (replies 4112, 4113).
 * Reply 4119 resets the view positions and opens it.
 */
public final class PersonalInfoScreen extends BaseScreen {
    private static PersonalInfoScreen instance;

    /** First shown line of the profile tab; reply 4119 sets it back to 0. */
    public int profileTop;
    /** First shown line of the detail tab; reply 4119 sets it back to 0. */
    public int detailTop;

    private GuildInfo2 tabs;
    private TextViewer profileText;
    private ResultList gameList;
    private Vector gameRows;
    private TextViewer detailText;
    /** Detail sections, ascending by category: {Short category, String text}. */
    private Vector sections;
    private int userId;

    static {
        Static.regClass(76);
        cinitclone();
    }

    public PersonalInfoScreen() {
        screenId = 17;
        tabs = new GuildInfo2(getWidth(), getHeight() - 20, AppMain.canvas);
        profileText = new TextViewer(getWidth() - 4, 0, 20, AppMain.font);
        profileText.setWrap(true);
        profileText.setPosition(2, 24);
        tabs.addTab("Th\u00F4ng tin", profileText);
        // The list sits at y 22, below the tab headers, and is 42 pixels shorter than the screen.
        gameList = new ResultList(getWidth(), getHeight() - 42, 20, AppMain.canvas);
        gameList.setPosition(0, 22);
        gameRows = new Vector();
        tabs.addTab("Th\u00E0nh t\u00EDch", gameList);
        detailText = new TextViewer(getWidth() - 4, 0, 20, AppMain.font);
        detailText.setWrap(true);
        detailText.setPosition(2, 24);
        tabs.addTab("Chi ti\u1EBFt", detailText);
        sections = new Vector();
        setTitle("Th\u00F4ng tin c\u00E1 nh\u00E2n");
        tabs.setPosition(0, BAR_HEIGHT);
        setContent(tabs);
    }

    public static PersonalInfoScreen getInstance() {
        if (instance == null) {
            instance = new PersonalInfoScreen();
        }
        return instance;
    }

    public final void setMenuIndex(int index) {
        tabs.setSelectedTab(index);
    }

    /**
     * Builds the profile text as the nickname, then the status only when it is non-empty, then
     * "amount$  amountG", then each non-empty detail. For example "An", empty status, amounts 100
     * and 5 and empty details give "An\n100$  5G". status and the four details must not be null,
     * since their length is read.
     */
    public final void setProfile(int userId, String nickname, String avatarPath, byte firstType, int firstAmount,
            byte secondType, int secondAmount, byte thirdType, int thirdAmount, int fourthAmount, String status,
            byte firstOption, byte secondOption, byte thirdOption, String firstDetail, String secondDetail,
            String thirdDetail, String fourthDetail, byte lastOption) {
        this.userId = userId;
        // userId is kept here as well, because getArgs returns it for resume.
        targetId = userId;
        StringBuffer text = new StringBuffer(nickname);
        if (status.length() > 0) {
            text.append('\n').append(status);
        }
        text.append('\n').append(firstAmount).append("$  ").append(secondAmount).append('G');
        String[] details = { firstDetail, secondDetail, thirdDetail, fourthDetail };
        for (int i = 0; i < details.length; i++) {
            if (details[i].length() > 0) {
                text.append('\n').append(details[i]);
            }
        }
        profileText.setText(text.toString());
        // a new player: the game rows and detail lines of the previous one go
        gameRows.removeAllElements();
        gameList.setItems(gameRows);
        gameList.refresh();
        sections.removeAllElements();
        detailText.setText("");
        setTitle(nickname);
    }

    /** One row per game: its name, level picture, win percentage and level number. */
    public final void setCards(CardInfo[] cards) {
        // The list is cleared first, so an empty cards array leaves an empty list with no
        // selection (-1).
        gameRows.removeAllElements();
        for (int i = 0; i < cards.length; i++) {
            gameRows.addElement(new PercentRow(this, cards[i].kind, cards[i].level, cards[i].id, cards[i].flag));
        }
        gameList.setItems(gameRows);
        gameList.setSelectedIndex(cards.length > 0 ? 0 : -1);
        gameList.refresh();
    }

    /** Lines "name: value", and the extra text in brackets when there is one. */
    public final void setRecords(short category, DataRecord[] records) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < records.length; i++) {
            if (i > 0) {
                text.append('\n');
            }
            text.append(records[i].name).append(": ").append(records[i].value);
            if (records[i].extra.length() > 0) {
                text.append(" (").append(records[i].extra).append(')');
            }
        }
        putSection(category, text.toString());
    }

    public final void setRecords(short category, Attribute[] attributes) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < attributes.length; i++) {
            if (i > 0) {
                text.append('\n');
            }
            text.append(attributes[i].name).append(": ").append(attributes[i].value);
        }
        putSection(category, text.toString());
    }

    /** Replaces the section of that category, keeping the sections in category order. */
    private void putSection(short category, String text) {
        // Walks the sorted sections until it reaches the same category, which is removed so that
        // its slot is reused, or a larger one, which marks where the new section goes. For
        // example, with categories [1, 3], adding 2 stops at index 1 and gives [1, 2, 3], and
        // adding 3 again removes index 1 and inserts there.
        int i = 0;
        while (i < sections.size()) {
            Object[] section = (Object[]) sections.elementAt(i);
            short other = ((Short) section[0]).shortValue();
            if (other == category) {
                sections.removeElementAt(i);
                break;
            }
            if (other > category) {
                break;
            }
            i++;
        }
        sections.insertElementAt(new Object[] { new Short(category), text }, i);
        // The whole detail text is rebuilt on every call, with a blank line between sections.
        StringBuffer all = new StringBuffer();
        for (int j = 0; j < sections.size(); j++) {
            if (j > 0) {
                all.append("\n\n");
            }
            all.append((String) ((Object[]) sections.elementAt(j))[1]);
        }
        detailText.setText(all.toString());
    }

    public final void paint(Graphics g) {
        paintBackground(g);
        // Each line scrolled hides one font height at the top; for example, profileTop 2 with a
        // 16-pixel font places the viewer at y -8.
        profileText.setPosition(2, 24 - profileTop * AppMain.font.getHeight());
        detailText.setPosition(2, 24 - detailTop * AppMain.font.getHeight());
        tabs.paint(g);
        paintTitle(g);
        paintSoftKeys(g);
        paintDialog(g);
    }

    public final void updateSoftKeys() {
        if (!isOverlayOpen()) {
            setSoftKeys(-1, 1, "", "Tr\u1EDF v\u1EC1");
        } else {
            super.updateSoftKeys();
        }
    }

    /** Up and down scroll the text tabs line by line; the games tab scrolls its own list. */
    public final void onNavigate(int direction) {
        super.onNavigate(direction);
        // Only directions 0 (up) and 1 (down) scroll, and only when no overlay is open; the base
        // handling has already run for every direction.
        if (isOverlayOpen() || (direction != 0 && direction != 1)) {
            return;
        }
        int tab = tabs.getSelectedTab();
        int step = direction == 0 ? -1 : 1;
        int lineHeight = AppMain.font.getHeight();
        // Lines that fit in the content area. For example, a 320-pixel screen with a 16-pixel font
        // gives 276 / 16 = 17.
        int visible = (getHeight() - 44) / lineHeight;
        if (tab == 0) {
            profileTop = scroll(profileTop, step, profileText.getHeight() / lineHeight, visible);
        } else if (tab == 2) {
            detailTop = scroll(detailTop, step, detailText.getHeight() / lineHeight, visible);
        }
        AppMain.repaint();
    }

    /**
     * Moves the first shown line by step only when it stays within 0 and lines - visible. For
     * example, 20 lines with 17 visible allow a top line from 0 to 3. When the text fits on
     * screen, every step is refused.
     */
    private static int scroll(int first, int step, int lines, int visible) {
        int next = first + step;
        if (next < 0 || next > lines - visible) {
            return first;
        }
        return next;
    }

    public final Object[] getArgs() {
        return new Object[] { new Integer(userId) };
    }

    public final void resume(Object[] args) {
        app.album.BlogResources.isReady = true;
        // The args are passed on unchanged, so the request carries the array that getArgs built,
        // holding the user id.
        AppMain.sendRequest(this, 18, true, args);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
