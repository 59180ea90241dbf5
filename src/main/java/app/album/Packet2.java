/*
 * Decodes server messages into client state and screens, plus a small holder type whose instances
 * carry a size, kind, code, count and payload. Each static handler takes a PacketReader positioned
 * at a message body, reads its fields in a fixed wire order, builds model objects and pushes them
 * into singleton screens obtained through getInstance, often then showing that screen. Several
 * handlers branch on AppMain.lastPacket.code to pick which screen receives a shared layout, and
 * the room handlers act only when screen 19 is current. Shared state lives in static fields of
 * AppMain, RoomFormat and BlogResources. handleSyncState and handleStateUpdate run under
 * AppMain.sendLock to resend queued packets or redo the login.
 */
package app.album;

import java.io.IOException;
import vn.com.garvador.bigone.ListBinder;
import vn.com.garvador.bigone.ChatInputScreen;
import vn.com.garvador.bigone.ConversationScreen;
import vn.com.garvador.bigone.BaseScreen;
import vn.com.garvador.bigone.DialogScreen;
import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.GameAction;
import vn.com.garvador.bigone.GameSocket;
import vn.com.garvador.bigone.GameState;
import vn.com.garvador.bigone.GroupListScreen;
import vn.com.garvador.bigone.FriendInfo;
import vn.com.garvador.bigone.ItemListScreen;
import vn.com.garvador.bigone.ListProvider;
import vn.com.garvador.bigone.MainMenuScreen2;
import vn.com.garvador.bigone.MenuState;
import vn.com.garvador.bigone.OptionsScreen;
import vn.com.garvador.bigone.PendingAction;
import vn.com.garvador.bigone.RoomFormat;
import vn.com.garvador.bigone.RoomListScreen;
import vn.com.garvador.bigone.RoomPlayer;
import vn.com.garvador.bigone.SearchResultScreen;
import vn.com.garvador.bigone.SmsDialog;
import vn.com.garvador.bigone.Slot;
import vn.com.garvador.bigone.PersonalInfoScreen;

/**
 * Instances only carry five values set by the constructor; from dispatch onward every handler
 * works on a PacketReader and on static state and never touches these fields.
 */
public class Packet2 {

	/**
	 * Private length value, readable from other classes of this package only through getSize.
	 */
	private int size;

	/**
	 * Private kind byte, exposed to the package through getKind.
	 */
	private byte kind;

	public short code;

	public short count;

	public byte[] payload;

	/**
	 * Static accessor that takes the packet explicitly, so package code can read the private size;
	 * a null argument throws NullPointerException.
	 */
	static int getSize (Packet2 packet2) {
        return packet2.size;
    }

    static byte getKind (Packet2 packet2) {
        return packet2.kind;
    }

	/**
	 * Stores the values as given; the payload array is kept by reference, so later changes to the
	 * caller's array show through this object.
	 */
	public Packet2 (ImageCache imageCache, int size, byte kind, short code, short count, byte[] payload) {
		this.size = size;
		this.kind = kind;
        this.code = code;
		this.count = count;
		this.payload = payload;
	}

    /**
     * Handles a generic server notice made of a result code, a target screen id, an optional text
     * and a length-prefixed data block, read in that order so the stream stays aligned even when
     * the block is not used. The text is shown first, then the code selects one side effect; codes
     * outside the switch only show the text.
     */
    public static void dispatch (PacketReader reader) throws IOException {
        short code = reader.readShort();
        byte targetScreenId = reader.readByte();
        String message = reader.readString();
        byte[] data = reader.readBytes(reader.readShort());

        // A target of -1 means any screen, and because of the short-circuit the current screen is
        // cast to BaseScreen only when a specific id was sent; an empty text shows nothing.
        if ((message.length() > 0) && ((targetScreenId == -1) || (((BaseScreen) AppMain.currentScreen).screenId == targetScreenId)))
            AppMain.showMessage(code, message, AppMain.currentScreen);

        switch (code) {
            case 19 : {
                // The input prompt is offered only when the current screen is a ListProvider;
                // otherwise code 19 has no further effect.
                if ((AppMain.currentScreen instanceof ListProvider))
                    AppMain.currentScreen.showInput(0, "M\u1EADt kh\u1EA9u b\u00E0n ch\u01A1i:", ChatInputScreen.promptCommand);
                break;
            }
            case 20 : {
                AlbumScreen.getInstance().deleteSelected();
                break;
            }
            case 30 : {
                // The whole data block goes to Bounds.parse, and its result replaces the user's
                // points.
                AppMain.currentUser.points = Bounds.parse(data);
                break;
            }
            case 33 : {
                Counter counter = Navigator.getInstance().getCounter(3);
                // The short cast wraps, so a counter at 32767 becomes -32768 after one more
                // increment; codes 33, 34 and 40 bump Navigator counters 3, 2 and 1 in the same
                // way.
                counter.setValue((short)(counter.getValue() + 1));
                break;
            }
            case 34 : {
                Counter counter = Navigator.getInstance().getCounter(2);
                counter.setValue((short)(counter.getValue() + 1));
                break;
            }
            case 36 : {
                // Guarded because no photo may be open; the code field of the shown photo is
                // decremented by one.
                if (PhotoViewScreen.getInstance().photo != null)
                    PhotoViewScreen.getInstance().photo.code -= 1;
                break;
            }
            case 37 : {
                if (BaseScreen.history != null) {
                    int historySize;
                    if ((historySize = BaseScreen.history.size()) > 0) {
                        // If the entry being popped is the current screen's pending action, the
                        // pending action falls back to the entry below it, or to null when the
                        // stack holds one entry. Example: history [A, B] with pendingAction B ends
                        // with pendingAction A and history [A].
                        if (AppMain.currentScreen.pendingAction == (PendingAction) BaseScreen.history.elementAt(historySize - 1))
                            AppMain.currentScreen.pendingAction = historySize > 1 ? (PendingAction) BaseScreen.history.elementAt(historySize - 2) : null;

                        BaseScreen.history.removeElementAt(historySize - 1);
                    }
                    break;
                } else
                    break;
            }
            case 38 : {
                // close runs only when a current screen exists.
                if (AppMain.currentScreen != null)
                    AppMain.currentScreen.close();
                break;
            }
            case 40 : {
                Counter counter = Navigator.getInstance().getCounter(1);
                counter.setValue((short)(counter.getValue() + 1));
                break;
            }
            case 42 : {
                // Sets the login phase to 1 regardless of its previous value.
                AppMain.loginPhase = 1;
                break;
            }
        }
    }

    public Packet2 () {}

    /**
     * Reads the login reply: the user record, the buddy list, then trailing session values. The
     * menus for flags 512, 1024 and 2048 open in the middle of the read, before level, clientKey,
     * availableGames, loginPhase and serverName are stored, so anything they run sees those fields
     * still holding their earlier values.
     */
    public static void readInitData (PacketReader reader) throws IOException {
        AppMain.currentUser.id = reader.readInt();
        AppMain.currentUser.flags = reader.readInt();
        AppMain.currentUser.nickname = reader.readString();
        AppMain.currentUser.gender = reader.readByte();
        String avatarName = reader.readString();
        // The server returns the password kept for session resume (buildAuth) as it is
        AppMain.currentUser.password = avatarName;
        AppMain.currentUser.points = reader.readInt();
        // Bit 1 (value 2) of the flags word sets hasSpecial; for example, flags 6 gives true and
        // flags 4 gives false.
        AppMain.currentUser.hasSpecial = (AppMain.currentUser.flags & 2) == 2;
        AppMain.serverTime = reader.readInt();
        // Replaces the whole buddy array; each entry is an id, a status word and an info block
        // with a short length prefix.
        AppMain.buddies = new Buddy[reader.readShort()];

        for (int i = 0; i < AppMain.buddies.length; i++) {
            AppMain.buddies[i] = new Buddy();
            AppMain.buddies[i].id = reader.readShort();
            AppMain.buddies[i].status = reader.readInt();
            short infoLength = reader.readShort();
            AppMain.buddies[i].info = reader.readBytes(infoLength);
        }

        // Bits 9, 10 and 11 (values 512, 1024 and 2048) are tested one by one, so more than one
        // menu can open for the same reply.
        if ((AppMain.currentUser.flags & 512) == 512)
            AppMain.showTableMenu();

        if ((AppMain.currentUser.flags & 1024) == 1024)
            AppMain.showSeatMenu();

        if ((AppMain.currentUser.flags & 2048) == 2048)
            AppMain.showChatMenu();

        AppMain.currentUser.level = reader.readInt();
        AppMain.clientKey = reader.readInt();
        AppMain.availableGames = reader.readInt();
        // loginPhase comes from the server here and overrides any value that code 42 in dispatch
        // set.
        AppMain.loginPhase = reader.readByte();
        AppMain.serverName = reader.readString();
        // refreshState runs before the mask below, so it still sees every bit of availableGames as
        // sent.
        AppMain.refreshState();
        // Keeps only the low 13 bits; for example, 0x3FFF becomes 0x1FFF, dropping bit 13.
        AppMain.availableGames = AppMain.availableGames & 8191;
    }

    /**
     * Stores the owned-flags word. The item list refreshes its entry detail only when the last
     * packet code is 94; for any other code the value is just kept.
     */
    public static void readTurnInfo (PacketReader reader) {
        AppMain.currentUser.ownedFlags = reader.readInt();

        if (AppMain.lastPacket.code == 94)
            ItemListScreen.getInstance().updateEntryDetail();
    }

