package vn.com.garvador.bigone;

import app.album.ActionMenu;
import app.album.Bitmap;
import app.album.HomeScreen;
import app.album.OptionMenu;
import app.album.ProgressBar;
import app.album.Static;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Base of every game screen. A screen is drawn on AppMain.canvas below a 20 px title bar and above
 * a 20 px soft-key bar. It has one content component that gets the keys the screen does not use,
 * an option menu opened by the left soft key, an action menu the screen opens itself, a one-line
 * input bar at the bottom, a popup dialog, and a navigation history shared by all screens.
 *
 * Keys come from the canvas already normalized by DeviceKeys: 221 up, 222 down, 223 left, 224
 * right, 225 fire, -201 left soft key, -202 right soft key, -203 select, -204 clear, printable
 * characters as themselves. Subclasses override the hooks (updateSoftKeys, onNavigate, onSelect,
 * onLeftSoftKey, onRightSoftKey, onOption, onMenuAction, onResult, onTextEntered, onShow, onHide,
 * getArgs, resume, update) and call the paint layers from paint().
 */
public abstract class BaseScreen {

    /** Height of the title bar and of the soft-key bar. */
    public static final int BAR_HEIGHT = 20;

    /** Index ChatInputScreen reports for a prompt opened by showInput. */
    private static final int PROMPT_INDEX = -2;

    private static final int BACKGROUND_COLOR = 0x423531;
    private static final int TITLE_COLOR = 0xED8A2C;
    private static final int BAR_COLOR = 0x2B2B2B;
    private static final int LINE_COLOR = 0xF7A400;
    private static final int TEXT_COLOR = 0xFFFFFF;

    /**
     * Navigation history, newest last. Going forward (showScreen mode 1) stores the screen that is
     * left, with its getArgs(); going back replays the newest entry through resume(args).
     */
    public static Vector history;

    /** Constant per screen class; Packet2 routes replies by it. */
    public int screenId;
    /** Id of what the screen shows (user, guild, album, photo...). */
    public int targetId;
    public String title = "";

    /** Menu of the left soft key; null when the left key is the screen's own (onLeftSoftKey). */
    public OptionMenu optionMenu;
    /** True while optionMenu is shown. */
    public boolean menuOpen;
    /** The action menu the screen shows; it gets the keys while actionMenuOpen. */
    public ActionMenu actionMenu;
    public boolean actionMenuOpen;

    /** One-line input bar at the bottom, shown while inputActive. */
    public ProgressBar progressBar;
    public boolean inputActive;
    /** The id given to showInput; onTextEntered and onResult tell prompts apart by it. */
    public int inputId;

    /** Popup dialog shown over the screen while popupShown; it gets the keys first. */
    public PopupDialog activeDialog;
    public boolean popupShown;

    /** History entry stored when this screen was shown going forward: the way back from it. */
    public PendingAction pendingAction;
    /** Text box that receives the emoticon picked on the emoticon panel. */
    public HomeScreen emotionPanel;

    private Bitmap content;
    private BaseScreen returnScreen;
    private String inputPrompt = "";
    private boolean emotionPanelOpen;
    private int emotionIndex;

    private int leftKeyId = -1;
    private int rightKeyId = -1;
    private int centerKeyId = -1;
    private String leftKeyText = "";
    private String rightKeyText = "";
    private String centerKeyText = "";

    static {
        Static.regClass(56);
        cinitclone();
    }

    public static void cinitclone() {
        history = new Vector();
    }

    public static void clears() {
        history = null;
    }

    // ----- screen switching and history -----

