/*
 * Shows two text pages as tabs of a GuildInfo2 view inside a singleton screen. The constructor
 * only sets screenId, and setupOptions creates the containers, labels and tab view that paint
 * draws. Each page is a Container holding one TextViewer at (2, 2), whose height is taken from the
 * viewer once its text is set.
 */
package vn.com.garvador.bigone;

import app.album.Container;
import app.album.GuildInfo2;
import app.album.Static;
import app.album.TextViewer;

import javax.microedition.lcdui.Graphics;

// Screen showing two text pages under titled tabs
public final class OptionsScreen extends BaseScreen {
    private static OptionsScreen instance;

    private GuildInfo2 optionList;
    private Container[] optionItems;
    private TextViewer[] optionLabels;
    /**
     * setupOptions sets this to 2, which makes paint take the tab-view branch.
     */
    private int state;

    static {
        Static.regClass(70);
        cinitclone();
    }

    // Get singleton instance
    public static OptionsScreen getInstance() {
        if (instance == null) {
            instance = new OptionsScreen();
        }
        return instance;
    }

    // Reset instance
    public static void resetInstance() {
        instance = null;
    }

    public OptionsScreen() {
        screenId = 20;
    }

    // Draw all elements based on state (1 = header and first page only, other = tab list)
    public final void paint(Graphics g) {
        paintBackground(g);
        if (state == 1) {
            paintHeader(g);
            optionItems[0].draw(g);
        } else {
            optionList.draw(g);
        }
        paintFooter(g);
        paintOptionMenu(g);
        paintProgressBar(g);
        paintPopup(g);
        paintMessages(g);
        paintDialog(g);
    }

    // Handle back button
    public final void updateSoftKeys() {
        if (!isPopupOpen()) {
            // Only the right key is shown, with a back label; the left key gets -1 and empty text.
            setSoftKeys(-1, 1, "", "Trở về");
        } else {
            super.updateSoftKeys();
        }
    }

    // Set up the two-item options list with labels and values
    public final void setupOptions(int count, String[] labels, String[] values) {
        // count is not used; labels and values must each have at least two entries, since indices
        // 0 and 1 are read.
        state = 2;
        int w = screenWidth();
        int h = screenHeight();

        optionItems = new Container[2];
        optionLabels = new TextViewer[2];
        for (int i = 0; i < 2; i++) {
            // Each page is 44 pixels shorter than the screen and starts at y 24, so on a 320-pixel
            // screen it is 276 tall.
            optionItems[i] = new Container(w, h - 24 - 20, AppMain.canvas);
            optionItems[i].setPosition(0, 24);
            optionLabels[i] = new TextViewer(w, 0, 20, AppMain.smallFont);
            optionLabels[i].setPosition(2, 2);
            optionItems[i].add(optionLabels[i]);
        }

        optionList = new GuildInfo2(w, h - 20, AppMain.canvas);
        for (int i = 0; i < 2; i++) {
            // Tabs are added with empty titles, and the loop below then sets them from labels[0]
            // and labels[1].
            optionList.addTab("", optionItems[i]);
        }
        for (int i = 0; i < 2; i++) {
            optionList.setTabTitle(i, labels[i]);
        }

        setHeaderText("");
        for (int i = 0; i < 2; i++) {
            optionLabels[i].setText(values[i]);
            // The page height is read after setText so that it matches the new text, and layout
            // runs after that.
            optionItems[i].setContentHeight(optionLabels[i].getContentHeight());
            optionItems[i].layout();
        }
        // Each call builds new pages and a new tab view, replacing the earlier ones.
        setContent(optionList);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