    /**
     * Builds the main menu entries, each an id, a label and a hint, and hands them to storeNews
     * before the session is marked logged in.
     */
    public static void readMainMenu (PacketReader reader) {
        MenuEntry[] entries = new MenuEntry[reader.readShort()];

        for (int i = 0; i < entries.length; i++) {
            entries[i] = new MenuEntry();
            entries[i].id = reader.readShort();
            entries[i].label = reader.readString();
            entries[i].hint = reader.readString();
        }

        AppMain.storeNews(entries);
        MainMenuScreen2 mainMenuScreen2 = MainMenuScreen2.getInstance();
        // handleStateUpdate and sendActivationRequest both branch on this flag.
        AppMain.loggedIn = true;
        AppMain.menuCount = entries.length;
        AppMain.showScreen(mainMenuScreen2, 1);
    }

    /**
     * Each room record has six fields: id, players, tables, bet level, status and group. The game
     * type byte follows the whole list, so it can only be read after the loop.
     */
    public static void readRoomList (PacketReader reader) {
        RoomInfo[] roomInfo = new RoomInfo[reader.readShort()];

        for (int i = 0; i < roomInfo.length; i++) {
            roomInfo[i] = new RoomInfo();
            roomInfo[i].id = reader.readShort();
            roomInfo[i].playerCount = reader.readShort();
            roomInfo[i].tableCount = reader.readShort();
            roomInfo[i].betLevel = reader.readShort();
            roomInfo[i].status = reader.readByte();
            roomInfo[i].group = reader.readByte();
        }

        RoomListScreen roomListScreen = RoomListScreen.getInstance();
        AppMain.gameType = reader.readByte();
        // Entering the room list clears the user's room id, wins and losses, which readGameStart
        // and readGameStateFull fill in again.
        AppMain.currentUser.roomId = 0;
        AppMain.currentUser.wins = 0;
        AppMain.currentUser.losses = 0;
        roomListScreen.setRooms(roomInfo);

        // Screen 2 is refreshed in place; from screen 7 the list opens with mode 1, and from any
        // other screen with mode 2.
        if (((BaseScreen) AppMain.currentScreen).screenId == 2)
            roomListScreen.refresh();
        else if (((BaseScreen) AppMain.currentScreen).screenId == 7)
            AppMain.showScreen(roomListScreen, 1);
        else
            AppMain.showScreen(roomListScreen, 2);
    }

    /**
     * Reads a page number, a selected index and a list of ten-field records, then routes them by
     * AppMain.lastPacket.code, because the same layout answers several requests. For codes without
     * a case the list is read and then dropped.
     */
    public static void readTableUpdate (PacketReader reader) {
        int page = reader.readInt();
        int selectedIndex = reader.readInt();
        GuildInfo[] guildInfo = new GuildInfo[reader.readShort()];

        for (int i = 0; i < guildInfo.length; i++) {
            guildInfo[i] = new GuildInfo();
            guildInfo[i].guildId = reader.readInt();
            guildInfo[i].guildName = reader.readString();
            guildInfo[i].status = reader.readByte();
            guildInfo[i].role = reader.readByte();
            guildInfo[i].rank = reader.readByte();
            guildInfo[i].memberCount = reader.readInt();
            guildInfo[i].fee = reader.readInt();
            guildInfo[i].description = reader.readString();
            guildInfo[i].flags = reader.readByte();
            guildInfo[i].level = reader.readByte();
        }

        // Cases that return end the method here; only 27 and 49 break out to the shared tail. For
        // 49 the list is therefore bound twice, and selectedIndex lands in both threadId and
        // replyId.
        switch (AppMain.lastPacket.code) {
            case 3:
            case 4 : {
                // Mode 1 is set before the list is bound and the saved selection is restored.
                GameState gameState;
                (gameState = GameState.getInstance()).setMode(1);
                ListBinder.bind(gameState, guildInfo);
                gameState.setSelectedIndex(selectedIndex);
                return;
            }
            case 21:
            case 22 : {
                GroupListScreen groupListScreen;
                ListBinder.bind(groupListScreen = GroupListScreen.getInstance(), guildInfo);
                // For codes 21 and 22 both the page and the selection come from the reply; the
                // screen is not shown here.
                groupListScreen.setPage(page);
                groupListScreen.setSelectedIndex(selectedIndex);
                return;
            }
            case 49 : {
                ListBinder.bind(ConversationScreen.getInstance(), guildInfo);
                ConversationScreen.getInstance().threadId = selectedIndex;
                break;
            }
            case 47 :{
                ConversationScreen conversationScreen;
                ListBinder.bind(conversationScreen = ConversationScreen.getInstance(), guildInfo);

                // Mode 2, which readConversations sets, is advanced to 4; any other mode is left
                // as it is.
                if (conversationScreen.getMode() == 2)
                    conversationScreen.setMode(4);
                return;
            }
            case 28 : {
                SearchResultScreen searchResultScreen;
                ListBinder.bind(searchResultScreen = SearchResultScreen.getInstance(), guildInfo);
                AppMain.showScreen(searchResultScreen, 1);
                return;
            }
            case 45 : {
                MenuState menuState;
                // The menu index takes the selected index from the reply before the screen is
                // shown.
                ListBinder.bind((ListProvider) (menuState = MenuState.getInstance()), guildInfo);
                menuState.menuIndex = selectedIndex;
                AppMain.showScreen(menuState, 1);
                return;
            }
            case 27: {
                break;
            }
            case 51 : {
                GameState.getInstance().setGuilds(guildInfo);
                return;
            }
            case 54 : {
                GroupListScreen groupListScreen;
                ListBinder.bind(groupListScreen = GroupListScreen.getInstance(), guildInfo);

                // An empty result switches the group list to mode 1 without showing it; a
                // non-empty one clears both flags and shows the list.
                if (groupListScreen.getCount() == 0)
                    groupListScreen.setMode(1);
                else {
                    groupListScreen.setMode(0);
                    groupListScreen.selectedFlag = false;
                    groupListScreen.refreshNeeded = false;
                    // BlogResources.isReady picks mode 2 over mode 1 once; it is cleared right
                    // after, whether or not the screen was shown.
                    AppMain.showScreen(groupListScreen, BlogResources.isReady ? 2 : 1);
                }
                BlogResources.isReady = false;
                return;
            }
            case 55 : {
                // Binds the list to whichever screen is current, with no check of its type.
                ListBinder.bind(AppMain.currentScreen, guildInfo);
                return;
            }
            default :
                return;
        }

        // modes 27 and 49 both end by binding the conversation list and storing the reply id
        ListBinder.bind(ConversationScreen.getInstance(), guildInfo);
        ConversationScreen.getInstance().replyId = selectedIndex;
    }

    /**
     * Reads five lists in a fixed order (files, rows, cells, slots and players), each with its own
     * short count, and installs them together in ItemListScreen. The rows and cells use the same
     * layouts that readShopRows and readSpecialList decode on their own.
     */
    public static void readLobbyData (PacketReader reader) {
        FileEntryInfo[] unitInfo = new FileEntryInfo[reader.readShort()];

        // One index variable serves all five loops, and each loop resets it to 0.
        int i;
        for (i = 0; i < unitInfo.length; i++) {
            unitInfo[i] = new FileEntryInfo();
            unitInfo[i].type = reader.readShort();
            unitInfo[i].kind = reader.readShort();
            unitInfo[i].length = reader.readInt();
            unitInfo[i].name = reader.readString();
        }

        RowInfo[] rowInfo = new RowInfo[reader.readShort()];

        for (i = 0; i < rowInfo.length; i++) {
            rowInfo[i] = new RowInfo();
            rowInfo[i].id = reader.readInt();
            rowInfo[i].x = reader.readInt();
            rowInfo[i].y = reader.readInt();
            rowInfo[i].text = reader.readString();
            rowInfo[i].color = reader.readInt();
        }

        MemberInfo[] memberInfo = new MemberInfo[reader.readShort()];

        for (i = 0; i < memberInfo.length; i++) {
            memberInfo[i] = new MemberInfo();
            memberInfo[i].count = reader.readInt();
            memberInfo[i].max = reader.readInt();
            memberInfo[i].type = reader.readInt();
            memberInfo[i].label = reader.readString();
            memberInfo[i].value = reader.readInt();
        }

        SlotInfo[] slotInfo = new SlotInfo[reader.readShort()];

        for (i = 0; i < slotInfo.length; i++) {
            slotInfo[i] = new SlotInfo();
            slotInfo[i].slot = reader.readInt();
            slotInfo[i].amount = reader.readInt();
            slotInfo[i].time = reader.readInt();
            slotInfo[i].title = reader.readString();
            slotInfo[i].desc = reader.readString();
            slotInfo[i].kind = reader.readByte();
        }

        PlayerInfo[] playerInfo = new PlayerInfo[reader.readShort()];

        for (i = 0; i < playerInfo.length; i++) {
            playerInfo[i] = new PlayerInfo();
            playerInfo[i].score = reader.readShort();
            playerInfo[i].nick = reader.readString();
            playerInfo[i].text = reader.readString();
            playerInfo[i].date = reader.readString();
            playerInfo[i].rank = reader.readShort();
        }

        ItemListScreen itemListScreen;
        (itemListScreen = ItemListScreen.getInstance()).setData(unitInfo, rowInfo, memberInfo, slotInfo, playerInfo);
        // Unlike the partial updates below, the full data set also brings the item list on screen.
        AppMain.showScreen(itemListScreen, 1);
    }