    /**
     * Makes next the current screen. Mode 0 starts a new history, mode 2 goes back (the newest
     * entry to next and all after it are dropped) and any other mode goes forward, storing the
     * screen that is left so that close() can come back to it. Showing the current screen again
     * (a new page of the same list) stores nothing.
     */
    public static void switchTo(BaseScreen next, int mode) {
        BaseScreen old = AppMain.currentScreen;
        if (history == null) {
            history = new Vector();
        }
        if (mode == 0) {
            history.removeAllElements();
            next.pendingAction = null;
        } else if (mode == 2) {
            for (int i = history.size() - 1; i >= 0; i--) {
                if (((PendingAction) history.elementAt(i)).target == next) {
                    history.setSize(i);
                    break;
                }
            }
            next.pendingAction = history.size() > 0 ? (PendingAction) history.lastElement() : null;
        } else if (old != null && old != next) {
            PendingAction back = new PendingAction(old, old.screenId, old.getArgs(), old);
            history.addElement(back);
            next.pendingAction = back;
        }
        if (old != null && old != next) {
            old.onHide();
        }
        AppMain.currentScreen = next;
        next.onShow();
        next.updateSoftKeys();
        AppMain.repaint();
    }

    /**
     * Leaves this screen backwards: the newest history entry is replayed through its screen's
     * resume. With no history the screen given to setReturnScreen is shown again.
     */
    public void close() {
        if (history != null && history.size() > 0) {
            PendingAction back = (PendingAction) history.lastElement();
            back.target.resume(PendingAction.getArgs(back));
        } else if (returnScreen != null && returnScreen != this) {
            AppMain.showScreen(returnScreen, 2);
        }
    }

    /** The screen to come back to, set by the screen that opens this one. */
    public void setReturnScreen(BaseScreen caller) {
        returnScreen = caller;
    }

    public BaseScreen getReturnScreen() {
        return returnScreen;
    }

    // ----- size -----

    public static int getWidth() {
        return AppMain.canvas.getWidth();
    }

    public static int getHeight() {
        return AppMain.canvas.getHeight();
    }

    // ----- title, content, soft keys -----

    public void setTitle(String text) {
        title = text == null ? "" : text;
    }

    /** The component that gets the keys and taps the screen does not use. */
    public void setContent(Bitmap component) {
        content = component;
        if (content != null) {
            content.setFocused(true);
        }
    }

    /** Left and right soft keys; the centre key stays enabled without a label. Id -1 hides a key. */
    public void setSoftKeys(int leftId, int rightId, String leftText, String rightText) {
        setSoftKeys(leftId, rightId, 1, leftText, rightText, "");
    }

    public void setSoftKeys(int leftId, int rightId, int centerId, String leftText, String rightText, String centerText) {
        leftKeyId = leftId;
        rightKeyId = rightId;
        centerKeyId = centerId;
        leftKeyText = leftId == -1 || leftText == null ? "" : leftText;
        rightKeyText = rightId == -1 || rightText == null ? "" : rightText;
        centerKeyText = centerId == -1 || centerText == null ? "" : centerText;
        AppMain.repaint();
    }

    /** True while a menu, the input bar, the popup, the emoticon panel or a message box is up. */
    public boolean isOverlayOpen() {
        return menuOpen || actionMenuOpen || inputActive || popupShown || emotionPanelOpen
                || DialogScreen.isOpen();
    }

    /** Closes both menus. */
    public void dismissMenus() {
        menuOpen = false;
        actionMenuOpen = false;
        updateSoftKeys();
        AppMain.repaint();
    }

    /** AlbumScreen's and GuildForm's names for dismissInput: back from the camera screen to the canvas. */
    public void showWaiting() {
        dismissInput();
    }

    public void hideWaiting() {
        dismissInput();
    }

    // ----- text input -----

