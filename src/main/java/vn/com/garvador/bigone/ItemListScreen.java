/*
 * A four-tab screen, kept as a single shared instance, that lists server-supplied data and turns
 * the user's picks into requests. Tab 0 lists plain entries followed by one entry per form spec.
 * Tabs 1 and 2 list rows and members and open a two-item action menu. Tab 3 is a grid whose
 * selected entry fills a detail strip above it, with a long line that scrolls. setData fills every
 * tab and builds the popup forms that submitForm later checks and sends. The tab index picks the
 * branch in every selection, soft-key and menu handler.
 */
package vn.com.garvador.bigone;

import app.album.Static;
import app.album.ResultList;
import app.album.ItemList2;
import app.album.Bitmap;
import app.album.Button;
import app.album.MemberInfo;
import app.album.PlayerInfo;
import app.album.BlogResources;
import app.album.PhotoViewScreen;
import app.album.Label;
import app.album.GuildInfo2;
import app.album.TabListener;
import app.album.SlotInfo;
import app.album.ProgressBar;
import app.album.GuildData;
import app.album.FileEntryInfo;
import app.album.Bounds;
import app.album.ActionMenu;
import app.album.RowInfo;
import app.album.ListItem;
import app.album.PromptInfo;
import app.album.ListListener;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Tabs are numbered by the order the constructor adds them: 0 itemList, 1 rowList, 2cellList, 3
 * entryGrid. Listener callbacks come back as onTabChanged and onSelectionChanged.
 */