    /**
     * Replaces only the rows of the item list and repaints, leaving the screen stack as it is.
     */
    public static void readShopRows (PacketReader reader) {
        RowInfo[] rowInfo = new RowInfo[reader.readShort()];

        for (int i = 0; i < rowInfo.length; i++) {
            rowInfo[i] = new RowInfo();
            rowInfo[i].id = reader.readInt();
            rowInfo[i].x = reader.readInt();
            rowInfo[i].y = reader.readInt();
            rowInfo[i].text = reader.readString();
            rowInfo[i].color = reader.readInt();
        }

        ItemListScreen.getInstance().setRows(rowInfo);
        AppMain.repaint();
    }

    /**
     * Replaces only the cells, using the five-field layout of the third lobby list, then repaints.
     */
    public static void readSpecialList (PacketReader reader) {
        MemberInfo[] memberInfo = new MemberInfo[reader.readShort()];

        for (int i = 0; i < memberInfo.length; i++) {
            memberInfo[i] = new MemberInfo();
            memberInfo[i].count = reader.readInt();
            memberInfo[i].max = reader.readInt();
            memberInfo[i].type = reader.readInt();
            memberInfo[i].label = reader.readString();
            memberInfo[i].value = reader.readInt();
        }

        ItemListScreen.getInstance().setCells(memberInfo);
        AppMain.repaint();
    }

    /**
     * Each prompt is an id and a text. No repaint is requested here.
     */
    public static void readPrompts (PacketReader reader) {
        PromptInfo[] promptInfo = new PromptInfo[reader.readShort()];

        for (int i = 0; i < promptInfo.length; i++) {
            promptInfo[i] = new PromptInfo();
            promptInfo[i].id = reader.readInt();
            promptInfo[i].text = reader.readString();
        }

        ItemListScreen.getInstance().setPrompts(promptInfo);
    }

    /**
     * Reads an invitation: the inviter's id and name, the bet, the game type, and one more byte
     * that is skipped. The current screen is captured before alertPlayer runs. The kind 4 dialog,
     * built from the name, the game name and the formatted bet, keeps the inviter id and the game
     * type as Integers through open.
     */
    public static void showAcceptInvite (PacketReader reader) {
        int inviterId = reader.readInt();
        String inviterName = reader.readString();
        int betAmount = reader.readInt();
        byte gameType = reader.readByte();
        reader.readByte();
        BaseScreen currentScreen = AppMain.currentScreen;
        AppMain.alertPlayer(1);
        String typeName = RoomFormat.getGameName(gameType);
        AppMain.showMessage(4, "B\u1EA1n c\u00F3 \u0111\u1ED3ng \u00FD ch\u01A1i v\u1EDBi " + inviterName + ". " + typeName + ". " + "C\u01B0\u1EE3c" + " " + Bounds.format(betAmount, '.') + "$ ?", currentScreen).open(new Object[]{new Integer(inviterId), new Integer(gameType)});
    }

    /**
     * Each request has seven fields. The list goes to GameState after it is switched to mode 0,
     * the counterpart of the mode 1 used for the guild list in readTableUpdate.
     */
    public static void readTableList (PacketReader reader) {
        PendingRequest[] pendingRequest = new PendingRequest[reader.readShort()];

        for (int i = 0; i < pendingRequest.length; i++) {
            pendingRequest[i] = new PendingRequest();
            pendingRequest[i].requestId = reader.readInt();
            pendingRequest[i].category = reader.readShort();
            pendingRequest[i].targetId = reader.readInt();
            pendingRequest[i].count = reader.readShort();
            pendingRequest[i].state = reader.readByte();
            pendingRequest[i].accepted = reader.readByte();
            pendingRequest[i].priority = reader.readByte();
        }

        GameState gameState;
        (gameState = GameState.getInstance()).setMode(0);
        gameState.setRequests(pendingRequest);
    }

    /**
     * The room id is read even when screen 19 is not current, so the stream stays aligned; only
     * the room screen passes the turn.
     */
    public static void onTimeoutTick (PacketReader reader) {
        int roomId = reader.readInt();

        switch (((BaseScreen) AppMain.currentScreen).screenId) {
            case 19 : {
                RoomFormat.getInstance().passTurn(roomId);
                break;
            }
        }
    }

    /**
     * Only screen 19 takes the message, and the cast assumes that this screen is a RoomFormat.
     */
    public static void onChatMessage (PacketReader reader) {
        int playerId = reader.readInt();
        String message = reader.readString();

        switch (((BaseScreen) AppMain.currentScreen).screenId) {
            case 19 : {
                ((RoomFormat) AppMain.currentScreen).addMessage(playerId, message);
                break;
            }
        }
    }

    /**
     * Removes the guest from the room screen; on any other screen the id is read and dropped.
     */
    public static void onPlayerLeft (PacketReader reader) {
        int playerId = reader.readInt();

        switch (((BaseScreen) AppMain.currentScreen).screenId) {
            case 19 : {
                ((RoomFormat) AppMain.currentScreen).removeGuest(playerId);
                break;
            }
        }
    }

    /**
     * The player id, the block id and the block are all read before the screen check. Case 19
     * falls through into default, which only breaks.
     */
    public static void onDataBlock (PacketReader reader) throws IOException {
        int playerId = reader.readInt();
        int blockId = reader.readInt();
        byte[] data = reader.readBytes(reader.readShort());

        switch (((BaseScreen) AppMain.currentScreen).screenId) {
            case 19 : {
                ((RoomFormat) AppMain.currentScreen).addMove(playerId, blockId, data);
            }
            default :
                break;
        }
    }

    /**
     * Enters a new game: stores room id, wins, turn, points, draws and status, then clears
     * spectating and the silent flag. setMode(false) matches readGameStateFull, while
     * startComputerGame passes true.
     */
    public static void readGameStart (PacketReader reader) {
        RoomFormat roomFormat = RoomFormat.getInstance();
        AppMain.currentUser.roomId = reader.readShort();
        AppMain.currentUser.wins = reader.readShort();
        roomFormat.turn = reader.readShort();
        AppMain.currentUser.points = reader.readInt();
        AppMain.currentUser.draws = reader.readByte();
        AppMain.currentUser.status = reader.readInt();
        RoomFormat.watchedPlayerId = -1;
        RoomFormat.silent = false;
        roomFormat.setMode(false);
        // The board is reset before the screen is shown.
        roomFormat.resetBoard();
        AppMain.showScreen(roomFormat, 1);
    }

    /**
     * Reads nineteen profile fields; the path comes last on the wire but is passed third to
     * setProfile. The profile is always stored, but the screen opens only when the last packet
     * code is 59, so other replies update it without leaving the current screen.
     */
    public static void readUserInfo (PacketReader reader) {
        int userId = reader.readInt();
        String nickname = reader.readString();
        byte firstType = reader.readByte();
        int firstAmount = reader.readInt();
        byte secondType = reader.readByte();
        int secondAmount = reader.readInt();
        byte thirdType = reader.readByte();
        int thirdAmount = reader.readInt();
        int fourthAmount = reader.readInt();
        String status = reader.readString();
        byte firstOption = reader.readByte();
        byte secondOption = reader.readByte();
        byte thirdOption = reader.readByte();
        String firstDetail = reader.readString();
        String secondDetail = reader.readString();
        String thirdDetail = reader.readString();
        String fourthDetail = reader.readString();
        byte lastOption = reader.readByte();
        String path = reader.readString();
        PersonalInfoScreen.getInstance().setProfile(userId, nickname, path, firstType, firstAmount, secondType, secondAmount, thirdType, thirdAmount, fourthAmount, status, firstOption, secondOption, thirdOption, firstDetail, secondDetail, thirdDetail, fourthDetail, lastOption);

        if (AppMain.lastPacket.code == 59)
            AppMain.showScreen(PersonalInfoScreen.getInstance(), 1);
    }

    /**
     * Each card is a kind, a level, an id and a flag; the array goes to the personal info screen
     * without showing it.
     */
    public static void readCards (PacketReader reader) {
        CardInfo[] cardInfo = new CardInfo[reader.readShort()];

        for (int i = 0; i < cardInfo.length; i++) {
            cardInfo[i] = new CardInfo();
            cardInfo[i].kind = reader.readByte();
            cardInfo[i].level = reader.readByte();
            cardInfo[i].id = reader.readInt();
            cardInfo[i].flag = reader.readByte();
        }

        PersonalInfoScreen.getInstance().setCards(cardInfo);
    }

    /**
     * Each record has five fields, under one category short that is read before the count.
     */
    public static void readInfoRecords (PacketReader reader) {
        short category = reader.readShort();
        DataRecord[] dataRecord = new DataRecord[reader.readShort()];

        for (int i = 0; i < dataRecord.length; i++) {
            dataRecord[i] = new DataRecord();
            dataRecord[i].id = reader.readInt();
            dataRecord[i].name = reader.readString();
            dataRecord[i].kind = reader.readByte();
            dataRecord[i].value = reader.readString();
            dataRecord[i].extra = reader.readString();
        }

        PersonalInfoScreen.getInstance().setRecords(category, dataRecord);
    }