    /**
     * Asks for a text. With a QWERTY keyboard (a setting) the input bar at the bottom is used and
     * the text arrives in onResult(id, text); otherwise a native text box opens and the text
     * arrives in onTextEntered(text). inputId tells both hooks which prompt it was.
     */
    public void showInput(int constraints, String prompt, int id) {
        inputId = id;
        menuOpen = false;
        actionMenuOpen = false;
        if (AppMain.qwertyKeyboard && progressBar != null) {
            inputPrompt = prompt == null ? "" : prompt;
            progressBar.reset();
            progressBar.setInputMode(constraints);
            progressBar.setCanvas(AppMain.canvas);
            inputActive = true;
            updateSoftKeys();
            AppMain.repaint();
            return;
        }
        ChatInputScreen box = new ChatInputScreen(this, null, PROMPT_INDEX);
        if (prompt != null && prompt.length() > 0) {
            box.setTitle(prompt);
        }
        box.setConstraints(constraints);
        AppMain.showScreen(box);
    }

    /** Gives the display back to the game canvas after a native screen. */
    public static void dismissInput() {
        Display.getDisplay(AppMain.midlet).setCurrent(AppMain.canvas);
        AppMain.repaint();
    }

    /**
     * Text confirmed in a ChatInputScreen. Index -1 is a form field, already updated by the box;
     * a prompt of showInput goes to onTextEntered; any other index goes to onResult.
     */
    public void sendMessage(int index, String text) {
        if (index == PROMPT_INDEX) {
            onTextEntered(text);
        } else if (index != -1) {
            onResult(index, text);
        }
        updateSoftKeys();
        AppMain.repaint();
    }

    /**
     * Opens or closes the emoticon panel. It is opened from a text box, which then gets the
     * picked emoticon and is shown again.
     */
    public void setEmotionPanel(boolean open) {
        if (open) {
            Displayable shown = Display.getDisplay(AppMain.midlet).getCurrent();
            if (shown instanceof HomeScreen) {
                emotionPanel = (HomeScreen) shown;
            }
        }
        emotionPanelOpen = open && emotionPanel != null && AppMain.emotions != null
                && AppMain.emotions.length > 0;
        emotionIndex = 0;
        updateSoftKeys();
        AppMain.repaint();
    }

    // ----- popup dialog -----

    /** A popup dialog shows itself with true and hides itself with false. */
    public void setConfirmed(boolean confirmed) {
        popupShown = confirmed && activeDialog != null;
        AppMain.repaint();
    }

    /** Select on the popup dialog: it closes and the screen acts on its focused row (submitForm). */
    public void dismissPopup() {
        popupShown = false;
        submitForm();
        updateSoftKeys();
        AppMain.repaint();
    }

    // ----- keys and pointer -----

    /** Every normalized key of the canvas comes here first. */
    public void keyPressed(int key) {
        if (DialogScreen.handleKey(key)) {
            updateSoftKeys();
            return;
        }
        if (popupShown && activeDialog != null) {
            activeDialog.handleKeyEvent(key);
            AppMain.repaint();
            return;
        }
        if (emotionPanelOpen) {
            emotionKey(key);
            return;
        }
        if (inputActive) {
            inputKey(key);
            return;
        }
        if (actionMenuOpen && actionMenu != null) {
            menuKey(actionMenu, key);
            return;
        }
        if (menuOpen && optionMenu != null) {
            menuKey(optionMenu, key);
            return;
        }
        switch (key) {
            case 221:
                onNavigate(0);
                break;
            case 222:
                onNavigate(1);
                break;
            case 223:
                onNavigate(2);
                break;
            case 224:
                onNavigate(3);
                break;
            case 225:
            case -203:
                if (content != null) {
                    content.handleKey(key);
                }
                onSelect();
                break;
            case -201:
                if (leftKeyId != -1) {
                    if (optionMenu != null) {
                        openOptionMenu();
                    } else {
                        onLeftSoftKey();
                    }
                }
                break;
            case -202:
                if (rightKeyId != -1) {
                    onRightSoftKey();
                }
                break;
            default:
                if (content != null && content.handleKey(key)) {
                    updateSoftKeys();
                }
                break;
        }
        AppMain.repaint();
    }

    private void openOptionMenu() {
        optionMenu.resetSelection();
        menuOpen = true;
        updateSoftKeys();
        AppMain.repaint();
    }

