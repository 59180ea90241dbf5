package app.album;

import java.util.Vector;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.ChatInputScreen;

/**
 * The comment screen of a post, photo, album or guild post ("Bình luận i/n"). Row 0 is the item the
 * comments are about, row 1 the reply box with its "Bình luận" button, then one row per comment of
 * the page (reply 4144 to request 64 [itemId, page]). A comment is sent with request 65
 * [itemId, userId, text]; the server answers with page 0 again.
 */
public final class FriendService extends PagedListScreen {
    private static FriendService instance;
    private ItemList list;
    private Vector rows;
    private ItemSource subject;
    private PostItem replyRow;
    /** The viewer owns the item, so may delete any comment on it. */
    private boolean owner;
    private ActionMenu commentMenu;

    static {
        Static.regClass(9);
        cinitclone();
    }

    public FriendService() {
        screenId = 32;
        list = createList();
        rows = new Vector();
        replyRow = new PostItem(0, -1);
        commentMenu = new ActionMenu("L\u1ef1a ch\u1ecdn", AppMain.smallFont, 131, 5, AppMain.canvas);
        BlogResources.buildCommentOwnerMenu(commentMenu);
        optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
        optionMenu.addItem(0, "M\u00e0n h\u00ecnh ch\u00ednh", false);
        optionMenu.layout();
    }

    protected ItemList getList() {
        return list;
    }

    public static FriendService getInstance() {
        if (instance == null) {
            instance = new FriendService();
        }
        return instance;
    }

    /**
     * Called before request 64 goes out: subject is the row of the commented item, shown above the
     * comments, and owner says whether the viewer owns it.
     */
    public void open(ItemSource subject, boolean owner) {
        this.subject = subject;
        this.owner = owner;
        replyRow.getReplyBox().reset();
    }

    // The callers' other names for open: a wall post, a guild post, an album.
    public void setFeed(ItemSource post, boolean owner) {
        open(post, owner);
    }

    public void select(ItemSource guildPost, boolean owner) {
        open(guildPost, owner);
    }

    public void prepare(ItemSource album, boolean owner) {
        open(album, owner);
    }

    /** Reply 4144: one page of the comments on item itemId. page is zero-based. */
    public void setComments(int itemId, int page, int pageCount, RankEntry[] comments) {
        if (AppMain.lastPacket.code == 65) {
            countComment();
        }
        targetId = itemId;
        this.page = page;
        this.pageCount = pageCount;
        updateTitle();
        rows.removeAllElements();
        if (subject != null) {
            rows.addElement(subject);
        }
        rows.addElement(replyRow);
        for (int i = 0; i < comments.length; i++) {
            RankEntry c = comments[i];
            rows.addElement(new ListRow(c.id, c.userId, c.userId, c.nick, c.text, -1, (short) 0, c.level, -1,
                    Navigator.formatTime(c.time), -1, c.status));
        }
        list.setItems(rows);
        list.setSelectedIndex(rows.indexOf(replyRow));
    }

    private void updateTitle() {
        setPageTitle("B\u00ecnh lu\u1eadn", "B\u00ecnh lu\u1eadn (0)");
    }

    public void updateSoftKeys() {
        if (!isOverlayOpen()) {
            setSoftKeys(1, 1, 1, "Menu", "Tr\u1edf v\u1ec1", "Ch\u1ecdn");
        } else {
            super.updateSoftKeys();
        }
    }

    protected void requestPage(int newPage) {
        page = newPage;
        updateTitle();
        AppMain.sendRequest(this, 64, true, new Object[]{new Integer(targetId), new Integer(page)});
    }

    protected void onSelect() {
        Object row = list.getSelectedItem();
        if (row == replyRow) {
            if (replyRow.getSelectedIndex() == 0) {
                AppMain.showScreen(new ChatInputScreen(this, replyRow.getReplyBox(), -1));
            } else {
                postComment();
            }
        } else if (row instanceof ListRow && row != subject) {
            ListRow comment = (ListRow) row;
            int me = AppMain.currentUser.id;
            commentMenu.setEnabled(2, owner || comment.position == me);
            commentMenu.setEnabled(3, comment.getFlags() != 1 && comment.position != me);
            commentMenu.setSelectedIndex(0);
            actionMenu = commentMenu;
            actionMenuOpen = true;
            updateSoftKeys();
            AppMain.repaint();
        }
    }

    /** An empty reply is refused. */
    private void postComment() {
        String text = replyRow.getReplyBox().getText().trim();
        if (text.length() == 0) {
            AppMain.showMessage(-1, "Y\u00eau c\u1ea7u nh\u1eadp n\u1ed9i dung", this);
            return;
        }
        AppMain.sendRequest(this, 65, true,
                new Object[]{new Integer(targetId), new Integer(AppMain.currentUser.id), text});
        replyRow.getReplyBox().reset();
    }

    /** The item's row counts a comment the server took: its page 0 answered request 65. */
    private void countComment() {
        if (subject instanceof ListRow) {
            ListRow post = (ListRow) subject;
            post.setAmount((short) (post.getAmount() + 1));
        } else if (subject instanceof IconRow) {
            IconRow photo = (IconRow) subject;
            photo.setTag((short) (photo.getTag() + 1));
        } else if (subject instanceof SlotRow) {
            SlotRow album = (SlotRow) subject;
            album.setTag((short) (album.getTag() + 1));
        }
    }

    /** The comment menu: 0 account, 1 like, 2 delete, 3 add as friend. */
    protected void onMenuAction(int id) {
        ListRow comment = (ListRow) list.getSelectedItem();
        int me = AppMain.currentUser.id;
        if (id == 0) {
            ProfileScreen.getInstance().setReturnScreen(this);
            AppMain.sendRequest(this, 69, true, new Object[]{new Integer(comment.position)});
        } else if (id == 1) {
            AppMain.sendRequest(this, 67, true, new Object[]{new Integer(comment.index), new Integer(me),
                    new Integer(targetId), new Byte((byte) 1), new Integer(-1)});
        } else if (id == 2) {
            AppMain.sendRequest(this, 68, true, new Object[]{new Integer(comment.index), new Integer(targetId)});
            int at = list.getSelectedIndex();
            rows.removeElementAt(at);
            list.setItems(rows);
            list.setSelectedIndex(at - 1);
        } else if (id == 3) {
            AppMain.sendRequest(this, 72, true, new Object[]{new Integer(me), new Integer(comment.position)});
        }
        actionMenuOpen = false;
        updateSoftKeys();
        AppMain.repaint();
    }

    protected void onOption(int id) {
        if (id == 0) {
            Navigator.getInstance().goTo(Navigator.MAIN);
        }
    }

    public Object[] getArgs() {
        return new Object[]{new Integer(targetId), new Integer(page)};
    }

    public void resume(Object[] args) {
        BlogResources.isReady = true;
        AppMain.sendRequest(this, 64, true, args);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