    /**
     * Same category-first layout as readInfoRecords, but with three-field attributes; both end in
     * setRecords with their category.
     */
    public static void readAttributes (PacketReader reader) {
        short category = reader.readShort();
        Attribute[] attribute = new Attribute[reader.readShort()];

        for (int i = 0; i < attribute.length; i++) {
            attribute[i] = new Attribute();
            attribute[i].id = reader.readInt();
            attribute[i].name = reader.readString();
            attribute[i].value = reader.readString();
        }

        PersonalInfoScreen.getInstance().setRecords(category, attribute);
    }

    /**
     * Replaces AppMain.slots. Java evaluates constructor arguments left to right, so each slot
     * reads its int before its byte, matching the wire order.
     */
    public static void readSlotList (PacketReader reader) {
        int count;
        AppMain.slots = new Slot[(count = reader.readShort())];

        for (int i = 0; i < count; i++)
            AppMain.slots[i] = new Slot(reader.readInt(), reader.readByte());

    }

    /**
     * The message is always added to the conversation screen, and a kind 7 popup follows unless
     * that same conversation is already open.
     */
    public static void showChatMessage (PacketReader reader) {
        int senderId = reader.readInt();
        String senderName = reader.readString();
        byte senderType = reader.readByte();
        String text = reader.readString();
        byte hour = reader.readByte();
        byte minute = reader.readByte();
        String hourText;

        // Pads single digits; for example, hour 9 and minute 5 give "09:05", and hour 14 and
        // minute 30 give "14:30".
        if (hour < 10)
            hourText = "0" + hour;
        else
            hourText = "" + hour;

        String minuteText;
        if (minute < 10)
            minuteText = "0" + minute;
        else
            minuteText = "" + minute;

        String time = hourText + ":" + minuteText;
        boolean showPopup = true;
        ConversationScreen conversationScreen = ConversationScreen.getInstance();

        // The popup is skipped only when screen 15 is current, the conversation is of type 3 and
        // its owner is the sender.
        if ((((BaseScreen) AppMain.currentScreen).screenId == 15) && (conversationScreen.getType() == 3) && (conversationScreen.getOwnerId() == senderId))
            showPopup = false;

        conversationScreen.addMessage(text, senderId, senderName, senderType, time, false);

        if (showPopup) {
            // The name gets the canvas width less 16 pixels and the width of the time; for
            // example, a 240-pixel canvas and a 30-pixel time leave 194 pixels for the name.
            int maxNameWidth = AppMain.canvas.getWidth() - 16 - AppMain.font.stringWidth(time);
            String header = AppMain.font.truncate(senderName, maxNameWidth) + " " + time + "\n";
            DialogScreen dialogScreen;
            dialogScreen = AppMain.showMessage(7, header + text, AppMain.currentScreen);

            // showMessage may return null; only a real dialog receives the sender id and name.
            if (dialogScreen != null)
                dialogScreen.open(new Object[]{new Integer(senderId), senderName});

        }
    }

    /**
     * Adds one player who joined the current table. The seat is rotated against turnIndex, which
     * readGameStateFull set, before addPlayer receives the player and the trailing data block.
     */
    public static void readTableJoin (PacketReader reader) throws IOException {
        RoomFormat roomFormat = RoomFormat.getInstance();
        int playerId = reader.readInt();
        String nickname = reader.readString();
        byte avatar = reader.readByte();
        byte gender = reader.readByte();
        int money = reader.readInt();
        int level = reader.readInt();
        byte seat = reader.readByte();
        byte role = reader.readByte();
        byte rank = reader.readByte();
        // The constructor gets the raw server seat, which is overwritten below with the rotated
        // one.
        RoomPlayer roomPlayer = new RoomPlayer(playerId, nickname, avatar, gender, money, level, seat, false);

        int seatCount = RoomFormat.getSeatCount(AppMain.gameType);
        // rotate the seat so the local player is seat 1; on two-seat tables the opponent sits opposite
        byte localSeat = (byte) (1 + ((seatCount + seat - roomFormat.turnIndex) % seatCount));

        // With two seats and turnIndex 1, seat 2 gives 1 + (2 + 2 - 1) % 2 = 2, which is moved to
        // 3, and seat 1 gives 1. With four seats and turnIndex 3, seat 1 gives 1 + 2 % 4 = 3.
        // Adding seatCount keeps the dividend non-negative while seat and turnIndex stay within
        // 1..seatCount.
        if ((seatCount == 2) && (localSeat == 2)) {
            localSeat = 3;
        }

        roomPlayer.seat = localSeat;
        roomPlayer.role = role;
        roomPlayer.rank = rank;
        byte[] readBytes = reader.readBytes(reader.readShort());
        roomFormat.addPlayer(roomPlayer, readBytes);
    }

    /**
     * Loads a full table snapshot: header, board, players and a trailing losses byte.
     * AppMain.gameType is set first because getSeatCount reads it, and reset clears the room
     * before the header is applied. Seats are rotated only after every player is read, since
     * baseSeat may come from any entry.
     */
    public static void readGameStateFull (PacketReader reader) throws IOException {
        byte gameType = reader.readByte();
        short rank = reader.readShort();
        short wins = reader.readShort();
        int hostId = reader.readInt();
        short turn = reader.readShort();
        int gameId = reader.readInt();
        byte ownerChanged = reader.readByte();
        // One header byte between ownerChanged and the owner id is skipped.
        reader.readByte();
        int ownerId = reader.readInt();
        byte boardType = reader.readByte();
        byte[] boardData = reader.readBytes(reader.readShort());
        short playerCount = reader.readShort();
        AppMain.gameType = gameType;
        RoomFormat roomFormat;
        (roomFormat = RoomFormat.getInstance()).reset();
        AppMain.currentUser.roomId = rank;
        AppMain.currentUser.wins = wins;
        roomFormat.turn = turn;
        RoomFormat.tableNumber = gameId;
        // Only the value 1 counts as true.
        RoomFormat.ownerChanged = ownerChanged == 1;
        RoomFormat.silent = false;
        roomFormat.setMode(false);
        roomFormat.setBoard(boardType, boardData);
        RoomPlayer[] roomPlayer = new RoomPlayer[playerCount];
        // Stays 1 if no player matches, so seats are then rotated as if the viewer sat in seat 1.
        byte baseSeat = 1;

        for (int i = 0; i < roomPlayer.length; i++) {
            int playerId = reader.readInt();
            String nickname = reader.readString();
            byte avatar = reader.readByte();
            byte gender = reader.readByte();
            int money = reader.readInt();
            int level = reader.readInt();
            byte seat = reader.readByte();
            roomPlayer[i] = new RoomPlayer(playerId, nickname, avatar, gender, money, level, seat, playerId == hostId);
            roomPlayer[i].role = reader.readByte();
            roomPlayer[i].rank = reader.readByte();
            short dataLength = reader.readShort();
            roomPlayer[i].data = reader.readBytes(dataLength);

            // After a code 41 request the base seat is that of the watched player; for any other
            // code spectating is cancelled and the base seat is the local user's.
            if (AppMain.lastPacket.code == 41) {
                if (roomPlayer[i].id == RoomFormat.watchedPlayerId)
                    baseSeat = roomPlayer[i].seat;
            } else {
                RoomFormat.watchedPlayerId = -1;
                if (roomPlayer[i].id == AppMain.currentUser.id)
                    baseSeat = roomPlayer[i].seat;
            }
        }

        byte losses = reader.readByte();
        AppMain.currentUser.losses = losses;
        // turnIndex is stored so that readTableJoin and readPieceMoves rotate later seats against
        // the same base.
        roomFormat.turnIndex = baseSeat;
        int seatCount = RoomFormat.getSeatCount(AppMain.gameType);
        // prepareBoard runs before any guest is added, and finishLoad only after all of them.
        roomFormat.prepareBoard();

        for (int j = 0; j < roomPlayer.length; j++) {
            byte seat = roomPlayer[j].seat;
            roomPlayer[j].seat = (byte) (1 + ((seatCount + seat - baseSeat) % seatCount));

            if ((seatCount == 2) && (roomPlayer[j].seat == 2)) {
                roomPlayer[j].seat = 3;
            }

            roomFormat.addGuest(roomPlayer[j]);
        }

        roomFormat.finishLoad();
        // ownerId, read in the header, names the player to move.
        roomFormat.setPlayerToMove(ownerId);
        roomFormat.refresh();
        AppMain.showScreen(roomFormat, 1);
    }

    /**
     * Same time formatting as showChatMessage, but the line is only appended to GameState, with no
     * popup.
     */
    public static void showTimeMessage (PacketReader reader) {
        int senderId = reader.readInt();
        String senderName = reader.readString();
        byte senderType = reader.readByte();
        String text = reader.readString();
        byte hour = reader.readByte();
        byte minute = reader.readByte();
        String hourText;

        if (hour < 10)
            hourText = "0" + hour;
        else
            hourText = "" + hour;

        String minuteText;
        if (minute < 10)
            minuteText = "0" + minute;
        else
            minuteText = "" + minute;

        String time = hourText + ":" + minuteText;
        GameState.getInstance().addMessage(text, senderId, senderName, senderType, time);
    }