public final class ItemListScreen extends BaseScreen implements
        TabListener, ListListener
{
    /**
     * Built on the first getInstance call; resetInstance and clears drop it so the next call
     * builds a fresh screen.
     */
    private static ItemListScreen instance;
    private GuildInfo2 menu;
    private ResultList itemList;
    private ResultList rowList;
    private ResultList cellList;
    private ItemList2 entryGrid;
    /**
     * MenuEntry objects behind tab 0. setData puts the plain entries first, then one type-1 entry
     * per form spec, whose id indexes both dataItems and forms.
     */
    private Vector items;
    /**
     * PlayerInfo form specs, kept in the same order as forms, so index k in one matches index k in
     * the other.
     */
    private Vector dataItems;
    private Vector rows;
    private Vector cells;
    private Vector entries;
    /**
     * title, subtitle, detail and detailKey hold the selected grid entry's text for paintDetail. A
     * non-empty detail turns off the tab 3 select action and its right soft key.
     */
    private String title = "";
    private String subtitle = "";
    private String detail = "";
    private String detailKey = "";
    /**
     * -1 means nothing is chosen; it is sent as the second value of request 23 and picks between
     * sending at once and asking for text first.
     */
    private int selectedIndex;
    /**
     * Sent with request 24; set true only by clearSelection and false by setSelectedIndex.
     */
    private boolean selectionCleared;
    /**
     * Menu id 1, with fixed items 1 and 2 that onMenuAction handles for tabs 1 and 2.
     */
    private ActionMenu primaryMenu;
    /**
     * Menu id 2, rebuilt by setPrompts; the id of the chosen option goes out in request 91.
     */
    private ActionMenu promptMenu;
    private Vector forms = new Vector();
    /**
     * Last value of 3 * elapsed / 1000 (0, 1 or 2), so the scroll step in update runs once each
     * time that value changes.
     */
    private int lastFrame;
    /**
     * Horizontal shift of detailKey in pixels; 0 or negative while scrolling left.
     */
    private int scrollOffset;
    /**
     * Milliseconds counted by update on tab 3, wrapped back to 0 at 1000.
     */
    private int elapsed;
    /**
     * True only when detailKey is wider than the canvas minus a 2-pixel margin on each side.
     */
    private boolean scrolling;
    private int textWidth;
    /**
     * pauseTimer is the wait in ms before scrolling starts, and scrollTimer is the hold in ms at
     * the end before the text jumps back. pausing and reversing mark which of these waits is
     * running.
     */
    private int pauseTimer;
    private int scrollTimer;
    private boolean pausing;
    private boolean reversing;

    /**
     * Runs once when the class loads: registers with Static under 59, then calls the empty
     * cinitclone.
     */
    static
    {
        Static.regClass(59);
        cinitclone();
    }

    /**
     * Lists sit at y 22 with height screen minus 42. The grid starts at y 75, leaving the strip
     * that paintDetail draws above the separator line at y 73.
     */
    public ItemListScreen()
    {
        super();
        // Screen id 13 identifies this screen to the base class and callers.
        this.screenId = 13;
        // 20 pixels shorter than the screen; the lists' 42-pixel cut leaves room for the title bar
        // and soft keys.
        this.menu = new GuildInfo2(this.getScreenWidth(), this.getScreenHeight() - 20, AppMain.canvas);
        this.menu.setListener(this);
        this.itemList = new ResultList(this.getScreenWidth(), this.getScreenHeight() - 42, 26,
                AppMain.canvas);
        this.itemList.setPosition(0, 11 * 2);
        this.menu.addTab("", this.itemList);
        this.rowList = new ResultList(this.getScreenWidth(), this.getScreenHeight() - 42,
                BlogResources.scaledSpacing + 2, AppMain.canvas);
        this.rowList.setPosition(0, 11 * 2);
        this.menu.addTab("", this.rowList);
        this.cellList = new ResultList(this.getScreenWidth(), this.getScreenHeight() - 42,
                BlogResources.scaledMarginX + 2, AppMain.canvas);
        this.cellList.setPosition(0, 11 * 2);
        this.menu.addTab("", this.cellList);
        this.entryGrid = new ItemList2(this.getScreenWidth(), this.getScreenHeight() - 95, 42,
                42, AppMain.canvas);
        // The grid is set not to scroll itself; its selection reaches this class through
        // onSelectionChanged.
        this.entryGrid.setScrollable(false);
        this.entryGrid.setPosition(0, 75);
        this.entryGrid.setListener(this);
        this.menu.addTab("", this.entryGrid);
        this.items = new Vector();
        this.dataItems = new Vector();
        this.rows = new Vector();
        this.cells = new Vector();
        this.entries = new Vector();
        // Starts with nothing chosen, so the first item-1 action sends request 23 directly.
        this.selectedIndex = -1;
        this.selectionCleared = false;
        // Item ids 1 and 2 must match the idx checks in onMenuAction.
        this.primaryMenu = new ActionMenu("", AppMain.font,
                131, 5, AppMain.canvas);
        this.primaryMenu.setId(1);
        this.primaryMenu.addItem(1, "", AppMain.menuIcon, false);
        this.primaryMenu.addItem(2, "", AppMain.menuIcon, false);
        this.primaryMenu.refresh();
        this.promptMenu = new ActionMenu("", AppMain.font,
                131, 5, AppMain.canvas);
        this.promptMenu.setId(2);
        // Text field as wide as the screen minus 6 pixels, holding at most 100 characters.
        this.progressBar = new ProgressBar(getWidth() - 3 * 2, 17, AppMain.inputFont);
        this.progressBar.setCanvas(AppMain.canvas);
        this.progressBar.setMaxLength(100);
        // Sets the tab container as the screen's content.
        this.setContent(this.menu);
    }

    public static ItemListScreen getInstance()
    {
        if (instance == null)
        {
            instance = new ItemListScreen();
        }

        return instance;
    }

    public static void resetInstance()
    {
        instance = null;
    }

    /**
     * Draws in back-to-front order. The detail strip comes after the tabs, and only on tab 3.
     * Menus, dialogs and notices come last so they cover everything else.
     */
    public final void paint(Graphics g)
    {
        this.paintBackground(g);
        this.menu.paint(g);
        if (this.menu.getSelectedTab() == 3)
        {
            this.paintDetail(g);
        }
        this.paintTitleBar(g);
        this.paintSoftKeys(g);
        this.paintInputField(g);
        this.paintMenu(g);
        this.paintDialog(g);
        this.paintNotice(g);
    }

    /**
     * Each tab acts on its own list selection and does nothing when that selection is -1.
     */
    public final void onSelect()
    {
        int curTab = this.menu.getSelectedTab();

        if (curTab == 0)
        {
            int idx = this.itemList.getSelectedIndex();

            if (idx != -1)
            {
                MenuEntry item = (MenuEntry) this.items.elementAt(idx);
                int itemType = item.getType();

                switch (itemType)
                {
                    // Type 0 entry text is split at the first space: the part before is the number
                    // and the rest, with the user's nickname added, is the message. For example,
                    // "1234 HELLO" gives number "1234" and text "HELLO " plus the nickname.
                    case 0:
                    {
                        String entryText = ((MenuEntry) this.items.elementAt(
                                idx)).getText();
                        int spaceIndex = entryText.indexOf(" ");
                        String smsText = entryText.substring(spaceIndex)
                                .trim() + " " +
                                AppMain.currentUser.nickname;
                        String smsNumber = entryText.substring(0, spaceIndex)
                                .trim();
                        new SmsDialog(smsNumber, smsText, this,
                                "",
                                "", true).show();
                    }

                    break;

                    // Type 1 entry id selects the matching prebuilt form, clears its inputs and
                    // shows it; submitForm then handles its buttons.
                    case 1:

                        int formIndex = ((MenuEntry) this.items.elementAt(
                                idx))
                                .getId();
                        this.activeDialog =
                                (PopupDialog) this.forms
                                        .elementAt(formIndex);
                        this.activeDialog.resetInputs();
                        this.activeDialog
                                .setMode(2);
                        this.activeDialog.confirm();
                        AppMain.repaint();
                        break;
                }
            }
        }
        else if (curTab == 1)
        {
            int sel = this.rowList.getSelectedIndex();

            if (sel != -1)
            {
                // Refreshes the first item's text from the current selectedIndex before the menu
                // opens.
                this.primaryMenu.setItemText(1,
                        (this.selectedIndex == -1) ? ""
                                : "");

                this.actionMenu = this.primaryMenu;
                this.actionMenuOpen = true;
                this.updateSoftKeys();
                AppMain.repaint();
            }
        }
        else if (curTab == 2)
        {
            int sel = this.cellList.getSelectedIndex();

            if (sel != -1)
            {
                this.primaryMenu.setItemText(1, "");
                this.actionMenu = this.primaryMenu;
                this.actionMenuOpen = true;
                this.updateSoftKeys();
                AppMain.repaint();
            }
        }
        else if (curTab == 3)
        {
            // Works only while detail is empty, the same case in which updateSoftKeys enables the
            // right key; it opens message 29 with the entry's image id.
            if (this.detail.length() == 0)
            {
                int sel = this.entryGrid.getSelectedIndex();
                if (sel != -1)
                {
                    ProductItem productItem = (ProductItem) this.entries
                            .elementAt(sel);
                    AppMain.showMessage(29, "",
                            this).open(new Object[]
                            {
                                    new Integer(productItem
                                    .getImageId())
                            });
                }
            }
        }
    }

    /**
     * Tab 0 sends request 106 with the entry type and an id. Type 0 uses the entry's own id, type
     * 1 uses the score of its form spec, and any other type sends 0. Tabs 1 and 2 send request 91
     * with 1 or 2; tab 3 sends nothing.
     */
    public final void onLeftSoftKey()
    {
        int curTab = this.menu.getSelectedTab();

        if (curTab == 0)
        {
            int i = this.itemList.getSelectedIndex();
            if (i == -1)
            {
                return;
            }
            byte itemType = (byte) ((MenuEntry) this.items.elementAt(i)).getType();
            short dataId;
            int dataIndex;

            if (itemType == 0)
            {
                // The short cast keeps only the low 16 bits, so an id of 40000 would go out as
                // -25536.
                dataId = (short) ((MenuEntry) this.items.elementAt(i))
                        .getId();
            }
            else if (itemType == 1)
            {
                dataIndex = ((MenuEntry) this.items.elementAt(i)).getId();
                dataId = ((PlayerInfo) this.dataItems
                        .elementAt(dataIndex)).score;
            }
            else
            {
                dataId = 0;
            }

            AppMain.sendRequest(this, 106, true, new Object[]
                    {
                            new Byte(itemType),
                            new Short(dataId)
                    });
        }
        else if (curTab == 1)
        {
            AppMain.sendRequest(this, 91, true, new Object[]
                    {
                            new Integer(1)
                    });
        }
        else if (curTab == 2)
        {
            AppMain.sendRequest(this, 91, true, new Object[]
                    {
                            new Integer(2)
                    });
        }
    }

    /**
     * Menu id 1 acts on the tab 1 or tab 2 selection; menu id 2 forwards the chosen prompt id.
     * Both paths close the menu and refresh soft keys at the end.
     */
    public final void onMenuAction(int idx)
    {
        int curTab;
        int listIndex;
        int memberUserId;

        if (this.actionMenu.getId() == 1)
        {
            curTab = this.menu.getSelectedTab();

            if (curTab == 1)
            {
                listIndex = this.rowList.getSelectedIndex();

                if (idx == 1)
                {
                    // With no chosen index, request 23 goes out at once with empty text. Otherwise
                    // a text prompt opens, and onTextEntered sends the same request with the typed
                    // text.
                    if (this.selectedIndex == -1)
                    {
                        AppMain.sendRequest(this, 23, true, new Object[]
                                {
                                        new Integer(((ListItem) this.rows
                                                .elementAt(listIndex)).getIndex()),
                                        new Integer(this.selectedIndex),
                                        ""
                                });
                    }
                    else
                    {
                        this.showInput(0, "",
                                ChatInputScreen.MODE_MESSAGE);
                    }
                }
                else if (idx == 2)
                {
                    // The caller is set before opening so the photo screen can return here.
                    PhotoViewScreen.getInstance().setCaller(this);
                    PhotoViewScreen.getInstance().open(
                                    ((ListItem) this.rows
                                            .elementAt(listIndex))
                                            .getIndex(),
                            -1, null, (byte) 0, false,
                            null, (byte) 0);
                }
            }
            else if (curTab == 2)
            {
                listIndex = this.cellList.getSelectedIndex();

                if (idx == 1)
                {
                    // Request 24 carries the member index, -1 and the selectionCleared flag.
                    AppMain.sendRequest(this, 24, true, new Object[]
                            {
                                    new Integer(((MemberItem) this.cells.elementAt(listIndex)).getIndex()),
                                    new Integer(-1),
                                    new Boolean(this.selectionCleared)
                            });
                }
                else if (idx == 2)
                {
                    memberUserId = ((MemberItem) this.cells.elementAt(listIndex)).getIndex();
                    // The photo view does not open for the logged-in user's own entry.
                    if (memberUserId != AppMain.currentUser.id)
                    {
                        PhotoViewScreen.getInstance().setCaller(this);
                        PhotoViewScreen.getInstance().open(
                                        memberUserId, -1,
                                null, (byte) 0, false,
                                null, (byte) 0);
                    }
                }
            }
        }
        else if (this.actionMenu.getId() == 2)
        {
            curTab = this.menu.getSelectedTab();

            // Prompt choices are only acted on while tab 1 or 2 is showing.
            if (curTab == 1 || curTab == 2)
            {
                AppMain.sendRequest(this, 91, true, new Object[]
                        {
                                new Integer(idx)
                        });
            }
        }

        this.actionMenuOpen = false;
        this.updateSoftKeys();
        AppMain.repaint();
    }

    /**
     * Handles confirm in a form built by setData. A focused text field opens a full-screen editor,
     * whose return is handled in onResult. Otherwise, a named button either checks and sends every
     * field or closes the dialog.
     */
    protected final void submitForm()
    {
        Bitmap focusedItem = this.activeDialog.getFocused();
        int formIndex;

        if (focusedItem instanceof ProgressBar)
        {
            ProgressBar editedField = (ProgressBar) this.activeDialog
                    .getFocused();
            ChatInputScreen editScreen = new ChatInputScreen(this,
                        editedField, ChatInputScreen.MODE_FIELD);
            AppMain.showScreen(editScreen);
        }
        else if (focusedItem.getName().equals(""))
        {
            // The dialog's selected index was set to its spec's position in setData, so it finds
            // the right PlayerInfo here.
            formIndex = this.activeDialog.getSelectedIndex();
            PlayerInfo formSpec = (PlayerInfo) this.dataItems
                    .elementAt(formIndex);
            String[] results;
            String[] fieldNames = Bounds.split(formSpec.text,
                            "");
            String[] fieldTypes = Bounds.split(formSpec.date,
                            "");
            int len = fieldNames.length;
            results = new String[len];
            boolean valid = true;
            int t;

            // Stops at the first field that is empty or fails its rule. That field's name is shown
            // in a message and nothing is sent.
            for (int c = 0; c < len; c++)
            {
                ProgressBar comp =
                        (ProgressBar) this.activeDialog.findByName(fieldNames[c]);
                results[c] = comp.getText().trim();

                if ((results[c] == null)
                        || results[c].trim().equals(""))
                {
                    AppMain.showMessage(-1, "" +
                            fieldNames[c], this);
                    valid = false;
                    break;
                }

                // Type rules are applied only when the spec's rank is 0; otherwise any non-empty
                // value passes.
                if (formSpec.rank == 0)
                {
                    String type = fieldTypes[c];
                    String input = results[c];
                    String[] fields = Bounds.split(type,
                            "");
                    int dataType;

                    // spec: [1] character class, [2] min length, [3] max length
                    if (fields.length >= 4)
                    {
                        // A spec of class 2, min 3, max 8 accepts "12345", but rejects "12" as too
                        // short and "12a" for its letter. A spec with fewer than four parts
                        // applies no check.
                        dataType = Integer.parseInt(fields[1]);
                        int minLen = Integer.parseInt(fields[2]);
                        int maxLen = Integer.parseInt(fields[3]);

                        if ((minLen > input.length())
                                || (maxLen < input.length()))
                        {
                            valid = false;
                        }
                        else
                        {
                            // 0: letters and digits, 1: letters only, 2: digits only
                            switch (dataType)
                            {
                                case 0:
                                    // Only ASCII letters and digits pass, so accented letters,
                                    // spaces and symbols fail.
                                    for (t = 0; t < input.length(); t++)
                                    {
                                        char ct = input.charAt(t);

                                        if (!(((ct >= '0') && (ct <= '9'))
                                                || ((ct >= 'a') && (ct <= 'z'))
                                                || ((ct >= 'A') && (ct <= 'Z'))))
                                        {
                                            valid = false;

                                            break;
                                        }
                                    }

                                    break;

                                case 1:
                                    for (t = 0; t < input.length(); t++)
                                    {
                                        char ct = input.charAt(t);

                                        if (!(((ct >= 'a') && (ct <= 'z'))
                                                || ((ct >= 'A') && (ct <= 'Z'))))
                                        {
                                            valid = false;

                                            break;
                                        }
                                    }

                                    break;

                                case 2:
                                    for (t = 0; t < input.length(); t++)
                                    {
                                        char ct = input.charAt(t);

                                        if (!((ct >= '0') && (ct <= '9')))
                                        {
                                            valid = false;

                                            break;
                                        }
                                    }

                                    break;
                            }
                        }
                    }

                    if (!valid)
                    {
                        AppMain.showMessage(-1, "" +
                                fieldNames[c], this);

                        break;
                    }
                }
            }

            // Results are sent in field-name order, keyed by the spec's score.
            if (valid)
            {
                GameSocket connection = AppMain.socket;
                // The packet is written while holding AppMain.sendLock, so other code that locks
                // it cannot write in the middle of this packet.
                synchronized (AppMain.sendLock)
                {
                    connection.sendPacket(GuildData.create(formSpec.score, results));
                }
                AppMain.showMessage(-1, "", this);
                // The dialog closes only after a successful send; after a failure it stays open
                // for correction.
                this.activeDialog.cancel();
            }
        }
        else if (focusedItem.getName().equals(""))
        {
            this.activeDialog.cancel();
        }

        AppMain.repaint();
    }

    /**
     * Only text from the MODE_MESSAGE prompt opened in onMenuAction is used. The row selection is
     * read again when the text is sent.
     */
    protected final void onTextEntered(String txt)
    {
        if (this.inputId == ChatInputScreen.MODE_MESSAGE)
        {
            int i = this.rowList.getSelectedIndex();
            AppMain.sendRequest(this, 23, true,
                    new Object[]
                            {
                                    new Integer(
                                            ((ListItem) this.rows
                                                    .elementAt(
                                                            i)).getIndex()),
                                    new Integer(
                                            this.selectedIndex),
                                    txt
                            });
        }
    }

    /**
     * Key codes 0 and 1 refresh the soft keys after the base class has handled them, but only when
     * no overlay is open.
     */
    public final void onNavigate(int k)
    {
        super.onNavigate(k);

        if (!this.hasOverlay())
        {
            switch (k)
            {
                case 0:
                case 1:
                    this.updateSoftKeys();
                    AppMain.repaint();
                    break;
            }
        }
    }

    /**
     * While an overlay is open the base class sets the keys. On tab 3 the left command is -1, and
     * the right command is also -1 whenever detail is non-empty. An unknown tab index leaves the
     * keys unchanged.
     */
    public final void updateSoftKeys()
    {
        if (!this.hasOverlay())
        {
            int t = this.menu.getSelectedTab();
            int leftCommand;
            int centerCommand;
            int rightCommand;
            String leftLabel;
            String centerLabel;
            String rightLabel;

            switch (t)
            {
                case 0:
                    leftCommand = 1;
                    centerCommand = 1;
                    rightCommand = 1;
                    leftLabel = "";
                    centerLabel = "";
                    rightLabel = "";
                    break;

                case 1:
                case 2:
                    leftCommand = 1;
                    centerCommand = 1;
                    rightCommand = 1;
                    leftLabel = "";
                    centerLabel = "";
                    rightLabel = "";
                    break;

                case 3:
                    leftCommand = -1;
                    centerCommand = 1;
                    rightCommand = (this.detail.length() == 0) ? 1 : -1;
                    leftLabel = "";
                    centerLabel = "";
                    rightLabel = (this.detail.length() == 0) ? ""
                            : "";
                    break;

                default:
                    return;
            }

            this.setSoftKeys(leftCommand, centerCommand, rightCommand, leftLabel, centerLabel, rightLabel);
        }
        else
        {
            super.updateSoftKeys();
        }
    }

    /**
     * Rebuilds every tab from one server reply, clearing the old content first. For example, 2
     * plain entries and 3 form specs give 5 items, and the item at position 3 has id 1, pointing
     * to dataItems[1] and forms[1].
     */
    public final void setData(FileEntryInfo[] i, RowInfo[] r,
                              MemberInfo[] c, SlotInfo[] s,
                              PlayerInfo[] formSpecs)
    {
        this.items.removeAllElements();
        int entryCount;
        entryCount = i.length;

        for (int t = 0; t < entryCount; t++)
        {
            FileEntryInfo itemData = i[t];
            this.items.addElement(new MenuEntry(itemData.type,
                    itemData.kind, itemData.name,
                    itemData.length));
        }

        this.dataItems.removeAllElements();

        for (int t = 0; t < formSpecs.length; t++)
        {
            PlayerInfo formSpec = formSpecs[t];
            // Form entries get type 1 and use their spec index as id, which onSelect and
            // onLeftSoftKey use to find the form and its spec.
            this.items.addElement(new MenuEntry(t, 1,
                    formSpec.nick));
            this.dataItems.addElement(formSpec);
        }

        this.itemList.setItems(this.items);

        int size;

        {
            int t = 0;

            size = this.dataItems.size();
            this.forms.removeAllElements();

            // one input form per entry, with a label and text field for each of its fields
            for (t = 0; t < size; t++)
            {
                PlayerInfo formSpec = (PlayerInfo) this.dataItems
                        .elementAt(t);
                PopupDialog form = new PopupDialog(0, 0, this.getScreenWidth(),
                        this.getScreenHeight(), AppMain.canvas, this);

                String[] fieldNames = Bounds.split(formSpec.text,
                                "");
                String[] fieldTypes = Bounds.split(formSpec.date,
                                "");
                int len = fieldNames.length;

                for (int j = 0; j < len; j++)
                {
                    form.add(new Label(fieldNames[j] + "",
                            AppMain.font));
                    String[] fields = Bounds.split(fieldTypes[j],
                                    "");
                    int fieldMode = Integer.parseInt(fields[0]);
                    ProgressBar field = new ProgressBar(60, 20,
                            AppMain.inputFont);
                    field.setInputMode(fieldMode);
                    field.setName(fieldNames[j]);
                    form.add(field);
                }

                // Buttons are added after the fields, so the form order is label, field for each
                // name, then the two buttons.
                Button okButton = new Button(60, 12 * 2);
                okButton.setName("");
                okButton.setText("");
                form.add(okButton);
                Button cancel = new Button(60, 12 * 2);
                cancel.setName("");
                cancel.setText("");
                form.add(cancel);
                form.setLayoutMetrics(20, 0, 12 * 2, 0, 5,
                        8);
                // Laid out with one row per field (len) and one column; the byte casts mean len is
                // expected to stay small.
                form.layoutRows(this.getScreenHeight(), this.getScreenWidth(),
                        (byte) len, (byte) 1);
                form.setTitle(formSpec.nick);
                // Stores the spec index in the form so that submitForm can read it back with
                // getSelectedIndex.
                form.setSelectedIndex(t);
                form.setName(formSpec.nick);
                form.setMode(2);
                this.forms.addElement(form);
            }
        }

        // The first entry is selected when either array had elements, and -1 for an empty list.
        if ((i.length + formSpecs.length) > 0)
        {
            this.itemList.setSelectedIndex(0);
        }
        else
        {
            this.itemList.setSelectedIndex(-1);
        }

        this.itemList.refresh();
        // The other tabs are rebuilt after tab 0, then soft keys are refreshed once for whichever
        // tab is showing.
        this.setRows(r);
        this.setCells(c);
        this.setEntries(s);
        this.updateSoftKeys();
        AppMain.repaint();
    }

    /**
     * Replaces the tab 1 rows; the first row is selected, or -1 when the array is empty.
     */
    public final void setRows(RowInfo[] r)
    {
        this.rows.removeAllElements();
        int size = r.length;

        for (int i = 0; i < size; i++)
        {
            RowInfo data = r[i];
            this.rows.addElement(new PlayerListItem(data.id,
                    data.text, data.x, data.y, data.color));
        }

        this.rowList.setItems(this.rows);

        if (size > 0)
        {
            this.rowList.setSelectedIndex(0);
        }
        else
        {
            this.rowList.setSelectedIndex(-1);
        }

        this.rowList.refresh();
    }

    /**
     * Replaces the tab 2 members with the same selection rule as setRows.
     */
    public final void setCells(MemberInfo[] c)
    {
        this.cells.removeAllElements();
        int size = c.length;

        for (int i = 0; i < size; i++)
        {
            MemberInfo data = c[i];
            this.cells.addElement(new MemberItem(
                    data.count, data.label, data.max, data.type,
                    data.value));
        }

        this.cellList.setItems(this.cells);

        if (size > 0)
        {
            this.cellList.setSelectedIndex(0);
        }
        else
        {
            this.cellList.setSelectedIndex(-1);
        }

        this.cellList.refresh();
    }

    /**
     * When the field editor opened in submitForm returns with MODE_FIELD, popupShown is set so the
     * form shows again.
     */
    public final void onResult(int msgCode, Object args)
    {
        if (msgCode == ChatInputScreen.MODE_FIELD)
        {
            this.popupShown = true;
        }
    }

    /**
     * Fills the tab 3 grid and puts its selection on index 0.
     */
    private void setEntries(SlotInfo[] s)
    {
        this.entries.removeAllElements();
        int size = s.length;

        for (int i = 0; i < size; i++)
        {
            SlotInfo data = s[i];
            this.entries.addElement(new ProductItem(data.slot,
                    data.title, data.desc, data.amount, data.time,
                    data.kind));
        }

        this.entryGrid.setItems(this.entries);
        this.entryGrid.setSelectedIndex(0);
        this.entryGrid.refresh();
    }

    /**
     * Rebuilds the prompt menu from the given options and opens it with the selection reset. The
     * chosen id reaches onMenuAction under menu id 2.
     */
    public final void setPrompts(PromptInfo[] options)
    {
        this.promptMenu.clear();
        int size = options.length;

        for (int i = 0; i < size; i++)
        {
            this.promptMenu.addItem(options[i].id, options[i].text,
                    AppMain.menuIcon, false);
        }

        this.promptMenu.refresh();
        this.actionMenu = this.promptMenu;
        this.actionMenu.resetSelection();
        this.actionMenuOpen = true;
        this.updateSoftKeys();
        AppMain.repaint();
    }

    /**
     * Switches the visible tab; the container reports the change through onTabChanged.
     */
    public final void setMenuIndex(int i)
    {
        this.menu.setSelectedTab(i);
    }

    /**
     * A real index also clears the flag that clearSelection set.
     */
    public final void setSelectedIndex(int i)
    {
        this.selectedIndex = i;
        this.selectionCleared = false;
    }

    /**
     * Resets to no selection and marks it as cleared for the next request 24; the argument is not
     * read.
     */
    public final void clearSelection(boolean b)
    {
        this.selectedIndex = -1;
        this.selectionCleared = true;
        this.primaryMenu.setItemText(1, "");
    }

    public final void onTabChanged(int state)
    {
        this.updateSoftKeys();
        AppMain.repaint();
    }

    /**
     * Releases the icons held by the tab 1, 2 and 3 items, then asks the VM to run garbage
     * collection.
     */
    public final void releaseCaches()
    {
        int size;

        size = this.rows.size();

        for (int i = 0; i < size; i++)
        {
            PlayerListItem item = (PlayerListItem) this.rows
                    .elementAt(i);
            item.clearIcon();
        }

        MemberItem c;
        size = this.cells.size();

        for (int i = 0; i < size; i++)
        {
            c = (MemberItem) this.cells.elementAt(i);
            c.clearIcon();
        }

        ProductItem e;
        size = this.entries.size();

        for (int i = 0; i < size; i++)
        {
            e = (ProductItem) this.entries.elementAt(i);
            e.clearIcon();
        }

        System.gc();
    }

    /**
     * Called by the grid when its selection moves. It copies the entry's texts and restarts the
     * scroll state. detail depends on the bit at data.type in the user's ownedFlags; type 3, for
     * example, tests mask 8.
     */
    public final void onSelectionChanged(int idx)
    {
        ProductItem data = (ProductItem) this.entries
                .elementAt(idx);
        this.title = data.title;
        this.subtitle = data.priceText + "" +
                data.goldPriceText;
        this.detailKey = data.subtitle;
        this.detail = ((AppMain.currentUser.ownedFlags
                & (1 << data.type)) > 0) ? "" : "";
        this.elapsed = 0;
        this.textWidth = AppMain.font.stringWidth(this.detailKey);

        int t;

        // text wider than the screen scrolls after an initial pause
        if (this.textWidth > (AppMain.canvas.getWidth() - 2
                * 2))
        {
            this.scrolling = true;
            t = 20 * 50;
            this.pauseTimer = t;
            this.scrollTimer = 0;
            this.pausing = true;
            this.reversing = false;
        }
        else
        {
            this.scrolling = false;
        }

        // The offset is set back to 0 in both branches, so a newly selected entry always starts
        // unscrolled.
        this.scrollOffset = 0;
        this.updateSoftKeys();
    }

    /**
     * Recomputes detail from ownedFlags for the current grid entry, for use after ownership
     * changes, and does nothing when another tab is showing.
     */
    public final void updateEntryDetail()
    {
        if (this.menu.getSelectedTab() == 3)
        {
            int idx = this.entryGrid.getSelectedIndex();
            ProductItem data = (ProductItem) this.entries
                    .elementAt(idx);
            this.detail = ((AppMain.currentUser.ownedFlags
                    & (1 << data.type)) > 0) ? "" : "";
            this.updateSoftKeys();
        }
    }

    /**
     * Every position is fixed in pixels within the strip above the grid. Anchor 20 is TOP|LEFT and
     * anchor 24 is TOP|RIGHT in MIDP Graphics, so detail is drawn flush against the right edge.
     */
    public final void paintDetail(Graphics graphics)
    {
        AppMain.boldFont.drawString(graphics,
                "", 2, 11 * 2, 20);

        AppMain.font.drawString(graphics, this.title, 14 * 2, 21,
                20);
        AppMain.boldFont.drawString(graphics,
                "", 2, 39, 20);

        AppMain.font.drawString(graphics, this.detail, this.getScreenWidth() - 1,
                39, 12 * 2);
        AppMain.font.drawString(graphics, this.subtitle, 14 * 2, 38,
                20);
        // detailKey is the only line drawn with scrollOffset, and update repaints just its band
        // from y 55, 16 pixels tall.
        AppMain.font.drawString(graphics, this.detailKey,
                2 + this.scrollOffset, 55, 20);
        graphics.setColor(5263440);
        graphics.drawLine(0, 73, this.getScreenWidth(), 73);
    }

    /**
     * Runs the tab 3 scroll cycle: pause, step left 8 pixels about every third of a second, hold
     * at the end, jump back, then pause 5000 ms before repeating.
     */
    public final void update(long delta)
    {
        super.update(delta);

        if (this.menu.getSelectedTab() == 3)
        {
            this.elapsed += delta;

            if (this.elapsed >= 1000)
            {
                this.elapsed = 0;
            }

            int viewWidth = AppMain.canvas.getWidth();

            if (this.scrolling)
            {
                // elapsed wraps at 1000, so i runs 0, 1, 2 and changes about three times a second,
                // giving one step per change.
                int i = (3 * this.elapsed) / 1000;

                if (i != this.lastFrame)
                {
                    this.lastFrame = i;

                    if (!this.pausing && !this.reversing)
                    {
                        this.scrollOffset -= 8;

                        // With a 240-pixel text on a 176-pixel view the limit is 172. Nine steps
                        // reach -72, where -72 + 240 = 168, so the hold then begins.
                        if ((this.scrollOffset + this.textWidth) < (viewWidth
                                - 2 * 2))
                        {
                            this.scrollTimer = 20 * 50;
                            this.reversing = true;
                        }

                        AppMain.repaint(0, 55, viewWidth, 16);
                    }
                }

                // The timer may go below 0. Scrolling resumes on the next update after it does,
                // and the timer is then set to 0.
                if (this.pausing)
                {
                    if (this.pauseTimer > 0)
                    {
                        this.pauseTimer -= delta;
                    }
                    else
                    {
                        this.pauseTimer = 0;
                        this.pausing = false;
                    }
                }

                if (this.reversing)
                {
                    if (this.scrollTimer > 0)
                    {
                        this.scrollTimer -= delta;
                    }
                    else
                    {
                        // The text returns to its start and the next pause is 5000 ms, longer than
                        // the 1000 ms first pause set in onSelectionChanged.
                        this.scrollOffset = 0;
                        this.scrollTimer = 0;
                        this.reversing = false;
                        this.pausing = true;
                        this.pauseTimer = 100 * 50;
                        AppMain.repaint(0, 55, viewWidth, 16);
                    }
                }
            }
        }
    }

    /**
     * Has no body; the static block calls it once when the class loads.
     */
    public static void cinitclone()
    {
    }

    /**
     * Has the same effect as resetInstance: the next getInstance call builds a new screen.
     */
    public static void clears()
    {
        instance = null;
    }
}