    /** Up and down move in the menu, the left key or select picks, the right key or clear closes. */
    private void menuKey(OptionMenu menu, int key) {
        switch (key) {
            case 221:
            case 222:
                menu.handleKey(key);
                break;
            case -201:
            case -203:
            case 225:
                pickMenuItem(menu);
                break;
            case -202:
            case -204:
                if (menu == actionMenu) {
                    actionMenuOpen = false;
                } else {
                    menuOpen = false;
                }
                updateSoftKeys();
                break;
            default:
                break;
        }
        AppMain.repaint();
    }

    /** The menu closes before the hook runs, so the hook may open another one. */
    private void pickMenuItem(OptionMenu menu) {
        int id = menu.getSelectedId();
        boolean action = menu == actionMenu && actionMenuOpen;
        if (action) {
            actionMenuOpen = false;
        } else {
            menuOpen = false;
        }
        updateSoftKeys();
        if (id != -1) {
            if (action) {
                onMenuAction(id);
            } else {
                onOption(id);
            }
        }
        AppMain.repaint();
    }

    /** Select or the left key sends the input bar's text, the right key closes it, clear deletes. */
    private void inputKey(int key) {
        switch (key) {
            case -201:
            case -203:
            case 225:
                String text = progressBar.getText();
                inputActive = false;
                updateSoftKeys();
                onResult(inputId, text);
                break;
            case -202:
                inputActive = false;
                progressBar.reset();
                updateSoftKeys();
                break;
            case -204:
                progressBar.deleteChar();
                break;
            default:
                progressBar.handleKey(key);
                break;
        }
        AppMain.repaint();
    }

    private void emotionKey(int key) {
        int count = AppMain.emotions.length;
        int columns = emotionColumns();
        switch (key) {
            case 221:
                emotionIndex = emotionIndex >= columns ? emotionIndex - columns : emotionIndex;
                break;
            case 222:
                emotionIndex = emotionIndex + columns < count ? emotionIndex + columns : emotionIndex;
                break;
            case 223:
                emotionIndex = emotionIndex > 0 ? emotionIndex - 1 : count - 1;
                break;
            case 224:
                emotionIndex = emotionIndex < count - 1 ? emotionIndex + 1 : 0;
                break;
            case -201:
            case -203:
            case 225:
                pickEmotion(emotionIndex);
                break;
            case -202:
            case -204:
                returnToTextBox();
                break;
            default:
                break;
        }
        AppMain.repaint();
    }

    /** Appends the picked emoticon to the text box and shows the box again. */
    private void pickEmotion(int index) {
        if (emotionPanel != null) {
            emotionPanel.appendEmoji(index);
        }
        returnToTextBox();
    }

    private void returnToTextBox() {
        emotionPanelOpen = false;
        updateSoftKeys();
        if (emotionPanel instanceof Displayable) {
            AppMain.showScreen((Displayable) emotionPanel);
        }
    }

    /** Taps: message boxes first, then the popup, menus, the soft-key bar and the content. */
    public void onPointerPressed(int x, int y) {
        if (DialogScreen.handlePointer(x, y)) {
            updateSoftKeys();
            return;
        }
        int w = getWidth();
        if (y >= getHeight() - BAR_HEIGHT) {
            keyPressed(x < w / 3 ? -201 : (x >= w - w / 3 ? -202 : -203));
            return;
        }
        if (popupShown && activeDialog != null) {
            activeDialog.handlePointer(x, y);
            AppMain.repaint();
            return;
        }
        if (emotionPanelOpen) {
            int index = emotionAt(x, y);
            if (index >= 0) {
                pickEmotion(index);
            }
            return;
        }
        if (actionMenuOpen && actionMenu != null) {
            if (actionMenu.handlePointer(x, y) >= 0) {
                pickMenuItem(actionMenu);
            } else {
                actionMenuOpen = false;
                updateSoftKeys();
            }
            AppMain.repaint();
            return;
        }
        if (menuOpen && optionMenu != null) {
            if (optionMenu.handlePointer(x, y) >= 0) {
                pickMenuItem(optionMenu);
            } else {
                menuOpen = false;
                updateSoftKeys();
            }
            AppMain.repaint();
            return;
        }
        if (content != null && content.handlePointer(x, y) >= 0) {
            updateSoftKeys();
            AppMain.repaint();
        }
    }