    /**
     * Applies a game result. Left-to-right evaluation makes setState's state byte be read before
     * the block length and the block. Every entry is read in full even when getGuest finds no
     * player, so the next entry starts at the right offset.
     */
    public static void readGameResult (PacketReader reader) throws IOException {
        RoomFormat roomFormat;
        (roomFormat = RoomFormat.getInstance()).setState(reader.readByte(), reader.readBytes(reader.readShort()));
        short count = reader.readShort();
        boolean showResult = RoomFormat.hasFlag(AppMain.gameType);

        for (int i = 0; i < count; i++) {
            int playerId = reader.readInt();
            int money = reader.readInt();
            int change = reader.readInt();
            RoomPlayer roomPlayer = roomFormat.getGuest(playerId);
            byte rank = reader.readByte();
            byte[] data = reader.readBytes(reader.readShort());

            if (roomPlayer != null) {
                // The displayed name is replaced with the balance; for example, 1200 becomes
                // "1200$".
                roomPlayer.name = "" + money + "$";
                roomPlayer.data = data;
                roomPlayer.rank = rank;
                roomPlayer.score = change;

                // Guests are refreshed only for game types where hasFlag is true, and bubbles
                // appear only while silent is false. For example, a change of 50 shows "+50$", -30
                // shows "-30$" and 0 shows "+0$".
                if (showResult) {
                    roomFormat.refreshGuest(roomPlayer);

                    if (!RoomFormat.silent)
                        RoomFormat.addBubble(roomPlayer, change >= 0 ? "+" + change + "$" : change + "$");
                }
            }
        }

        // endUpdate runs once after all entries, even when the count is 0.
        roomFormat.endUpdate();
    }

    /**
     * The data block here has a one-byte signed length prefix, unlike the short prefixes used
     * elsewhere, so its length cannot exceed 127.
     */
    public static void readTableInfo (PacketReader reader) throws IOException {
        int tableId = reader.readInt();
        byte state = reader.readByte();
        byte[] data = reader.readBytes(reader.readByte());
        int ownerId = reader.readInt();
        RoomFormat roomFormat;
        (roomFormat = RoomFormat.getInstance()).setTable(tableId, state, data, ownerId);
    }

    /**
     * Starts a game against the computer, which is the guest with id -1. silent is set so
     * readGameResult adds no money bubbles, and watchedPlayerId is cleared so that showDrawOffer
     * and showRetryRequest can open their dialogs.
     */
    public static void startComputerGame (PacketReader reader) throws IOException {
        byte firstMove = reader.readByte();
        // One-byte length prefix, as in readTableInfo.
        byte[] data = reader.readBytes(reader.readByte());
        RoomFormat roomFormat = RoomFormat.getInstance();
        RoomFormat.ownerChanged = false;
        RoomFormat.watchedPlayerId = -1;
        RoomFormat.silent = true;
        roomFormat.setMode(true);
        // A first-move byte of 0 lets the local user start; any other value gives the move to id
        // -1.
        roomFormat.setPlayerToMove(firstMove == 0 ? AppMain.currentUser.id : -1);
        // Relies on getGuest(-1) returning a player after setMode(true); that player is marked as
        // the computer and gets the local user id, a title and the data block.
        RoomPlayer computer;
        (computer = roomFormat.getGuest(-1)).isComputer = true;
        computer.localId = AppMain.localUserId;
        computer.title = "M\u00E1y";
        computer.data = data;
        roomFormat.refresh();
        roomFormat.show();
        AppMain.showScreen(roomFormat, 1);
    }

    /**
     * The player and the offer type are read even off the room screen. On screen 19 the
     * confirmation dialog opens only for a player who is not spectating and only for offer type 2,
     * while the bubble on the board is shown in every case.
     */
    public static void showDrawOffer (PacketReader reader) {
        int playerId = reader.readInt();
        byte offerType = reader.readByte();

        switch (((BaseScreen) AppMain.currentScreen).screenId) {
            case 19 : {
                if (RoomFormat.watchedPlayerId == -1) {
                    DialogScreen dialogScreen;
                    if (offerType == 2) {
                        (dialogScreen = AppMain.showMessage(13, "\u0110\u1ED1i th\u1EE7 c\u1EA7u h\u00F2a. B\u1EA1n c\u00F3 \u0111\u1ED3ng \u00FD?", AppMain.currentScreen)).open(new Object[]{new Integer(offerType)});
                    }
                }
                RoomFormat.getInstance().showMessage(playerId, "C\u1EA7u h\u00F2a");
                break;
            }
        }
    }

    /**
     * Reads a version, a link and a forced byte. Zero gives the optional wording and any other
     * value the mandatory wording; the kind 14 dialog keeps the link and the forced value through
     * open.
     */
    public static void showVersionDialog (PacketReader reader) {
        String version = reader.readString();
        String downloadUrl = reader.readString();
        byte forced = reader.readByte();
        String message;
        // For a byte, & 255 leaves zero only when the byte itself is zero, so this test equals
        // forced == 0.
        if ((forced & 255) == 0)
            message = "\u0110\u00E3 c\u00F3 phi\u00EAn b\u1EA3n m\u1EDBi " + version + ". " + "B\u1EA1n c\u00F3 mu\u1ED1n t\u1EA3i v\u1EC1?";
        else
            message = "\u0110\u1EC3 ti\u1EBFp t\u1EE5c s\u1EED d\u1EE5ng ch\u01B0\u01A1ng tr\u00ECnh b\u1EA1n ph\u1EA3i t\u1EA3i phi\u00EAn b\u1EA3n m\u1EDBi " + version + ". " + "B\u1EA1n c\u00F3 mu\u1ED1n t\u1EA3i v\u1EC1?";

        DialogScreen dialogScreen;
        (dialogScreen = AppMain.showMessage(14, message, AppMain.currentScreen)).open(new Object[]{downloadUrl, new Integer(forced)});
    }

    /**
     * Only the room screen shows the text, as a bubble for the given player; case 19 falls into
     * default, which only breaks.
     */
    public static void onFriendRemoved (PacketReader reader) {
        int playerId = reader.readInt();
        String message = reader.readString();

        switch (((BaseScreen) AppMain.currentScreen).screenId) {
            case 19 : {
                ((RoomFormat) AppMain.currentScreen).showMessage(playerId, message);
            }
            default :
                break;
        }
    }

    /**
     * Builds an SMS to the given number with a fixed invitation text ending in the link; the
     * success and failure texts both include the number, and the current screen is passed to the
     * dialog.
     */
    public static void sendInviteSms (PacketReader reader) {
        String downloadLink = reader.readString();
        String phoneNumber = reader.readString();
        new SmsDialog(phoneNumber, "BigOne-Su ket hop Hoan Hao MXH va GAME ONLINE tren DTDD: chia se anh, blog, choi co tuong, caro, co vua, tien len, phom, chan,.. DK MIEN PHI: " + downloadLink, AppMain.currentScreen, "B\u1EA1n \u0111\u00E3 g\u1EEDi l\u1EDDi m\u1EDDi \u0111\u1EBFn s\u1ED1 \u0111i\u1EC7n tho\u1EA1i " + phoneNumber + " " + "th\u00E0nh c\u00F4ng", "G\u1EEDi l\u1EDDi m\u1EDDi \u0111\u1EBFn s\u1ED1 \u0111i\u1EC7n tho\u1EA1i " + phoneNumber + " " + "th\u1EA5t b\u1EA1i").show();
    }

    /**
     * Two tabs, the first filled with the rules text and the second with the how-to-play text, in
     * the order they were read.
     */
    public static void showHelpMenu (PacketReader reader) {
        String rules = reader.readString();
        String howToPlay = reader.readString();
        OptionsScreen optionsScreen;
        (optionsScreen = OptionsScreen.getInstance()).setupOptions(2, new String[]{"Lu\u1EADt ch\u01A1i", "C\u00E1ch ch\u01A1i"}, new String[]{rules, howToPlay});
        AppMain.showScreen(optionsScreen, 1);
    }

    /**
     * Before login the SMS dialog is shown right away; after login the user first confirms in a
     * kind 35 dialog that keeps the number and the text.
     */
    public static void sendActivationRequest (PacketReader reader) {
        String smsNumber = reader.readString();
        String smsText = reader.readString();

        if (AppMain.loggedIn) {
            DialogScreen dialogScreen;
            (dialogScreen = AppMain.showMessage(35, "T\u00E0i kho\u1EA3n c\u1EE7a b\u1EA1n ch\u01B0a \u0111\u01B0\u1EE3c k\u00EDch ho\u1EA1t. H\u00E3y k\u00EDch ho\u1EA1t n\u00F3. \u0110\u1ED3ng \u00FD?", AppMain.currentScreen)).open(new Object[]{smsNumber, smsText});
        } else
            new SmsDialog(smsNumber, smsText, AppMain.currentScreen, "B\u1EA1n \u0111\u00E3 g\u1EEDi y\u00EAu c\u1EA7u k\u00EDch ho\u1EA1t th\u00E0nh c\u00F4ng. Vui l\u00F2ng \u0111\u1EE3i trong gi\u00E2y l\u00E1t", "G\u1EEDi y\u00EAu c\u1EA7u k\u00EDch ho\u1EA1t th\u1EA5t b\u1EA1i").show();

    }

    /**
     * Always asks first; the kind 47 dialog keeps the number and the text through open.
     */
    public static void showRegisterConfirm (PacketReader reader) {
        String smsNumber = reader.readString();
        String smsText = reader.readString();
        DialogScreen dialogScreen;
        (dialogScreen = AppMain.showMessage(47, "C\u00F3 ph\u1EA3i s\u1ED1 \u0111i\u1EC7n tho\u1EA1i n\u00E0y b\u1EA1n d\u00F9ng \u0111\u1EC3 \u0111\u0103ng k\u00FD kh\u00F4ng?", AppMain.currentScreen)).open(new Object[]{smsNumber, smsText});
    }

