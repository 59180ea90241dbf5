/*
 * Shows one page of a user's albums as a selectable list, with paging arrows, an option menu for
 * the owner, and text input for creating or renaming an album. setAlbums stores the page, the page
 * total and the owner state, then rebuilds the AlbumItem vector that the ItemList shows. Paging by
 * key or by tap changes the page locally and sends request 79 with the target id and the new page.
 * Selecting, deleting, creating and renaming each end in a request sent through AppMain (77, 68,
 * 80 and 81). The screen is a lazily created singleton; needsReload, onShow and getArgs let it ask
 * again for the page it is on.
 */
package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AlbumListScreen
extends vn.com.garvador.bigone.BaseScreen
implements ListListener

{

    /**
     * Single shared screen; getInstance creates it on first use, and clearInstance or clears drop
     * it so the next call builds a fresh, empty one.
     */
    private static AlbumListScreen instance;
    /**
     * Backing vector of AlbumItem objects handed to albumList; setAlbums and deleteAlbum change it
     * and then pass it to the list again.
     */
    private Vector albums;
    private ItemList albumList;
    private OptionMenu optionMenu;
    /**
     * Zero-based page index; updateTitle shows it as page + 1.
     */
    private int page;
    /**
     * Albums on the current page; deleteAlbum lowers it, and soft keys, the left key and menu
     * availability all branch on it being above zero.
     */
    private int albumCount;
    /**
     * Page total from the last setAlbums; 0 means there is nothing to page through.
     */
    private int total;
    /**
     * True when the listed albums belong to the current user; only then does the screen offer the
     * menu or album creation.
     */
    private boolean isOwner;
    /** Set when an album changes; cleared when the list arrives again. */
    public boolean needsReload;

    static
    {
        Static.regClass(32);
        cinitclone();
    }

    public AlbumListScreen()

    {
        this.screenId = 30;
        this.albumList = new ItemList(getWidth(), getHeight() - 41, vn.com.garvador.bigone.AppMain.canvas);
        this.albumList.setMargins(0, 20);
        this.albums = new Vector();
        this.progressBar = new ProgressBar(getWidth() - 6, 17, vn.com.garvador.bigone.AppMain.inputFont);
        this.progressBar.setCanvas(vn.com.garvador.bigone.AppMain.canvas);
        this.progressBar.setMaximum(100);
        // Option ids 0 to 5 are the values onOption switches on; onSelectionChanged switches ids 1
        // and 2 on and off.
        this.optionMenu = new OptionMenu(vn.com.garvador.bigone.AppMain.font, 5, vn.com.garvador.bigone.AppMain.canvas);
        this.optionMenu.addItem(0, "Xem", false);
        this.optionMenu.addItem(1, "Xóa album", false);
        this.optionMenu.addItem(2, "Thay tên", false);
        this.optionMenu.addItem(3, "Tạo album", false);
        this.optionMenu.addItem(4, "Quyền xem", false);
        this.optionMenu.addItem(5, "Màn hình chính", false);
        this.optionMenu.pack();
        addComponent(this.albumList);
        // Registering as the list's ListListener is what routes selection changes to
        // onSelectionChanged.
        this.albumList.setListener(this);
    }

    public static AlbumListScreen getInstance()

    {
        if(instance == null)
            instance = new AlbumListScreen();
        return instance;
    }

    public static void clearInstance()

    {
        instance = null;
    }

    public final void paint(Graphics graphics)

    {
        int width = getWidth();
        paintBackground(graphics);
        albumList.paint(graphics);
        paintHeader(graphics);
        // Left arrow whenever a previous page exists; the right arrow is hidden on the last page
        // and when there are no pages, e.g. total 3 and page 2 shows only the left arrow.
        if(this.page > 0)
            graphics.drawImage(vn.com.garvador.bigone.AppMain.leftArrow, 5, 9, 6);
        if(this.page != this.total - 1 && this.total != 0)
            graphics.drawImage(vn.com.garvador.bigone.AppMain.rightArrow, width - 5, 9, 10);
        paintFooter(graphics);
        paintInputField(graphics);
        paintSoftKeys(graphics);
        paintMenu(graphics);
        paintDialog(graphics);
        paintNotice(graphics);
    }

    /**
     * The title depends on page and total, so callers set those first; with page 1 and total 3 the
     * counter reads 2/3, a single page shows no counter, and zero pages show (0).
     */
    private void updateTitle()

    {
        // -2 marks the hot albums list
        if(this.targetId != -2)
            if(this.total > 0)
            {
                if(this.total == 1)
                    setTitle("Ảnh, album");
                else
                    setTitle((new StringBuffer()).append("Ảnh, album ").append(this.page + 1).append("/").append(this.total).toString());
            } else
            {
                setTitle("Ảnh, album (0)");
            }
        else
            setTitle("Hot albums");
    }

    public final void onNavigate(int i)

    {
        super.onNavigate(i);
        // Paging keys act only while hasOverlay() is false.
        if(!hasOverlay())
            navigate(i);
    }

    private void navigate(int direction)
    {
        // Direction 2 goes back one page and 3 goes forward, each kept within 0 to total - 1; the
        // page changes before the request, so the title updates at once.
        switch(direction)
        {
        case 2:
            if(this.page > 0) {
                this.page--;
                // Same argument pair that getArgs builds: target user id, then the new page index.
                vn.com.garvador.bigone.AppMain.sendRequest(AlbumListScreen.this, 79, true, new Object[]{new Integer(AlbumListScreen.this.targetId), new Integer(AlbumListScreen.this.page)});
                updateTitle();
            }
            break;

        case 3:
            if(this.page < this.total - 1) {
            this.page++;
            vn.com.garvador.bigone.AppMain.sendRequest(AlbumListScreen.this, 79, true, new Object[] {
                new Integer(targetId), new Integer(page)
            });
            updateTitle();
            }
            break;
        }
    }

    protected final void onSelect()

    {
        // Acts only once at least one album is loaded; AlbumScreen gets this screen as its caller
        // before request 77 is sent with the target user and the selected album id.
        if(albums.size() > 0)
        {
            AlbumItem item = (AlbumItem)albumList.getSelected();
            AlbumScreen.getInstance().setCaller(this);
            vn.com.garvador.bigone.AppMain.sendRequest(this, 77, true, new Object[] {
                new Integer(targetId), new Integer(item.getId())
            });
        }
    }

    protected final void onLeftSoftKey()
    {
        // With albums present the left key does nothing here, since updateSoftKeys labels it Menu;
        // with none, the owner gets the name prompt for a new album and anyone else gets nothing.
        if(albumCount > 0)
        {
            if(isOwner)
                return;
        } else
        if(isOwner)
            showInput(0, "Nhập tên của album:", vn.com.garvador.bigone.ChatInputScreen.newAlbumInput);
    }

    public final void updateSoftKeys()

    {
        // Labels follow the same split as onLeftSoftKey: an owner with albums sees Menu, an owner
        // without sees the create label, and others get only the back key.
        if(!hasOverlay())
            if(albumCount > 0)
            {
                if(isOwner)
                    setSoftKeys(1, 1, "Menu", "Trở về");
                else
                    setSoftKeys(-1, 1, "", "Trở về");
            } else
            if(isOwner)
                setSoftKeys(1, 1, "Tạo album", "Trở về");
            else
                setSoftKeys(-1, 1, "", "Trở về");
        else
            super.updateSoftKeys();
    }

    public final void setAlbums(int userId, AlbumInfo[] albumInfos, int pageIndex, int pageTotal)

    {
        // Paging fields are stored before updateTitle because the title reads page and total.
        getInstance().needsReload = false;
        targetId = userId;
        albumCount = albumInfos.length;
        total = pageTotal;
        page = pageIndex;
        updateTitle();
        isOwner = userId == vn.com.garvador.bigone.AppMain.currentUser.id;
        // The inherited option menu is installed only for an owner with at least one album;
        // otherwise it is cleared, so other users and empty lists have no menu.
        if(isOwner & albumCount > 0)
            super.optionMenu = optionMenu;
        else
            super.optionMenu = null;
        // Rebuilds every item from the new page and selects the first one.
        albums.removeAllElements();
        for(int k = 0; k < albumInfos.length; k++)
            albums.addElement(new AlbumItem(albumInfos[k].id, albumInfos[k].name, albumInfos[k].photoCount, albumInfos[k].privacy, albumInfos[k].cover));

        albumList.setItems(albums);
        albumList.refresh();
        albumList.select(0);
    }

    public final void onDialogResult(int i)

    {
        // Only dialog result 1 is handled: the popup flag is cleared and soft keys and screen
        // refreshed.
        if(i != 0 && i == 1)
        {
            popupShown = false;
            updateSoftKeys();
            vn.com.garvador.bigone.AppMain.repaint();
        }
    }

    protected final void onOption(int i)

    {
        // Read before the switch but used only by option 4, which checks it for null.
        AlbumItem item = (AlbumItem)albumList.getSelected();
        switch(i)
        {
        case 5:
            Navigator.getInstance().goTo(2);
            break;

        case 0:
            menuOpen = false;
            onSelect();
            break;

        case 1:
            menuOpen = false;
            // Asks for confirmation as message 24 with this screen as listener.
            vn.com.garvador.bigone.AppMain.showMessage(24, "Bạn có đồng ý xóa album?", this);
            break;

        case 2:
            menuOpen = false;
            showInput(0, "Nhập tên mới của album:", vn.com.garvador.bigone.ChatInputScreen.renameAlbumInput);
            break;

        case 3:
            menuOpen = false;
            showInput(0, "Nhập tên của album:", vn.com.garvador.bigone.ChatInputScreen.newAlbumInput);
            break;

        case 4:
            if(item != null)
            {
                PrivacySettingScreen.getInstance().setCaller(this);
                PrivacySettingScreen.getInstance().setData(item.getId(), item.getPrivacy(), (new StringBuffer()).append("Quyền xem album:").append(item.getName()).toString(), "Những ai có quyền xem và bình luận album này:", (byte)1);
                vn.com.garvador.bigone.AppMain.showScreen(PrivacySettingScreen.getInstance(), 1);
                vn.com.garvador.bigone.AppMain.repaint();
            }
            break;
        }
    }

    /**
     * Whitespace-only names are refused with a message; otherwise the input id chooses between
     * creating and renaming.
     */
    protected final void onTextEntered(String s)

    {
        if(s.trim().equals(""))
        {
            vn.com.garvador.bigone.AppMain.showMessage(-1, "Vui lòng nhập tên album", vn.com.garvador.bigone.AppMain.currentScreen);
        } else
        {
            if(inputId == vn.com.garvador.bigone.ChatInputScreen.newAlbumInput)
                createAlbum(s);
            else
                renameAlbum(s);
        }
    }

    /**
     * Same rule as onTextEntered keyed on the dialog id; the progress bar and inputActive are
     * reset only after an accepted name, so a blank entry leaves the input state unchanged.
     */
    public final void onResult(int dialogid, Object obj)

    {
        if(((String)obj).trim().equals(""))
        {
            vn.com.garvador.bigone.AppMain.showMessage(-1, "Vui lòng nhập tên album", vn.com.garvador.bigone.AppMain.currentScreen);
        } else
        {
            if(dialogid == vn.com.garvador.bigone.ChatInputScreen.newAlbumInput)
                createAlbum((String)obj);
            else
                renameAlbum((String)obj);
            progressBar.reset();
            inputActive = false;
        }
    }

    public final void onSelectionChanged(int i)

    {
        if(super.optionMenu != null)
        {
            // delete and rename are unavailable for the first entry when it has no id
            if(((i == 0 ? 1 : 0) & (((AlbumItem)albumList.getSelected()).getId() == -1 ? 1 : 0)) != 0)
            {
                optionMenu.setEnabled(1, false);
                optionMenu.setEnabled(2, false);
            } else
            {
                optionMenu.setEnabled(1, true);
                optionMenu.setEnabled(2, true);
            }
        }
    }

    /**
     * Drops each item's image reference; the items themselves stay in the list.
     */
    public final void releaseImages()

    {
        int i = albums.size();
        for(int j = 0; j < i; j++)
        {
            AlbumItem album = (AlbumItem)albums.elementAt(j);
            album.setImage((Image)null);
        }

    }

    public final ItemList getList()
    {
        return albumList;
    }

    // PrivacySettingScreen's name for getList.
    public final ItemList getAlbumList()
    {
        return getList();
    }

    /**
     * AlbumScreen gets this screen as its caller before request 80 carries the new name.
     */
    private void createAlbum(String name)

    {
        AlbumScreen.getInstance().setCaller(this);
        vn.com.garvador.bigone.AppMain.sendRequest(this, 80, true, new Object[] {
            name
        });
    }

    /**
     * The name changes locally before request 81 is sent, so the list shows it without waiting for
     * a reply.
     */
    private void renameAlbum(String name)

    {
        AlbumItem item = (AlbumItem)albumList.getSelected();
        item.setName(name);
        int id = item.getId();
        vn.com.garvador.bigone.AppMain.sendRequest(this, 81, true, new Object[] {
            new Integer(id), name
        });
    }

    /**
     * Id, owner and index are read before the item is removed; the selection moves to the previous
     * item, e.g. deleting index 3 selects 2 and deleting index 0 selects the new first item.
     * Request 68 goes out after the local change.
     */
    public final void deleteAlbum()

    {
        AlbumItem item = (AlbumItem)albumList.getSelected();
        int id = item.getId();
        int userid = targetId;
        int index = albumList.getSelectedIndex();
        albums.removeElementAt(index);
        albumCount--;
        albumList.setItems(albums);
        albumList.refresh();
        if(albums.size() > 0)
        {
            albumList.select(index > 0 ? index - 1 : 0);
        } else
        {
            // albumCount is already lowered here, so the owner's left key now reads as the create
            // label.
            updateSoftKeys();
            super.optionMenu = null;
        }
        vn.com.garvador.bigone.AppMain.repaint();
        vn.com.garvador.bigone.AppMain.sendRequest(this, 68, true, new Object[] {
            new Integer(id), new Integer(userid)
        });
    }

    /**
     * Target id and page, the argument form request 79 takes from navigate, onShow and resume.
     */
    public final Object[] getArgs()

    {
        return (new Object[] {
            new Integer(targetId), new Integer(page)
        });
    }

    /**
     * Shown again after AlbumScreen changed an album (also without resume, when the history was
     * started again): the list is asked for again.
     */
    protected final void onShow()

    {
        super.onShow();
        if(needsReload)
            vn.com.garvador.bigone.AppMain.sendRequest(this, 79, true, getArgs());
    }

    public final void resume(Object obj[])

    {
        // Sets BlogResources.isReady and then asks again for the saved page.
        BlogResources.isReady = true;
        vn.com.garvador.bigone.AppMain.sendRequest(this, 79, true, obj);
    }

    public final void onPointerPressed(int i, int j)

    {
        super.onPointerPressed(i, j);
        // Taps in the 15 by 20 pixel corners at the top page like the arrow keys: the right corner
        // goes forward, the left goes back.
        if(i > getWidth() - 15 && j < 20)
            navigate(3);
        else
        if(i < 15 && j < 20)
            navigate(2);
    }

    public static void cinitclone()

    {
    }

    public static void clears()

    {
        instance = null;
    }

}