    // ----- paint layers -----

    public void paintBackground(Graphics g) {
        g.setColor(BACKGROUND_COLOR);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    /** The title bar with the title centred. */
    public void paintTitle(Graphics g) {
        int w = getWidth();
        g.setColor(TITLE_COLOR);
        g.fillRect(0, 0, w, BAR_HEIGHT);
        g.setColor(LINE_COLOR);
        g.drawLine(0, BAR_HEIGHT - 1, w, BAR_HEIGHT - 1);
        if (title.length() > 0) {
            AppMain.font.drawString(g, AppMain.font.truncate(title, w - 30), w >> 1, BAR_HEIGHT >> 1,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /** The soft-key bar with the left, centre and right labels. */
    public void paintSoftKeys(Graphics g) {
        int w = getWidth();
        int top = getHeight() - BAR_HEIGHT;
        int middle = top + (BAR_HEIGHT >> 1);
        g.setColor(BAR_COLOR);
        g.fillRect(0, top, w, BAR_HEIGHT);
        g.setColor(LINE_COLOR);
        g.drawLine(0, top, w, top);
        g.setColor(TEXT_COLOR);
        if (leftKeyText.length() > 0) {
            AppMain.smallFont.drawString(g, leftKeyText, 3, middle, Graphics.LEFT | Graphics.VCENTER);
        }
        if (centerKeyText.length() > 0) {
            AppMain.smallFont.drawString(g, centerKeyText, w >> 1, middle, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (rightKeyText.length() > 0) {
            AppMain.smallFont.drawString(g, rightKeyText, w - 3, middle, Graphics.RIGHT | Graphics.VCENTER);
        }
    }

    public void paintOptionMenu(Graphics g) {
        if (menuOpen && optionMenu != null) {
            optionMenu.paint(g);
        }
    }

    public void paintActionMenu(Graphics g) {
        if (actionMenuOpen && actionMenu != null) {
            actionMenu.paint(g);
        }
    }

    /** The input bar with its prompt, just above the soft-key bar. */
    public void paintInput(Graphics g) {
        if (!inputActive || progressBar == null) {
            return;
        }
        int w = getWidth();
        int fieldY = getHeight() - BAR_HEIGHT - progressBar.getHeight() - 2;
        int promptHeight = inputPrompt.length() > 0 ? AppMain.smallFont.getHeight() + 2 : 0;
        g.setColor(BAR_COLOR);
        g.fillRect(0, fieldY - promptHeight - 2, w, promptHeight + progressBar.getHeight() + 4);
        if (promptHeight > 0) {
            g.setColor(TEXT_COLOR);
            AppMain.smallFont.drawString(g, AppMain.smallFont.truncate(inputPrompt, w - 6), 3,
                    fieldY - promptHeight - 1, Graphics.LEFT | Graphics.TOP);
        }
        progressBar.setPosition(3, fieldY);
        progressBar.paint(g);
    }

    /** The popup dialog, then the message boxes. */
    public void paintDialog(Graphics g) {
        if (popupShown && activeDialog != null) {
            activeDialog.paint(g);
        }
        DialogScreen.paintAll(g);
    }

    /** The "please wait" note and the emoticon panel. */
    public void paintOverlay(Graphics g) {
        drawEmotionPanel(g);
    }

    /**
     * Everything that lies over the screen, in order: menus, input bar, popup and message boxes,
     * notes. The canvas paints it after paint(), so overlays stay on top whatever the screen drew.
     */
    public final void paintOverlays(Graphics g) {
        if (menuOpen && optionMenu != null) {
            optionMenu.paint(g);
        }
        if (actionMenuOpen && actionMenu != null) {
            actionMenu.paint(g);
        }
        if (inputActive && progressBar != null) {
            paintInput(g);
        }
        if (popupShown && activeDialog != null) {
            activeDialog.paint(g);
        }
        DialogScreen.paintAll(g);
        drawEmotionPanel(g);
    }

    private int emotionColumns() {
        return Math.max(1, (getWidth() - 10) / emotionCellWidth());
    }

    private int emotionCellWidth() {
        return AppMain.font.stringWidth("WWW") + 6;
    }

    /** Top of the panel: it sits above the soft-key bar. */
    private int emotionPanelTop() {
        int rows = (AppMain.emotions.length + emotionColumns() - 1) / emotionColumns();
        return getHeight() - BAR_HEIGHT - rows * (AppMain.font.getHeight() + 4) - 6;
    }

    private int emotionAt(int x, int y) {
        int cell = emotionCellWidth();
        int rowHeight = AppMain.font.getHeight() + 4;
        int column = (x - 5) / cell;
        int row = (y - emotionPanelTop() - 3) / rowHeight;
        if (x < 5 || y < emotionPanelTop() + 3 || column >= emotionColumns()) {
            return -1;
        }
        int index = row * emotionColumns() + column;
        return index < AppMain.emotions.length ? index : -1;
    }

    private void drawEmotionPanel(Graphics g) {
        if (!emotionPanelOpen) {
            return;
        }
        int cell = emotionCellWidth();
        int rowHeight = AppMain.font.getHeight() + 4;
        int columns = emotionColumns();
        int top = emotionPanelTop();
        g.setColor(BAR_COLOR);
        g.fillRect(0, top, getWidth(), getHeight() - BAR_HEIGHT - top);
        g.setColor(LINE_COLOR);
        g.drawLine(0, top, getWidth(), top);
        for (int i = 0; i < AppMain.emotions.length; i++) {
            int x = 5 + (i % columns) * cell;
            int y = top + 3 + (i / columns) * rowHeight;
            if (i == emotionIndex) {
                g.setColor(LINE_COLOR);
                g.drawRect(x, y, cell - 2, rowHeight - 2);
            }
            AppMain.font.drawString(g, AppMain.emotions[i], x + (cell >> 1), y + 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /** New data for the shown screen: soft keys and picture are brought up to date. */
    public void refresh() {
        updateSoftKeys();
        AppMain.repaint();
    }

    // ----- the names the screens use for the members above -----
    // Each screen file was written with its own names for these helpers and paint layers. Every
    // one of them only forwards, so the behaviour lives in the canonical member named in its body.
    // Where one name stands for two layers in two screens, the forwarder keeps the layer most of
    // them mean and the other screens call the canonical member.

    public final boolean isBusy() { return isOverlayOpen(); }
    public final boolean hasPopup() { return isOverlayOpen(); }
    public final boolean isDialogShown() { return isOverlayOpen(); }
    public final boolean isPopupOpen() { return isOverlayOpen(); }
    public final boolean isPopupShown() { return isOverlayOpen(); }
    public final boolean hasOverlay() { return isOverlayOpen(); }
    public final boolean isMenuShown() { return isOverlayOpen(); }
    public final boolean isActionMenuVisible() { return isOverlayOpen(); }

    public final void setCommands(int l, int r, String lt, String rt) { setSoftKeys(l, r, lt, rt); }
    public final void setCommands(int l, int r, int c, String lt, String rt, String ct) { setSoftKeys(l, r, c, lt, rt, ct); }
    public final void setSoftKeysWithCenter(int l, int r, int c, String lt, String rt, String ct) { setSoftKeys(l, r, c, lt, rt, ct); }

    public final void setHeaderText(String text) { setTitle(text); }
    public final void setHeader(String text) { setTitle(text); }
    public final void addComponent(Bitmap component) { setContent(component); }
    public final void addWidget(Bitmap component) { setContent(component); }

    public final void addResult(BaseScreen caller) { setReturnScreen(caller); }
    public final void addScreen(BaseScreen caller) { setReturnScreen(caller); }
    public final void setBackScreen(BaseScreen caller) { setReturnScreen(caller); }
    public final void setCallback(BaseScreen caller) { setReturnScreen(caller); }
    public final void setCaller(BaseScreen caller) { setReturnScreen(caller); }
    public final void setParent(BaseScreen caller) { setReturnScreen(caller); }
    public final void setParentScreen(BaseScreen caller) { setReturnScreen(caller); }
    public final void setPreviousScreen(BaseScreen caller) { setReturnScreen(caller); }
    /** MenuState's name; ActivityScreen also sends its first request here. */
    public void open(BaseScreen caller) { setReturnScreen(caller); }
    public final void closeScreen() { close(); }
    public final void openInput(int constraints, String prompt, int id) { showInput(constraints, prompt, id); }
    public final void promptInput(int constraints, String prompt, int id) { showInput(constraints, prompt, id); }
    /** CaptureScreen's name for dismissInput. */
    public static void goBack() { dismissInput(); }

    public static int getScreenWidth() { return getWidth(); }
    public static int getScreenHeight() { return getHeight(); }
    public static int screenWidth() { return getWidth(); }
    public static int screenHeight() { return getHeight(); }
    public static int width() { return getWidth(); }

    // Paint layers by their per-screen names: background, title, soft keys, input bar, dialogs,
    // and the rest of the overlays (paintOverlays repaints all overlays on top afterwards).
    public final void drawBackground(Graphics g) { paintBackground(g); }
    public final void paintFrame(Graphics g) { paintBackground(g); }
    public final void drawTitle(Graphics g) { paintBackground(g); }
    public final void paintTitleBar(Graphics g) { paintTitle(g); }
    public final void paintHeader(Graphics g) { paintTitle(g); }
    public final void drawHeader(Graphics g) { paintTitle(g); }
    public final void drawFrame(Graphics g) { paintTitle(g); }
    public final void paintCommandBar(Graphics g) { paintSoftKeys(g); }
    public final void paintStatus(Graphics g) { paintSoftKeys(g); }
    public final void paintFooter(Graphics g) { paintSoftKeys(g); }
    public final void drawCommandBar(Graphics g) { paintSoftKeys(g); }
    public final void drawBottomBar(Graphics g) { paintSoftKeys(g); }
    public final void drawInfo(Graphics g) { paintSoftKeys(g); }
    public final void drawOptionMenu(Graphics g) { paintOptionMenu(g); }
    public final void paintInputField(Graphics g) { paintInput(g); }
    public final void paintProgressBar(Graphics g) { paintInput(g); }
    public final void paintProgress(Graphics g) { paintInput(g); }
    public final void drawStatus(Graphics g) { paintInput(g); }
    public final void paintPopup(Graphics g) { paintDialog(g); }
    public final void paintDialogs(Graphics g) { paintDialog(g); }
    public final void drawDialog(Graphics g) { paintDialog(g); }
    public final void drawPopup(Graphics g) { paintDialog(g); }
    public final void drawCursor(Graphics g) { paintDialog(g); }
    public final void paintMenu(Graphics g) { paintOverlays(g); }
    public final void paintInfo(Graphics g) { paintOverlays(g); }
    public final void paintHints(Graphics g) { paintOverlays(g); }
    public final void paintMessages(Graphics g) { paintOverlays(g); }
    public final void paintNotice(Graphics g) { paintOverlays(g); }
    public final void paintToast(Graphics g) { paintOverlays(g); }
    public final void drawMenu(Graphics g) { paintOverlays(g); }
    public final void drawButtons(Graphics g) { paintOverlays(g); }
    public final void drawCounter(Graphics g) { paintOverlays(g); }
    public final void drawTopBar(Graphics g) { paintOverlays(g); }
    public final void drawHint(Graphics g) { paintOverlays(g); }
    public final void drawToast(Graphics g) { paintOverlays(g); }
    public final void drawLoading(Graphics g) { paintOverlays(g); }
    public final void drawOverlay(Graphics g) { paintOverlay(g); }
    public final void drawFooter(Graphics g) { paintOverlay(g); }

    // ----- hooks -----

    public abstract void paint(Graphics g);

    /**
     * Sets the soft keys for the screen's state. Screens set their own keys while no overlay is up
     * and call this one otherwise; it sets the keys of the overlay.
     */
    public void updateSoftKeys() {
        if (emotionPanelOpen) {
            setSoftKeys(1, 1, 1, "Chọn", "Trở về", "");
        } else if (inputActive) {
            setSoftKeys(1, 1, 1, "OK", "Hủy", "");
        } else if (actionMenuOpen || menuOpen) {
            setSoftKeys(1, 1, 1, "Chọn", "Đóng", "");
        } else if (popupShown) {
            setSoftKeys(-1, 1, -1, "", "Đóng", "");
        } else {
            setSoftKeys(optionMenu != null ? 1 : -1, 1, 1, optionMenu != null ? "Menu" : "", "Trở về", "");
        }
    }

    /** Direction 0 up, 1 down, 2 left, 3 right; the content moves its focus. */
    public void onNavigate(int direction) {
        if (content != null) {
            content.handleKey(221 + direction);
        }
    }

    /** Fire or select; the content has already seen the key. */
    protected void onSelect() {
        updateSoftKeys();
    }

    /** The popup dialog's focused row was selected (a field or a button); see dismissPopup. */
    protected void submitForm() {
        updateSoftKeys();
    }

    /** The left soft key of a screen without an option menu. */
    protected void onLeftSoftKey() {
        onSelect();
    }

    /** The right soft key; by default back to the previous screen. */
    protected void onRightSoftKey() {
        close();
    }

    /** An item of the option menu was picked. */
    protected void onOption(int id) {
        updateSoftKeys();
    }

    /** An item of the action menu was picked. */
    protected void onMenuAction(int id) {
        updateSoftKeys();
    }

    /**
     * A result for this screen: the input bar's text (id = inputId), a confirmed message box, a
     * picked file or a camera picture.
     */
    public void onResult(int id, Object data) {
        if (progressBar != null) {
            progressBar.reset();
        }
        updateSoftKeys();
    }

    /** Text of a showInput prompt typed in the native text box. */
    protected void onTextEntered(String text) {
        updateSoftKeys();
    }

    /** The screen became the current one; it starts with no menu or popup open. */
    protected void onShow() {
        menuOpen = false;
        actionMenuOpen = false;
        popupShown = false;
    }

    /** Another screen replaces this one; open menus and the input bar are closed. */
    protected void onHide() {
        menuOpen = false;
        actionMenuOpen = false;
        inputActive = false;
    }

    /** Arguments that resume(args) needs to show the same state again. */
    public Object[] getArgs() {
        return new Object[] { new Integer(targetId) };
    }

    /** Shows the screen again from its getArgs(); screens that must reload resend their request. */
    public void resume(Object[] args) {
        AppMain.showScreen(this, 2);
    }

    /** Main-loop tick with the elapsed milliseconds; animates the content and the input bar. */
    public void update(long elapsed) {
        if (content != null) {
            content.update(elapsed);
        }
        if (inputActive && progressBar != null) {
            progressBar.update(elapsed);
            AppMain.repaint(0, getHeight() - BAR_HEIGHT - progressBar.getHeight() - 2, getWidth(),
                    progressBar.getHeight());
        }
    }
}