    /**
     * Skips a short and a string, then reads six-field items and a pending index that follows the
     * list. Mode 2 is the state that readTableUpdate turns into 4 for code 47, and pendingIndex is
     * the value readChatChannels selects.
     */
    public static void readConversations (PacketReader reader) {
        reader.readShort();
        reader.readString();
        ConversationItem[] conversationItem = new ConversationItem[reader.readShort()];

        for (int i = 0; i < conversationItem.length; i++) {
            conversationItem[i] = new ConversationItem();
            conversationItem[i].id = reader.readInt();
            conversationItem[i].name = reader.readString();
            conversationItem[i].kind = reader.readByte();
            conversationItem[i].text = reader.readString();
            conversationItem[i].flag = reader.readByte();
            conversationItem[i].level = reader.readByte();
        }

        int pendingIndex = reader.readInt();
        ConversationScreen conversationScreen;
        (conversationScreen = ConversationScreen.getInstance()).setItems(conversationItem);
        conversationScreen.pendingIndex = pendingIndex;
        conversationScreen.setMode(2);
    }

    /**
     * Stores three-field options. The screen opens only after a code 47 request: a pending index
     * of -1 marks it cleared in mode 1, and any other value selects that index.
     */
    public static void readChatChannels (PacketReader reader) {
        ListOption[] listOption = new ListOption[reader.readShort()];

        for (int i = 0; i < listOption.length; i++) {
            listOption[i] = new ListOption();
            listOption[i].id = reader.readShort();
            listOption[i].label = reader.readString();
            listOption[i].value = reader.readShort();
        }

        ConversationScreen conversationScreen;
        (conversationScreen = ConversationScreen.getInstance()).setOptions(listOption);
        if (AppMain.lastPacket.code == 47) {
            if (conversationScreen.pendingIndex == -1) {
                conversationScreen.cleared = true;
                conversationScreen.setMode(1);
            } else {
                conversationScreen.cleared = false;
                conversationScreen.setSelectedIndex(conversationScreen.pendingIndex);
            }

            AppMain.showScreen(conversationScreen, 1);
        }
    }

    /**
     * Reads wins, room id and losses into the user record, then conversation-style items for
     * GameState in mode 0.
     */
    public static void readMatchState (PacketReader reader) {
        AppMain.currentUser.wins = reader.readShort();
        AppMain.currentUser.roomId = reader.readShort();
        AppMain.currentUser.losses = reader.readByte();
        ConversationItem[] conversationItem = new ConversationItem[reader.readShort()];

        for (int i = 0; i < conversationItem.length; i++) {
            conversationItem[i] = new ConversationItem();
            conversationItem[i].id = reader.readInt();
            conversationItem[i].name = reader.readString();
            conversationItem[i].kind = reader.readByte();
            conversationItem[i].text = reader.readString();
            conversationItem[i].flag = reader.readByte();
            conversationItem[i].level = reader.readByte();
        }

        GameState gameState;
        (gameState = GameState.getInstance()).setItems(conversationItem);
        gameState.setMode(0);

        // Coming from a room, the room state is refreshed first and the screen opens with mode 2;
        // from anywhere else mode 1 is used.
        if ((AppMain.currentScreen instanceof RoomFormat)) {
            RoomFormat.refreshRoom();
            AppMain.showScreen(gameState, 2);
        } else
            AppMain.showScreen(gameState, 1);

    }

    /**
     * Same time formatting; the message only goes to the conversation screen, without the popup
     * check of showChatMessage.
     */
    public static void showArrivalMessage (PacketReader reader) {
        int senderId = reader.readInt();
        String senderName = reader.readString();
        byte senderType = reader.readByte();
        String text = reader.readString();
        byte hour = reader.readByte();
        byte minute = reader.readByte();
        String hourText;
        if (hour < 10)
            hourText = "0" + hour;
        else
            hourText = "" + hour;

        String minuteText;
        if (minute < 10)
            minuteText = "0" + minute;
        else
            minuteText = "" + minute;

        String time = hourText + ":" + minuteText;
        ConversationScreen conversationScreen;
        (conversationScreen = ConversationScreen.getInstance()).addMessage(text, senderId, senderName, senderType, time);
    }

    /**
     * Updates the seats and data of known players, then an optional move history. The count is
     * read once in the loop header. Seats are rotated against the turnIndex stored by
     * readGameStateFull, with the same two-seat remap.
     */
    public static void readPieceMoves (PacketReader reader) throws IOException {
        RoomFormat roomFormat = RoomFormat.getInstance();
        int ownerId = reader.readInt();

        for (int i = 0, j = reader.readShort(); i < j; i++) {
            RoomPlayer roomPlayer = roomFormat.getGuest(reader.readInt());
            byte seat = reader.readByte();
            int seatCount = RoomFormat.getSeatCount(AppMain.gameType);
            byte localSeat = (byte) (1 + (seatCount + seat - roomFormat.turnIndex) % seatCount);
            if ((seatCount == 2) && (localSeat == 2))
                localSeat = 3;
            // Read even for an unknown player to keep the stream aligned; only known players are
            // updated.
            byte[] data = reader.readBytes(reader.readShort());

            if (roomPlayer != null) {
                roomPlayer.seat = localSeat;
                roomPlayer.data = data;
            }
        }

        short historyLength;
        // A history length of 0 or less means no history bytes follow, and whatever history
        // RoomFormat holds is left as it is.
        if ((historyLength = reader.readShort()) > 0)
            roomFormat.setHistory(reader.readBytes(historyLength));

        roomFormat.finishLoad();
        roomFormat.setPlayerToMove(ownerId);
        roomFormat.refresh();
        // The board is brought up through show only; AppMain.showScreen is not called, so the
        // current screen does not change.
        roomFormat.show();
    }

    /**
     * Works like showDrawOffer: a spectator gets only the bubble, and a player also gets a kind 18
     * dialog carrying the requester's id.
     */
    public static void showRetryRequest (PacketReader reader) {
        int playerId = reader.readInt();

        switch (((BaseScreen) AppMain.currentScreen).screenId) {
            case 19 : {
                DialogScreen dialogScreen;
                if (RoomFormat.watchedPlayerId == -1) {
                    (dialogScreen = AppMain.showMessage(18, "\u0110\u1ED1i th\u1EE7 xin \u0111i l\u1EA1i. B\u1EA1n c\u00F3 \u0111\u1ED3ng \u00FD?", AppMain.currentScreen)).open(new Object[]{new Integer(playerId)});
                }
                RoomFormat.getInstance().showMessage(playerId, "Xin \u0111i l\u1EA1i");
                break;
            }
        }
    }

    /**
     * setReply gets the raw byte. A value of 0 shows the refusal bubble and returns early; any
     * other value shows the acceptance bubble.
     */
    public static void handleRetryResponse (PacketReader reader) {
        int playerId = reader.readInt();
        byte accepted = reader.readByte();

        switch (((BaseScreen) AppMain.currentScreen).screenId) {
            case 19 : {
                RoomFormat roomFormat;
                (roomFormat = RoomFormat.getInstance()).setReply(playerId, accepted);

                if (accepted == 0) {
                    roomFormat.showMessage(playerId, "T\u1EEB ch\u1ED1i \u0111i l\u1EA1i");
                    return;
                }
                roomFormat.showMessage(playerId, "\u0110\u1ED3ng \u00FD \u0111i l\u1EA1i");
                break;
            }
        }
    }

    /**
     * The socket reference is read before sendLock is taken, and the ping is sent while the lock
     * is held.
     */
    public static void flushPendingData () {
        GameSocket socket = AppMain.socket;
        synchronized(AppMain.sendLock) {
            socket.sendPacket(GuildData.buildPing());
        }
    }

    /**
     * Reads the highest packet id the server has received and a result byte, then acts while
     * holding sendLock, so other code that locks on it cannot interleave with the resend or the
     * reset.
     */
    public static void handleSyncState (GameSocket socket, PacketReader reader) {
        int lastReceived = reader.readInt();
        byte result = reader.readByte();
        synchronized(AppMain.sendLock) {
            if (result == 0) {
                // resend every queued packet the server has not acknowledged yet
                for (int i = 0, j = AppMain.sentPackets.size(); i < j; i++) {
                    Packet packet;
                    // For example, lastReceived 5 with queued ids 4, 5, 6 and 7 resends 6 and 7 in
                    // queue order; the output is flushed once after the loop.
                    if ((packet = (Packet) AppMain.sentPackets.elementAt(i)).id > lastReceived) {
                        AppMain.socket.writeBytes(packet.toBytes());
                    }
                }

                AppMain.socket.flushOutput();
            } else if (result == 2) {
                AppMain.currentUser.loginType = 0;
                AppMain.sentPackets.removeAllElements();
                AppMain.sentCount = 0;
                Progress.nextId = 0;
                AppMain.lastSeq = -1;
                AppMain.retryDelayMs = 20000;
                AppMain.timeoutMs = 10000;
                AppMain.maxTimeoutMs = 200000;
                AppMain.loggedIn = false;
                AppMain.currentRoom = socket.sequence;
                GameSocket.clearPending();
                socket.sendHello();
            }

            // These two lines run for every result, including values other than 0 and 2, which
            // change nothing else.
            AppMain.connecting = false;
            AppMain.retryDelayMs = 20000;
        }
    }

