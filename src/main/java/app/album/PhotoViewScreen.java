/*
 * Shows one photo centred on screen with its like and comment counts, an option menu, and paging
 * through a photo set. open prepares the singleton through setup and shows it; paint looks up the
 * entry for targetId in ImageCache and loads its image on demand, showing a wait message until one
 * is available. With a Snapshot, kind gives the starting index, level the photo count and scores
 * the photo ids, so paging moves the index, swaps targetId and clears the image for the next paint
 * to load. Menu options open FriendService, send requests 67, 93 and 99, or ask for a file name to
 * save the photo; getArgs and resume rebuild the screen from the same arguments.
 */
package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PhotoViewScreen

extends vn.com.garvador.bigone.BaseScreen

{

    private static PhotoViewScreen instance;
    private int ownerId;
    private ItemSource source;
    /**
     * Cache entry for the shown photo; paint draws its code beside the like icon and its count
     * beside the comment icon, and saving reads its payload.
     */
    public Packet2 photo = null;
    private OptionMenu optionMenu;
    private Snapshot photoSet;
    /**
     * Zero-based position in photoSet, or -1 when there is no set.
     */
    private int index;
    private int photoCount;
    private Image image = null;
    private byte avatarFlag = 0;
    private byte commentFlag = 0;

    static
    {
        Static.regClass(31);
        cinitclone();
    }

    public PhotoViewScreen()

    {
        this.screenId = 28;
        this.progressBar = new ProgressBar(getWidth() - 6, 17, vn.com.garvador.bigone.AppMain.inputFont);
        this.progressBar.setCanvas(vn.com.garvador.bigone.AppMain.canvas);
        this.progressBar.setMaximum(100);
        this.optionMenu = new OptionMenu(vn.com.garvador.bigone.AppMain.font, 5, vn.com.garvador.bigone.AppMain.canvas);
        this.optionMenu.addItem(0, "Bình luận", false);
        this.optionMenu.addItem(1, "Thích", false);
        this.optionMenu.addItem(2, "Chọn làm avatar", false);
        this.optionMenu.addItem(3, "Báo xấu", false);
        this.optionMenu.addItem(4, "Lưu ảnh", false);
        this.optionMenu.addItem(5, "Màn hình chính", false);
        this.optionMenu.pack();
    }

    /**
     * Clears the image so the next paint loads the photo for imageId; index and count stay -1
     * unless photoSet supplies them.
     */
    private void setup(int ownerId, ItemSource album, int imageId, Snapshot photoSet, byte avatarFlag, byte commentFlag)

    {
        this.ownerId = ownerId;
        this.source = album;
        this.targetId = imageId;
        this.photoSet = photoSet;
        this.index = -1;
        this.photoCount = -1;
        this.avatarFlag = avatarFlag;
        this.commentFlag = commentFlag;
        this.optionMenu.setEnabled(0, commentFlag == 1);
        this.optionMenu.setEnabled(2, avatarFlag == 1);
        // Option 3 is enabled only when the owner is known (not -1) and is someone other than the
        // current user.
        this.optionMenu.setEnabled(3, ownerId != vn.com.garvador.bigone.AppMain.currentUser.id & ownerId != -1);
        // Option 4 needs a photo set whose turn is not -1 and at least one storage folder; | and &
        // on booleans act as logical or and and here.
        boolean canSave = photoSet != null && photoSet.turn != -1;
        // saving needs a storage folder
        this.optionMenu.setEnabled(4, (BlogResources.photosDir != null | BlogResources.memoryCardDir != null) & canSave);
        super.optionMenu = this.optionMenu;
        if(photoSet != null)
        {
            this.index = photoSet.kind;
            this.photoCount = photoSet.level;
            setTitle(new StringBuffer().append("Xem ảnh ").append(this.index + 1).append("/").append(this.photoCount).toString());
        } else
        {
            setTitle("Xem ảnh");
        }
        this.image = null;
    }

    public static PhotoViewScreen getInstance()
    {
        if(instance == null)
            instance = new PhotoViewScreen();
        return instance;
    }

    public static void clearInstance()
    {
        instance = null;
    }

    public final void onShow()
    {
        super.onShow();
        updateSoftKeys();
        vn.com.garvador.bigone.AppMain.repaint();
    }

    public final void onNavigate(int i)
    {
        super.onNavigate(i);
        // Paging needs a photo set and no open overlay.
        if(this.photoSet != null && !hasOverlay())
            navigate(i);
    }

    private void navigate(int direction)
    {
        // Keys do nothing until the current photo's image has loaded.
        if(this.image != null)
            switch(direction)
            {
            case 2:
                if(this.index > 0){
                    this.index--;
                    loadCurrentPhoto();
                }
                break;

            case 3:
                if(this.index < this.photoCount - 1) {
                this.index++;
                loadCurrentPhoto();
                }
                break;
            }
    }

    /**
     * The source is rebuilt for the new photo id so option 0 refers to that photo; clearing image
     * makes paint fetch it, and System.gc runs after the old reference is dropped.
     */
    private void loadCurrentPhoto()

    {
        setTitle(new StringBuffer().append("Xem ảnh ").append(this.index + 1).append("/").append(this.photoCount).toString());
        this.targetId = this.photoSet.scores[this.index];
        this.image = null;
        this.source = new IconRow(false, (byte)5, this.targetId);
        System.gc();
        vn.com.garvador.bigone.AppMain.repaint();
    }

    public final void paint(Graphics graphics)

    {
        int width = getWidth();
        int height = getHeight();
        paintBackground(graphics);
        paintHeader(graphics);
        // Arrows follow the index: the right one is hidden on the last photo and when photoCount
        // is -1, e.g. index 4 of 5 shows only the left.
        if(this.index > 0)
            graphics.drawImage(vn.com.garvador.bigone.AppMain.leftArrow, 5, 9, 6);
        if(this.index != this.photoCount - 1 && this.photoCount != -1)
            graphics.drawImage(vn.com.garvador.bigone.AppMain.rightArrow, width - 5, 9, 10);
        if(this.targetId != -1)
        {
            if(this.image == null)
            {
                this.photo = ImageCache.getInstance().findEntry(this.targetId, (byte)4);
                this.image = ImageCache.getInstance().loadImage(this.photo);
            }
            // Shift binds after subtraction, so this is 20 + (height - 40) / 2, e.g. 160 for a
            // height of 320.
            int centerY = 20 + (height - 40 >> 1);
            int centerX = width >> 1;
            if(this.image != null)
            {
                graphics.drawImage(this.image, centerX, centerY, 3);
                int y = 0;
                // The like row is drawn at y 20; the comment row lands at 40 when the like row is
                // shown and at 20 otherwise.
                if(this.photo != null && this.photo.code > 0)
                {
                    y += 20;
                    Bounds.drawFrame(graphics, 5, 20, 20, BlogResources.blogIcon16, BlogResources.smallLikeIcon, BlogResources.blogIcon16Frames);
                    vn.com.garvador.bigone.AppMain.font.drawString(graphics, (new StringBuffer()).append(this.photo.code).append("").toString(), 25, 20, 20);
                }
                if(this.photo != null && this.photo.count > 0)
                {
                    y += 20;
                    Bounds.drawFrame(graphics, 5, y, 20, BlogResources.blogIcon16, BlogResources.smallCommentIcon, BlogResources.blogIcon16Frames);
                    vn.com.garvador.bigone.AppMain.font.drawString(graphics, (new StringBuffer()).append(this.photo.count).append("").toString(), 25, y, 20);
                }
            } else
            {
                vn.com.garvador.bigone.AppMain.font.drawString(graphics, "Vui lòng đợi...", centerX, centerY, 3);
            }
        }
        paintInputField(graphics);
        paintSoftKeys(graphics);
        paintFooter(graphics);
        paintMenu(graphics);
        paintDialog(graphics);
        paintNotice(graphics);
    }

    protected final void onSelect()

    {
        // ImageViewer opens only once the image is loaded, and is given this screen as caller and
        // the photo id.
        if(this.image != null)
        {
            ImageViewer imageviewer = ImageViewer.getInstance();
            imageviewer.setCaller(this);
            imageviewer.setTurn(this.targetId);
            vn.com.garvador.bigone.AppMain.showScreen(imageviewer, 0);
        }
    }

    protected final void onLeftSoftKey()
    {
    }

    public final void updateSoftKeys()

    {
        if(!hasOverlay())
            setSoftKeysWithCenter(1, 1, 1, "Menu", "Trở về", "Zoom");
        else
            super.updateSoftKeys();
    }

    protected final void onOption(int i)

    {
        switch(i)
        {
        case 5:
            Navigator.getInstance().goTo(2);
            break;

        case 0:
            // isOwner is true when the photo's owner is the current user; FriendService opens on
            // the current source and request 64 carries the source's index and 0.
            FriendService friendservice = FriendService.getInstance();
            int userId = vn.com.garvador.bigone.AppMain.currentUser.id;
            boolean isOwner = false;
            if(this.ownerId == userId)
                isOwner = true;
            FriendService.getInstance().setCaller(this);
            friendservice.open(source, isOwner);
            int itemId = source.getIndex();
            vn.com.garvador.bigone.AppMain.sendRequest(this, 64, true, new Object[] {
                new Integer(itemId), new Integer(0)
            });
            break;

        case 1:
            // The like counts on the photo shown; before its entry has loaded only the request goes.
            if(photo != null)
                photo.code++;
            int owner = ownerId;
            vn.com.garvador.bigone.AppMain.sendRequest(this, 67, true, new Object[] {
                new Integer(targetId), new Integer(vn.com.garvador.bigone.AppMain.currentUser.id), new Integer(owner), new Byte((byte)1), new Integer(-1)
            });
            break;

        case 2:
            // Request 93 goes only when bit 1 of the current user's flags is set; otherwise
            // message 28 is shown with this screen as listener.
            if((vn.com.garvador.bigone.AppMain.currentUser.flags & 1) > 0)
                vn.com.garvador.bigone.AppMain.sendRequest(this, 93, true, new Object[] {
                    new Integer(targetId)
                });
            else
                vn.com.garvador.bigone.AppMain.showMessage(28, "Bạn chưa kích hoạt chức năng này. Bạn có muốn kích hoạt nó?", this);
            break;

        case 3:
            vn.com.garvador.bigone.AppMain.sendRequest(this, 99, true, new Object[] {
                new Integer(vn.com.garvador.bigone.AppMain.currentUser.id), new Integer(targetId)
            });
            break;

        case 4:
            // Saving needs the loaded cache entry, since savePhoto reads its payload.
            if(photo != null)
            {
                menuOpen = false;
                showInput(0, "Nhập tên file:", vn.com.garvador.bigone.ChatInputScreen.fileNameInput);
            } else
            {
                vn.com.garvador.bigone.AppMain.showMessage(-1, "Vui lòng đợi ảnh tải xong", vn.com.garvador.bigone.AppMain.currentScreen);
            }
            break;
        }
    }

    public static void open(int photoId, int ownerId, Snapshot photoSet, byte avatarFlag, boolean replace, ItemSource source, byte commentFlag)

    {
        PhotoViewScreen screen = PhotoViewScreen.getInstance();
        // Without a source, one is built as an IconRow for photoId; replace shows the screen in
        // mode 2 instead of 1.
        if(source == null)
            screen.setup(ownerId, new IconRow(false, (byte)5, photoId), photoId, photoSet, avatarFlag, commentFlag);
        else
            screen.setup(ownerId, source, photoId, photoSet, avatarFlag, commentFlag);
        vn.com.garvador.bigone.AppMain.showScreen(screen, ((replace) ? 2 : 1));
    }

    public final void releaseImages()

    {
        image = null;
    }

    public final Object[] getArgs()

    {
        // Order here matches the indexes resume reads: photo id, owner, set, avatar flag, source,
        // comment flag.
        return (new Object[] {
            new Integer(targetId), new Integer(ownerId), photoSet, new Byte(avatarFlag), source, new Byte(commentFlag)
        });
    }

    public final void resume(Object aobj[])

    {
        // Reopens with replace set to true.
        open(((Integer)aobj[0]).intValue(), ((Integer)aobj[1]).intValue(), (Snapshot)aobj[2], ((Byte)aobj[3]).byteValue(), true, (ItemSource)aobj[4], ((Byte)aobj[5]).byteValue());
    }

    public final void onPointerPressed(int i, int j)

    {
        super.onPointerPressed(i, j);
        // Like the paging keys, the taps page only while no menu, dialog or input is open.
        if(hasOverlay())
            return;
        if(i > getWidth() - 15 && j < 20)
            navigate(3);
        else
        if(i < 15 && j < 20)
            navigate(2);
    }

    protected final void onTextEntered(String s)

    {
        if(inputId == vn.com.garvador.bigone.ChatInputScreen.fileNameInput)
            savePhoto(s);
    }

    public final void onResult(int dialogid, Object obj)

    {
        if(dialogid == vn.com.garvador.bigone.ChatInputScreen.fileNameInput)
            savePhoto((String)obj);
        // Progress bar and inputActive are reset whatever the dialog id.
        progressBar.reset();
        inputActive = false;
    }

    private void savePhoto(String fileName)

    {
        // Blank names and names containing / or \ are refused with a message.
        if(fileName.trim() != null && fileName.trim().equals(""))
        {
            vn.com.garvador.bigone.AppMain.showMessage(-1, "Vui lòng nhập tên file", vn.com.garvador.bigone.AppMain.currentScreen);
        } else
        if(fileName.indexOf('/') != -1 || fileName.indexOf('\\') != -1)
        {
            vn.com.garvador.bigone.AppMain.showMessage(-1, "Tên file không hợp lệ", vn.com.garvador.bigone.AppMain.currentScreen);
        } else
        {
            // The memory card folder is preferred over the photos folder, and .jpg is appended,
            // e.g. cat becomes the folder path followed by cat.jpg.
            String path = BlogResources.memoryCardDir != null ? BlogResources.memoryCardDir : BlogResources.photosDir;
            BlogResources.startDownload(photo.payload, 13, new StringBuffer().append(path).append(fileName).append(".jpg").toString());
        }
    }

    public static void cinitclone()

    {
    }

    public static void clears()

    {
        instance = null;
    }

}
