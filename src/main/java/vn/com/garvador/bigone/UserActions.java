package vn.com.garvador.bigone;

/**
 * The actions a user list offers on one friend (FriendScreen's action menu): play with them, chat,
 * add them to the contacts, give them a gift or send them money. Actions that need text ask for it
 * with the screen's input line; the screen hands the text back to post (money) or comment (chat).
 */
public final class UserActions {
    /** Action ids, as FriendScreen passes them. */
    public static final int PLAY = 1;
    public static final int CHAT = 2;
    public static final int CONTACT = 6;
    public static final int GIFT = 8;
    public static final int MONEY = 9;

    /** The largest amount one transfer may carry. */
    public static final int MAX_TRANSFER = 10000000;

    /** The list screen that invitations return to. */
    private static BaseScreen screen;

    static {
        app.album.Static.regClass(8);
        cinitclone();
    }

    public static void register(BaseScreen owner) {
        screen = owner;
    }

    /**
     * Play depends on the friend's state: free (1 or 4) invites them, after the game is chosen in
     * GameSelectScreen (which then calls inviteToTable through the list screen); at a table (2)
     * joins that table; playing otherwise watches it.
     */
    public static void perform(BaseScreen owner, int action, FriendInfo info) {
        switch (action) {
            case PLAY:
                if (info.style == 1 || info.style == 4) {
                    GameSelectScreen games = GameSelectScreen.getInstance();
                    games.setReturnScreen(owner);
                    AppMain.showScreen(games, 1);
                } else if (info.style == 2) {
                    RoomFormat.watchedPlayerId = -1;
                    AppMain.sendRequest(owner, 12, false, new Object[]{new Integer(info.id), "", new Byte(info.flag)});
                } else {
                    RoomFormat.watchedPlayerId = info.id;
                    AppMain.sendRequest(owner, 41, true, new Object[]{new Integer(info.id), new Byte(info.flag)});
                }
                break;
            case CHAT:
                owner.showInput(0, "Chat với " + info.name + ":", ChatInputScreen.MODE_COMMENT);
                break;
            case CONTACT:
                AppMain.sendRequest(owner, 31, true, new Object[]{new Integer(info.id)});
                break;
            case GIFT:
                ItemListScreen shop = ItemListScreen.getInstance();
                shop.setSelectedIndex(info.id);
                shop.setReturnScreen(owner);
                shop.setMenuIndex(1);
                AppMain.sendRequest(owner, 5, true, null);
                break;
            case MONEY:
                owner.showInput(2, "Số tiền bạn muốn chuyển cho " + info.name + ":", ChatInputScreen.MODE_POST);
                break;
        }
    }

    /** The amount typed for a money transfer: 1 to MAX_TRANSFER is sent with request 58. */
    public static void post(BaseScreen owner, FriendInfo info, String text) {
        int amount = parseAmount(text);
        if (amount > 0) {
            AppMain.sendRequest(owner, 58, true, new Object[]{new Integer(info.id), new Integer(amount)});
        } else {
            AppMain.showMessage(-1, "Số tiền chuyển không hợp lệ", owner);
        }
    }

    /** A chat line typed for the friend, sent with request 100. */
    public static void comment(BaseScreen owner, FriendInfo info, String text) {
        if (text.trim().length() == 0) {
            AppMain.showMessage(-1, "Yêu cầu nhập nội dung", owner);
        } else {
            AppMain.sendRequest(owner, 100, true, new Object[]{new Integer(info.id), text});
        }
    }

    /**
     * The game of an invitation has been chosen (AppMain.currentGameId): the table settings screen
     * asks the bet and sends the invitation to user id (request 7).
     */
    public static void inviteToTable(int id) {
        TableConfigScreen config = TableConfigScreen.getInstance();
        config.setInviteeId(id);
        config.refreshFields();
        config.setReturnScreen(screen);
        AppMain.showScreen(config, 1);
    }

    /** Returns the amount, or 0 when the text is not a whole number from 1 to MAX_TRANSFER. */
    static int parseAmount(String text) {
        int amount;
        try {
            amount = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        return amount > 0 && amount <= MAX_TRANSFER ? amount : 0;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        screen = null;
    }
}