    /**
     * Stores the sequence on the socket, and also in currentRoom while logged out. If the socket
     * is connected and the user is still logged out, it resets the id counters and resends the
     * request recorded in lastPacket: the login for code 1, or the 124 or 125 request; any other
     * code sends nothing.
     */
    public static void handleStateUpdate (GameSocket socket, PacketReader reader) {
        short sequence = reader.readShort();
        socket.sequence = sequence;

        if (!AppMain.loggedIn)
            AppMain.currentRoom = sequence;

        synchronized(AppMain.sendLock) {
            if ((AppMain.socket.connected) && (!AppMain.loggedIn)) {
                Progress.nextId = 0;
                AppMain.lastSeq = -1;

                switch (AppMain.lastPacket.code) {
                    case 1 : {
                        // The login carries the login type, a fixed 24, the client id, the device
                        // id, the nickname, the stored password, the language "vi", the canvas
                        // size, the device model and OS, and the client key from readInitData.
                        AppMain.socket.writeBytes(GuildData.buildLogin((byte) AppMain.currentUser.loginType, (byte) 24, (short) AppMain.clientId, AppMain.deviceId, AppMain.currentUser.nickname, AppMain.currentUser.password, "vi", (short) AppMain.canvas.getWidth(), (short) AppMain.canvas.getHeight(), AppMain.getDeviceModel(), AppMain.getDeviceOs(), AppMain.clientKey));
                        AppMain.socket.flushOutput();
                        break;
                    }
                    case 124 : {
                        AppMain.socket.writeBytes(GuildData.request124());
                        AppMain.socket.flushOutput();
                        break;
                    }
                    case 125 : {
                        AppMain.socket.writeBytes(GuildData.request125(AppMain.currentUser.nickname));
                        AppMain.socket.flushOutput();
                        break;
                    }
                }

                // Progress.nextId was reset to 0 above, so sentCount picks up only what building
                // the packet left in it; lastPacket keeps its code and takes the new counts.
                AppMain.sentCount = Progress.nextId;
                AppMain.lastPacket.update(AppMain.lastPacket.code, AppMain.sentCount, AppMain.lastSeq, 0);
            }
        }
    }

    /**
     * Reads the owner, the paging values and thirteen-field entries, then three option bytes that
     * follow the list and reach setData in the order third, first, second.
     */
    public static void readFeedList (PacketReader reader) {
        int ownerId = reader.readInt();
        String ownerName = reader.readString();
        int pageIndex = reader.readInt();
        int pageCount = reader.readInt();
        ShopItem[] feedEntries = new ShopItem[reader.readShort()];

        for (int i = 0, j = feedEntries.length; i < j; i++) {
            int entryId = reader.readInt();
            int authorId = reader.readInt();
            int parentId = reader.readInt();
            String authorName = reader.readString();
            int commentCount = reader.readInt();
            byte entryType = reader.readByte();
            int viewCount = reader.readInt();
            String title = reader.readString();
            short width = reader.readShort();
            short height = reader.readShort();
            String content = reader.readString();
            int createdAt = reader.readInt();
            byte status = reader.readByte();

            feedEntries[i] = new ShopItem(entryId, authorId, parentId, authorName, commentCount, entryType, viewCount, title, width, height, content, createdAt, status);
        }

        byte firstOption = reader.readByte();
        byte secondOption = reader.readByte();
        byte thirdOption = reader.readByte();
        FeedScreen feedScreen;
        (feedScreen = FeedScreen.getInstance()).setData(ownerId, ownerName, pageIndex, pageCount, feedEntries, thirdOption, firstOption, secondOption);
        // BlogResources.isReady chooses mode 2 once, and every blog-style reader below clears it
        // after showing its screen.
        AppMain.showScreen(feedScreen, BlogResources.isReady ? 2 : 1);
        BlogResources.isReady = false;
    }

    /**
     * The image bytes come separately from the caller; the reader supplies the header (id, type,
     * width and height) and one skipped int.
     */
    public static void handleDataPacket (PacketReader reader, byte[] imageData) {
        int imageId = reader.readInt();
        byte imageType = reader.readByte();
        short width = reader.readShort();
        short height = reader.readShort();
        reader.readInt();
        ImageCache imageCache;
        (imageCache = ImageCache.getInstance()).storeEntry(imageId, imageType, width, height, imageData);
        AppMain.repaint();
    }

    /**
     * Seven-field comment entries, with the owner and paging values, go to FriendService, which is
     * also the screen shown.
     */
    public static void readComments (PacketReader reader) {
        int ownerId = reader.readInt();
        int pageIndex = reader.readInt();
        int pageCount = reader.readInt();
        RankEntry[] commentEntries = new RankEntry[reader.readShort()];

        for (int i = 0, j = commentEntries.length; i < j; i++) {
            int entryId = reader.readInt();
            int userId = reader.readInt();
            String nickname = reader.readString();
            int commentTime = reader.readInt();
            String commentText = reader.readString();
            short authorLevel = reader.readShort();
            byte status = reader.readByte();
            commentEntries[i] = new RankEntry(entryId, userId, nickname, commentTime, commentText, authorLevel, status);
        }

        FriendService friendService;
        (friendService = FriendService.getInstance()).setComments(ownerId, pageIndex, pageCount, commentEntries);
        AppMain.showScreen(friendService, BlogResources.isReady ? 2 : 1);
        BlogResources.isReady = false;
    }

    /**
     * The extra text is on the wire only when the flag is 1; otherwise it stays empty and nothing
     * more is read.
     */
    public static void readProfile (PacketReader reader) {
        int userId = reader.readInt();
        String nickname = reader.readString();
        int score = reader.readInt();
        String status = reader.readString();
        byte extraFlag = reader.readByte();
        String extraText = "";
        if (extraFlag == 1)
            extraText = reader.readString();

        ProfileScreen profileScreen;
        (profileScreen = ProfileScreen.getInstance()).init(userId, nickname, score, status, extraFlag, extraText);
        AppMain.showScreen(profileScreen, BlogResources.isReady ? 2 : 1);
        BlogResources.isReady = false;
    }

    /**
     * The leading int is skipped, and the three counts go to the same Navigator instance whose
     * counters dispatch bumps one at a time.
     */
    public static void readHubCounters (PacketReader reader) {
        reader.readInt();
        short firstCount = reader.readShort();
        short secondCount = reader.readShort();
        short thirdCount = reader.readShort();
        Navigator navigator;
        (navigator = Navigator.getInstance()).update(firstCount, secondCount, thirdCount);
        AppMain.repaint();
    }

    /**
     * The count is passed along with the array and equals its length.
     */
    public static void readFriendRequests (PacketReader reader) {
        int pageIndex = reader.readInt();
        int pageCount = reader.readInt();
        short count = reader.readShort();
        FriendRequestData[] friendRequests = new FriendRequestData[count];

        for (int i = 0; i < count; i++) {
            int userId = reader.readInt();
            int avatarId = reader.readInt();
            String nickname = reader.readString();
            int time = reader.readInt();
            friendRequests[i] = new FriendRequestData(userId, avatarId, nickname, time);
        }

        FriendRequestScreen friendRequestScreen;
        (friendRequestScreen = FriendRequestScreen.getInstance()).setRequests(count, friendRequests, pageIndex, pageCount);
        AppMain.showScreen(friendRequestScreen, BlogResources.isReady ? 2 : 1);
        BlogResources.isReady = false;
    }

    /**
     * An album is a header followed by a short-counted list of int ids.
     */
    public static void readAlbum (PacketReader reader) {
        int albumId = reader.readInt();
        int ownerId = reader.readInt();
        String title = reader.readString();
        int[] ids = new int[reader.readShort()];

        for (int i = 0; i < ids.length; i++)
            ids[i] = reader.readInt();

        AlbumScreen albumScreen;
        (albumScreen = AlbumScreen.getInstance()).setData(albumId, ownerId, title, ids);
        AppMain.showScreen(albumScreen, BlogResources.isReady ? 2 : 1);
        BlogResources.isReady = false;
    }

    /**
     * Two passes: first the id, name, item count and cover of every album, then one privacy byte
     * per album in the same order; the -1 placeholder holds until the second pass.
     */
    public static void readAlbumList (PacketReader reader) {
        int ownerId = reader.readInt();
        int pageIndex = reader.readInt();
        int pageCount = reader.readInt();
        AlbumInfo[] albumItem = new AlbumInfo[reader.readShort()];

        for (int i = 0, j = albumItem.length; i < j; i++) {
            int itemId = reader.readInt();
            String name = reader.readString();
            short itemCount = reader.readShort();
            int coverId = reader.readInt();
            albumItem[i] = new AlbumInfo(itemId, name, itemCount, coverId, (byte) -1);
        }

        for (int i = 0; i < albumItem.length; i++) {
            albumItem[i].privacy = reader.readByte();
        }

        AlbumListScreen albumListScreen;
        (albumListScreen = AlbumListScreen.getInstance()).setAlbums(ownerId, albumItem, pageIndex, pageCount);
        AppMain.showScreen(albumListScreen, BlogResources.isReady ? 2 : 1);
        BlogResources.isReady = false;
    }

    /**
     * List entries carry no detail text, so an empty string fills that slot; readPhotoDetail reads
     * the real detail.
     */
    public static void readPhotoList (PacketReader reader) {
        short listType = reader.readShort();
        int pageIndex = reader.readInt();
        int pageCount = reader.readInt();
        PhotoInfo[] photoInfo = new PhotoInfo[reader.readShort()];

        for (int i = 0, j = photoInfo.length; i < j; i++) {
            int photoId = reader.readInt();
            int ownerId = reader.readInt();
            String ownerName = reader.readString();
            int createdAt = reader.readInt();
            String title = reader.readString();
            String description = reader.readString();
            byte status = reader.readByte();
            photoInfo[i] = new PhotoInfo(photoId, ownerId, ownerName, createdAt, title, description, "", status);
        }

        // The option byte follows the list.
        byte option = reader.readByte();
        PhotoListScreen photoListScreen;
        (photoListScreen = PhotoListScreen.getInstance()).setPhotos(photoInfo, listType, pageIndex, pageCount, option);
        AppMain.showScreen(photoListScreen, BlogResources.isReady ? 2 : 1);
        BlogResources.isReady = false;
    }

    public static void readPhotoDetail (PacketReader reader) {
        int photoId = reader.readInt();
        int ownerId = reader.readInt();
        String ownerName = reader.readString();
        int createdAt = reader.readInt();
        String title = reader.readString();
        String description = reader.readString();
        String detail = reader.readString();
        byte status = reader.readByte();
        PhotoInfo photoInfo = new PhotoInfo(photoId, ownerId, ownerName, createdAt, title, description, detail, status);
        PhotoDetailScreen photoDetailScreen;
        (photoDetailScreen = PhotoDetailScreen.getInstance()).setPhoto(photoInfo);
        AppMain.showScreen(photoDetailScreen, BlogResources.isReady ? 2 : 1);
        BlogResources.isReady = false;
    }

    public static void readFriendPage (PacketReader reader) {
        int ownerId = reader.readInt();
        String ownerName = reader.readString();
        int pageIndex = reader.readInt();
        int pageCount = reader.readInt();
        FriendInfo[] friendInfo = new FriendInfo[reader.readShort()];

        for (int i = 0, j = friendInfo.length; i < j; i++) {
            int friendId = reader.readInt();
            String nickname = reader.readString();
            int score = reader.readInt();
            byte firstFlag = reader.readByte();
            byte secondFlag = reader.readByte();
            byte thirdFlag = reader.readByte();

            friendInfo[i] = new FriendInfo(friendId, nickname, score, firstFlag, secondFlag, thirdFlag);
        }

        FriendScreen friendScreen;
        (friendScreen = FriendScreen.getInstance()).setFriends(ownerId, ownerName, friendInfo, pageIndex, pageCount);
        AppMain.showScreen(friendScreen, BlogResources.isReady ? 2 : 1);
        BlogResources.isReady = false;
    }

    /**
     * Shows download progress against the file size known to FileBrowserScreen. For example, 51200
     * of 204800 bytes gives 25% and "50kb/200kb"; under 1024 bytes received, the count shows as 1
     * kb instead of 0.
     */
    public static void showDownloadProgress (PacketReader reader) {
        int received = reader.readInt();
        int fileSize = FileBrowserScreen.getInstance().getFileSize();
        byte percent = (byte) (received * 100 / fileSize);
        int receivedKb = received / 1024;
        int fileSizeKb = fileSize / 1024;
        if (receivedKb == 0)
            receivedKb = 1;
        GameAction.getInstance().setText("\u0110ang t\u1EA3i:" + String.valueOf(percent) + "%" + "(" + receivedKb + "kb" + "/" + fileSizeKb + "kb" + ")");
        AppMain.repaint();
    }

    /**
     * Seven fields per entry, with the nickname read first, unlike most lists here.
     */
    public static void readActivities (PacketReader reader) {
        short listType = reader.readShort();
        int pageIndex = reader.readInt();
        int pageCount = reader.readInt();
        ActivityEntry[] activityEntry = new ActivityEntry[reader.readShort()];

        for (int i = 0, j = activityEntry.length; i < j; i++) {
            String nickname = reader.readString();
            int userId = reader.readInt();
            byte activityType = reader.readByte();
            byte targetType = reader.readByte();
            int targetId = reader.readInt();
            byte status = reader.readByte();
            String text = reader.readString();
            activityEntry[i] = new ActivityEntry(nickname, userId, activityType, targetType, targetId, status, text);
        }

        ActivityScreen activityScreen;
        (activityScreen = ActivityScreen.getInstance()).setActivities(activityEntry, listType, pageIndex, pageCount);
        AppMain.showScreen(activityScreen, BlogResources.isReady ? 2 : 1);
        BlogResources.isReady = false;
    }

    /**
     * Only the id, name, description, type and member count are kept; the four ints and two
     * strings between them are read and dropped.
     */
    public static void readGuildForm (PacketReader reader) {
        int guildId = reader.readInt();
        String guildName = reader.readString();
        String description = reader.readString();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        byte guildType = reader.readByte();
        reader.readString();
        reader.readString();
        int memberCount = reader.readInt();
        GuildForm guildForm;
        (guildForm = GuildForm.getInstance()).setGuildInfo(guildId, guildName, description, memberCount, guildType);
        AppMain.showScreen(guildForm, BlogResources.isReady ? 2 : 1);
        BlogResources.isReady = false;
    }

    /**
     * Three option bytes and the paging values come before the list. A second pass after all
     * records fills score, fee, treasury, stars and bonus, which the constructor set to zero.
     */
    public static void readGuildList (PacketReader reader) {
        byte firstOption = reader.readByte();
        byte secondOption = reader.readByte();
        byte thirdOption = reader.readByte();
        int pageIndex = reader.readInt();
        int pageCount = reader.readInt();
        GuildRecord[] guildData = new GuildRecord[reader.readShort()];

        for (int i = 0, j = guildData.length; i < j; i++) {
            int guildId = reader.readInt();
            String guildName = reader.readString();
            String description = reader.readString();
            int leaderId = reader.readInt();
            int iconId = reader.readInt();
            int memberCount = reader.readInt();
            int info = reader.readInt();
            byte guildType = reader.readByte();
            String slogan = reader.readString();
            String leaderName = reader.readString();
            byte kind = reader.readByte();
            guildData[i] = new GuildRecord(guildId, guildName, description, leaderId, iconId, memberCount, info, guildType, slogan, leaderName, kind, 0, 0, (short) 0, (short) 0);
        }

        for (int i = 0; i < guildData.length; i++) {
            guildData[i].score = reader.readInt();
            guildData[i].fee = reader.readInt();
            guildData[i].treasury = reader.readInt();
            guildData[i].stars = reader.readShort();
            guildData[i].bonus = reader.readShort();
        }

        GuildScreen guildScreen;
        (guildScreen = GuildScreen.getInstance()).setGuildData(firstOption, secondOption, thirdOption, pageIndex, pageCount, guildData);
        AppMain.showScreen(guildScreen, BlogResources.isReady ? 2 : 1);
        BlogResources.isReady = false;
    }

    /**
     * The role byte comes before the count, and each member entry has eight fields.
     */
    public static void readGangPage (PacketReader reader) {
        int groupId = reader.readInt();
        String groupName = reader.readString();
        int memberCount = reader.readInt();
        int pageIndex = reader.readInt();
        int pageCount = reader.readInt();
        byte role = reader.readByte();
        MemberData[] memberData = new MemberData[reader.readShort()];

        for (int i = 0, j = memberData.length; i < j; i++) {
            int entryId = reader.readInt();
            int userId = reader.readInt();
            String nickname = reader.readString();
            int avatarId = reader.readInt();
            String title = reader.readString();
            short likes = reader.readShort();
            short comments = reader.readShort();
            String content = reader.readString();
            memberData[i] = new MemberData(entryId, userId, nickname, avatarId, title, likes, comments, content);
        }

        GangScreen gangScreen;
        (gangScreen = GangScreen.getInstance()).setData(groupId, groupName, memberCount, pageIndex, pageCount, memberData, role);
        AppMain.showScreen(gangScreen, BlogResources.isReady ? 2 : 1);
        BlogResources.isReady = false;
    }

    /**
     * Same two-pass layout: member ids, names, icons and roles first, then one points int per
     * member.
     */
    public static void readGuildMembers (PacketReader reader) {
        int guildId = reader.readInt();
        int ownerId = reader.readInt();
        String guildName = reader.readString();
        byte firstOption = reader.readByte();
        byte secondOption = reader.readByte();
        byte thirdOption = reader.readByte();
        int pageIndex = reader.readInt();
        int pageCount = reader.readInt();
        GuildMemberData[] guildMemberData = new GuildMemberData[reader.readShort()];

        for (int i = 0, j = guildMemberData.length; i < j; i++) {
            int memberId = reader.readInt();
            String nickname = reader.readString();
            int iconId = reader.readInt();
            byte role = reader.readByte();
            guildMemberData[i] = new GuildMemberData(memberId, nickname, iconId, role, 0);
        }

        for (int i = 0; i < guildMemberData.length; i++) {
            guildMemberData[i].points = reader.readInt();
        }

        GuildMemberScreen guildMemberScreen;
        (guildMemberScreen = GuildMemberScreen.getInstance()).setGuildData(guildId, ownerId, guildName, firstOption, secondOption, guildMemberData, thirdOption, pageIndex, pageCount);
        AppMain.showScreen(guildMemberScreen, BlogResources.isReady ? 2 : 1);
        BlogResources.isReady = false;
    }
}
