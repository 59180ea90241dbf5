package vn.com.garvador.bigone;

import app.album.BaseCellSelector;
import app.album.Board;
import app.album.Bounds;
import app.album.MapView;
import app.album.OptionMenu;
import app.album.ProgressBar;
import app.album.Static;
import app.album.TileMath;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The game table (screen 19) and what the client knows of each game. The table shows the players
 * at their seats, turned so that the local player sits at the bottom, the board of the games that
 * have one here (Caro on a 15×15 board, Xiangqi with the general, the advisors and the chariots),
 * a line of chat and events, and short bubbles over the seats.
 *
 * The server drives the table (see Packet2): 4131 the whole table, 4109 a new game, 4106 whose
 * turn it is, 4108 a move, 4120 the results, 4125/4135/4139 draw offers and take-backs. The table
 * sends its moves as socket.sendWithData(game, moves so far, move), with a Caro move as (x, y) and
 * a Xiangqi move as (from square, to square); the server echoes every move, the sender's too, as
 * 4108 with the same count, and only the echo is put on the board. Chat goes out with sendText and
 * comes back as 4107. sendShort asks: 1 give up, 2 offer a draw, 3 take back the last move;
 * sendBool(true) accepts a draw offer, sendToggle(true) a take-back; sendRefresh says the player
 * is ready for a game. Request 11 leaves the table.
 */
public final class RoomFormat extends BaseScreen {

    public static final int CARO = 1;
    public static final int XIANGQI = 2;

    private static final int FLAG_BOT = 1;
    private static final int FLAG_RESULT = 2;

    private static final int MENU_START = 1;
    private static final int MENU_CHAT = 2;
    private static final int MENU_DRAW = 3;
    private static final int MENU_UNDO = 4;
    private static final int MENU_GIVE_UP = 5;
    private static final int MENU_LEAVE = 6;

    private static final int BUBBLE_TIME = 3000;
    private static final int HISTORY_LINES = 20;

    /** Game ids start at 1: the name, the seats and the flags of game id are at id - 1. */
    private static String[] gameNames;
    private static byte[] seatCounts;
    private static byte[] gameFlags;

    private static RoomFormat instance;

    /** The player watched (request 41), -1 while the local player plays. */
    public static int watchedPlayerId = -1;
    /** A game against the computer: no money bubbles. */
    public static boolean silent;
    /** The table's number. */
    public static int tableNumber = -1;
    public static boolean ownerChanged;
    /** The bet and the password flag of the table the local player set up. */
    public static int betAmount;
    public static boolean hasPassword;
    /** The game of the table asked for or shown. */
    private static int format;

    /** Seconds a player has for a move; 0 for no limit. */
    public int turn;
    /** The server seat of the player the table is turned to. */
    public int turnIndex;

    private Vector guests = new Vector();
    private Board caro = new Board();
    private MapView chess = new MapView();
    /** The Caro moves as x | y << 8, in order; the board itself keeps only the last two. */
    private Vector caroMoves = new Vector();
    private boolean bot;
    private boolean playing;
    /** The player to move, -1 for none or for the computer. */
    private int playerToMove = -1;
    private long turnStarted;
    /** Board.findWinningMove of the winning five, -1 for none. */
    private int winLine = -1;
    private int cursorColumn;
    private int cursorRow;
    /** The square of the picked Xiangqi piece and where it may go, -1 for none. */
    private int picked = -1;
    private int[] targets = new int[0];
    private Vector lines = new Vector();
    /** Player id to { text, expiry time }. */
    private Hashtable bubbles = new Hashtable();

    private int boardX;
    private int boardY;
    private int cell;

    static {
        Static.regClass(53);
        cinitclone();
    }

    public RoomFormat() {
        screenId = 19;
        optionMenu = new OptionMenu(AppMain.smallFont, 5, AppMain.canvas);
        optionMenu.addItem(MENU_START, "B\u1eaft \u0111\u1ea7u", false);
        optionMenu.addItem(MENU_CHAT, "Chat", false);
        optionMenu.addItem(MENU_DRAW, "C\u1ea7u h\u00f2a", false);
        optionMenu.addItem(MENU_UNDO, "Xin \u0111i l\u1ea1i", false);
        optionMenu.addItem(MENU_GIVE_UP, "Xin thua", false);
        optionMenu.addItem(MENU_LEAVE, "R\u1eddi b\u00e0n", false);
        optionMenu.layout();
        progressBar = new ProgressBar(getWidth() - 6, 18, AppMain.inputFont);
        progressBar.setMaxLength(100);
    }

    public static RoomFormat getInstance() {
        if (instance == null) {
            instance = new RoomFormat();
        }
        return instance;
    }

    // ----- what the client knows of the games -----

    public static String getGameName(int game) {
        return game >= 1 && game <= gameNames.length ? gameNames[game - 1] : "";
    }

    /** Whether "Chơi với máy" is offered for the game. */
    public static boolean hasBot(int game) {
        return (flagsOf(game) & FLAG_BOT) != 0;
    }

    /** Players at one table of the game; at least 2. */
    public static int getSeatCount(int game) {
        return game >= 1 && game <= seatCounts.length ? seatCounts[game - 1] : 2;
    }

    /** Whether the game settles money per player, shown at the seats when it ends. */
    public static boolean hasFlag(int game) {
        return (flagsOf(game) & FLAG_RESULT) != 0;
    }

    private static int flagsOf(int game) {
        return game >= 1 && game <= gameFlags.length ? gameFlags[game - 1] : 0;
    }

    // ----- preparing a table -----

    /** The game of the table about to be asked for (find, join, create, accept, watch). */
    public static void set(int game) {
        format = game;
    }

    /** Empties the table before a new one is shown; a game against the computer is of the chosen game. */
    public static void reset() {
        format = AppMain.currentGameId;
        tableNumber = -1;
        ownerChanged = false;
        getInstance().clearTable();
    }

    /** The table was left: its players, board and lines are dropped. */
    public static void refreshRoom() {
        if (instance != null) {
            instance.clearTable();
        }
    }

    /** Like the other changes of the players that the network thread makes, locked against paint. */
    private synchronized void clearTable() {
        guests.removeAllElements();
        bubbles.clear();
        lines.removeAllElements();
        bot = false;
        playing = false;
        playerToMove = -1;
        turn = 0;
        turnIndex = 1;
        clearBoard();
    }

    private void clearBoard() {
        caro.clear();
        caroMoves.removeAllElements();
        chess.setup();
        winLine = -1;
        picked = -1;
        targets = new int[0];
        cursorColumn = format == XIANGQI ? 4 : 7;
        cursorRow = format == XIANGQI ? 9 : 7;
    }

    /** true: a game against the computer, the local player at the bottom and the computer (id -1) on top. */
    public void setMode(boolean computer) {
        bot = computer;
        if (computer) {
            AppMain.gameType = format;
            guests.removeAllElements();
            UserAccount me = AppMain.currentUser;
            guests.addElement(new RoomPlayer(me.id, me.nickname, (byte) 0, me.gender, me.points, me.level, (byte) 1, true));
            guests.addElement(new RoomPlayer(-1, "M\u00e1y", (byte) 0, (byte) 0, 0, 0, (byte) 3, false));
            clearBoard();
            prepareBoard();
        }
    }

    /** A new game starts on an empty board. */
    public void resetBoard() {
        clearBoard();
        for (int i = 0; i < guests.size(); i++) {
            ((RoomPlayer) guests.elementAt(i)).score = 0;
        }
        playing = true;
        turnStarted = System.currentTimeMillis();
        addLine("V\u00e1n m\u1edbi b\u1eaft \u0111\u1ea7u");
        refresh();
    }

    /**
     * The board of reply 4131. boardType 0: no game is on and the board is empty; otherwise data
     * holds the position: Board.load's 61 bytes for Caro, MapView.load's for Xiangqi.
     */
    public void setBoard(byte boardType, byte[] data) {
        format = AppMain.gameType;
        clearBoard();
        playing = boardType != 0;
        loadPosition(data);
    }

    private void loadPosition(byte[] data) {
        if (format == CARO && data.length >= 61) {
            caro.load(data);
            caroMoves.removeAllElements();
            if (caro.getMoveCount() > 0) {
                caroMoves.addElement(new Integer((data[0] & 0xFF) | (data[1] & 0xFF) << 8));
                cursorColumn = data[0];
                cursorRow = data[1];
            }
        } else if (format == XIANGQI && data.length > 0) {
            chess.load(data);
        }
    }

    /** Fits the board of the table's game between the seat lines. */
    public void prepareBoard() {
        int width = getWidth();
        int lineHeight = AppMain.font.getHeight() + 4;
        int top = BAR_HEIGHT + lineHeight;
        int bottom = getHeight() - BAR_HEIGHT - lineHeight - 2 * AppMain.smallFont.getHeight() - 2;
        int columns = format == XIANGQI ? 9 : 15;
        int rows = format == XIANGQI ? 10 : 15;
        cell = Math.max(4, Math.min((width - 4) / columns, (bottom - top) / rows));
        boardX = (width - cell * columns) >> 1;
        boardY = top + ((bottom - top - cell * rows) >> 1);
    }

    /** Replays the moves of a game so far: two bytes a move, as sendWithData sends them. */
    public void setHistory(byte[] data) {
        clearBoard();
        for (int i = 0; i + 1 < data.length; i += 2) {
            applyMove(data[i] & 0xFF, data[i + 1] & 0xFF);
        }
    }

    // ----- players -----

    public synchronized void addGuest(RoomPlayer player) {
        RoomPlayer old = getGuest(player.id);
        if (old != null) {
            guests.removeElement(old);
        }
        guests.addElement(player);
    }

    /** A player sat down at the table (4132). */
    public void addPlayer(RoomPlayer player, byte[] data) {
        player.data = data;
        addGuest(player);
        addLine(player.title + " v\u00e0o b\u00e0n");
        refresh();
    }

    public synchronized void removeGuest(int playerId) {
        RoomPlayer player = getGuest(playerId);
        if (player != null) {
            guests.removeElement(player);
            bubbles.remove(new Integer(playerId));
            addLine(player.title + " r\u1eddi b\u00e0n");
            refresh();
        }
    }

    public RoomPlayer getGuest(int playerId) {
        for (int i = 0; i < guests.size(); i++) {
            RoomPlayer player = (RoomPlayer) guests.elementAt(i);
            if (player.id == playerId) {
                return player;
            }
        }
        return null;
    }

    /** The players are in: the board is fitted and the table greets them. */
    public void finishLoad() {
        prepareBoard();
        RoomPlayer me = getGuest(AppMain.currentUser.id);
        if (ownerChanged && me != null && me.isHost) {
            addLine("B\u1ea1n l\u00e0 ch\u1ee7 b\u00e0n");
        }
    }

    /** It is playerId's turn (-1: the computer's); its clock starts. */
    public void setPlayerToMove(int playerId) {
        playerToMove = playerId;
        turnStarted = System.currentTimeMillis();
        picked = -1;
        targets = new int[0];
    }

    /** 4106: the turn went on to playerId, after a move or when the last one's time ran out. */
    public void passTurn(int playerId) {
        setPlayerToMove(playerId);
        refresh();
    }

    /** The game is on: the table takes moves. */
    public void show() {
        playing = true;
        turnStarted = System.currentTimeMillis();
        refresh();
    }

    /** 4121: the table's number, state (0 waiting, else playing), settings and host. */
    public void setTable(int tableId, byte state, byte[] data, int hostId) {
        tableNumber = tableId;
        playing = state != 0;
        if (data.length >= 4) {
            betAmount = (data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | data[3] & 0xFF;
        }
        if (data.length >= 5) {
            hasPassword = data[4] != 0;
        }
        for (int i = 0; i < guests.size(); i++) {
            RoomPlayer player = (RoomPlayer) guests.elementAt(i);
            player.isHost = player.id == hostId;
        }
        refresh();
    }

    /** Title, menu and soft keys follow the table's state. */
    public void refresh() {
        String name = getGameName(format);
        StringBuffer text = new StringBuffer(name.length() > 0 ? name : "B\u00e0n ch\u01a1i");
        if (tableNumber >= 0) {
            text.append(" - B\u00e0n ").append(tableNumber);
        }
        if (betAmount > 0 && !bot) {
            text.append(" - ").append(Bounds.format(betAmount, '.')).append('$');
        }
        setTitle(text.toString());
        boolean player = watchedPlayerId == -1;
        optionMenu.setEnabled(MENU_START, player && !playing);
        optionMenu.setEnabled(MENU_DRAW, player && playing);
        optionMenu.setEnabled(MENU_UNDO, player && playing && moveCount() > 0);
        optionMenu.setEnabled(MENU_GIVE_UP, player && playing);
        optionMenu.layout();
        if (AppMain.currentScreen == this) {
            updateSoftKeys();
        }
        AppMain.repaint();
    }

    // ----- the game -----

    private int moveCount() {
        return format == CARO ? caro.getMoveCount() : chess.getMoveCount();
    }

    private boolean isMyTurn() {
        return playing && watchedPlayerId == -1 && playerToMove == AppMain.currentUser.id && winLine == -1;
    }

    /** The player the table is shown for: the watched one, else the local player. */
    private int viewerId() {
        return watchedPlayerId != -1 ? watchedPlayerId : AppMain.currentUser.id;
    }

    /** The Xiangqi side of the viewer: the side to move is the mover's, the other one the opponent's. */
    private int viewerSide() {
        int side = chess.getSideToMove();
        return playerToMove == viewerId() ? side : 1 - side;
    }

    /** 4108: a move of playerId; moveNumber is the moves made before it, so an echo comes once. */
    public void addMove(int playerId, int moveNumber, byte[] data) {
        if (data.length < 2 || moveNumber < moveCount()) {
            return;
        }
        RoomPlayer mover = getGuest(playerId);
        String result = applyMove(data[0] & 0xFF, data[1] & 0xFF);
        if (result != null) {
            playing = false;
            addLine((mover != null ? mover.title + " " : "") + result);
        } else {
            RoomPlayer next = nextPlayer(playerId);
            setPlayerToMove(next != null ? next.id : -1);
        }
        refresh();
    }

    /**
     * Puts a move on the board and returns what it decided ("thắng" for a win, "hòa" for a full
     * Caro board), or null while the game goes on.
     */
    private String applyMove(int a, int b) {
        if (format == CARO) {
            if (a > 14 || b > 14 || caro.get(a, b) != -1) {
                return null;
            }
            caro.place(a, b, caro.getMoveCount() & 1);
            caroMoves.addElement(new Integer(a | b << 8));
            cursorColumn = a;
            cursorRow = b;
            winLine = caro.findWinningMove(a, b);
            if (winLine != -1) {
                return "th\u1eafng";
            }
            return caro.isFull() ? "h\u00f2a" : null;
        }
        if (format == XIANGQI && chess.pieceAt(a) != null) {
            BaseCellSelector captured = chess.move(a, b);
            picked = -1;
            targets = new int[0];
            if (captured != null && captured.getPieceType() == 0) {
                return "th\u1eafng";
            }
        }
        return null;
    }

    /** The next player by seat after playerId. */
    private RoomPlayer nextPlayer(int playerId) {
        RoomPlayer current = getGuest(playerId);
        RoomPlayer next = null;
        RoomPlayer first = null;
        for (int i = 0; i < guests.size(); i++) {
            RoomPlayer player = (RoomPlayer) guests.elementAt(i);
            if (player == current) {
                continue;
            }
            if (first == null || player.seat < first.seat) {
                first = player;
            }
            if (current != null && player.seat > current.seat && (next == null || player.seat < next.seat)) {
                next = player;
            }
        }
        return next != null ? next : first;
    }

    /** The player at the cursor plays there: a Caro stone, or a Xiangqi pick and move. */
    private void playAtCursor() {
        if (!isMyTurn()) {
            return;
        }
        if (format == CARO) {
            if (caro.get(cursorColumn, cursorRow) == -1) {
                sendMove(cursorColumn, cursorRow);
            }
            return;
        }
        if (format != XIANGQI) {
            return;
        }
        int square = boardSquare(cursorColumn, cursorRow);
        BaseCellSelector piece = chess.pieceAt(square);
        if (piece != null && piece.getOwner() == viewerSide()) {
            picked = square;
            targets = piece.legalMoves(chess);
            // no move onto an own piece
            for (int i = 0; i < targets.length; i++) {
                BaseCellSelector there = chess.pieceAt(targets[i]);
                if (there != null && there.getOwner() == piece.getOwner()) {
                    targets[i] = -1;
                }
            }
            return;
        }
        if (picked != -1 && chess.pieceAt(picked).canMoveTo(chess, square)) {
            sendMove(picked, square);
            picked = -1;
            targets = new int[0];
        }
    }

    private void sendMove(int a, int b) {
        if (AppMain.socket != null) {
            AppMain.socket.sendWithData(format, moveCount(), new byte[] { (byte) a, (byte) b });
        }
    }

    /** Xiangqi squares for screen column and row: the board is turned so the viewer's side is at the bottom. */
    private int boardSquare(int column, int row) {
        return viewerSide() == 1 ? TileMath.square(row, column) : TileMath.square(9 - row, 8 - column);
    }

    /** Takes back the requester's last move, and the reply to it if one was made. */
    private void takeBack(int requesterId) {
        int count = Math.min(playerToMove == requesterId ? 2 : 1, moveCount());
        if (count == 0) {
            return;
        }
        if (format == CARO && caroMoves.size() == caro.getMoveCount()) {
            // With every move known the board is played again without the last ones, which also
            // gives the board back its last two moves for a later take-back.
            Vector kept = caroMoves;
            caroMoves = new Vector();
            caro.clear();
            for (int i = 0; i < kept.size() - count; i++) {
                applyMove(((Integer) kept.elementAt(i)).intValue() & 0xFF, ((Integer) kept.elementAt(i)).intValue() >> 8);
            }
        } else if (format == CARO) {
            caro.undo(count);
            caroMoves.setSize(Math.max(0, caroMoves.size() - count));
        } else {
            chess.undo(count);
        }
        winLine = -1;
        playing = true;
        setPlayerToMove(requesterId);
    }

    /** 4139: the answer to the local player's take-back request. */
    public void setReply(int playerId, byte accepted) {
        if (accepted != 0) {
            takeBack(AppMain.currentUser.id);
        }
        refresh();
    }

    /** 4120: the game is over; data is the final position when the server sends one. */
    public void setState(byte state, byte[] data) {
        playing = state != 0;
        if (data.length > 0) {
            loadPosition(data);
        }
    }

    public void refreshGuest(RoomPlayer player) {
        AppMain.repaint();
    }

    /** After the results of 4120: the local player's outcome. */
    public void endUpdate() {
        playing = false;
        RoomPlayer me = getGuest(AppMain.currentUser.id);
        String text;
        if (me == null) {
            text = "V\u00e1n ch\u01a1i k\u1ebft th\u00fac";
        } else if (me.score > 0) {
            text = "B\u1ea1n th\u1eafng +" + me.score + "$";
        } else if (me.score < 0) {
            text = "B\u1ea1n thua " + me.score + "$";
        } else {
            text = "H\u00f2a";
        }
        addLine(text);
        refresh();
    }

    // ----- chat, events and bubbles -----

    /** 4107: a chat line of playerId at the table. */
    public void addMessage(int playerId, String message) {
        RoomPlayer player = getGuest(playerId);
        addLine((player != null ? player.title : "?") + ": " + message);
        bubble(playerId, message);
    }

    /** A short note over playerId's seat, also kept in the lines. */
    public void showMessage(int playerId, String message) {
        RoomPlayer player = getGuest(playerId);
        if (player != null) {
            addLine(player.title + ": " + message);
        }
        bubble(playerId, message);
    }

    public static void addBubble(RoomPlayer player, String text) {
        getInstance().bubble(player.id, text);
    }

    private void bubble(int playerId, String text) {
        bubbles.put(new Integer(playerId), new Object[] { text, new Long(System.currentTimeMillis() + BUBBLE_TIME) });
        AppMain.repaint();
    }

    private void addLine(String line) {
        lines.addElement(line);
        if (lines.size() > HISTORY_LINES) {
            lines.removeElementAt(0);
        }
    }

    // ----- screen hooks -----

    protected void onShow() {
        super.onShow();
        prepareBoard();
        refresh();
    }

    public void updateSoftKeys() {
        if (isOverlayOpen()) {
            super.updateSoftKeys();
        } else {
            setSoftKeys(1, 1, 1, "Menu", "Chat", isMyTurn() ? "\u0110\u00e1nh" : "");
        }
    }

    /** Number keys 2, 4, 6, 8 move the cursor and 5 plays, besides the arrows and fire. */
    public void keyPressed(int key) {
        if (!isOverlayOpen()) {
            switch (key) {
                case '2':
                    onNavigate(0);
                    AppMain.repaint();
                    return;
                case '8':
                    onNavigate(1);
                    AppMain.repaint();
                    return;
                case '4':
                    onNavigate(2);
                    AppMain.repaint();
                    return;
                case '6':
                    onNavigate(3);
                    AppMain.repaint();
                    return;
                case '5':
                    onSelect();
                    AppMain.repaint();
                    return;
                default:
                    break;
            }
        }
        super.keyPressed(key);
    }

    public void onNavigate(int direction) {
        int columns = format == XIANGQI ? 9 : 15;
        int rows = format == XIANGQI ? 10 : 15;
        switch (direction) {
            case 0:
                cursorRow = (cursorRow + rows - 1) % rows;
                break;
            case 1:
                cursorRow = (cursorRow + 1) % rows;
                break;
            case 2:
                cursorColumn = (cursorColumn + columns - 1) % columns;
                break;
            default:
                cursorColumn = (cursorColumn + 1) % columns;
                break;
        }
    }

    protected void onSelect() {
        playAtCursor();
        updateSoftKeys();
    }

    public void onPointerPressed(int x, int y) {
        int columns = format == XIANGQI ? 9 : 15;
        int rows = format == XIANGQI ? 10 : 15;
        if (!isOverlayOpen() && (format == CARO || format == XIANGQI) && x >= boardX && y >= boardY
                && x < boardX + columns * cell && y < boardY + rows * cell) {
            cursorColumn = (x - boardX) / cell;
            cursorRow = (y - boardY) / cell;
            onSelect();
            AppMain.repaint();
            return;
        }
        super.onPointerPressed(x, y);
    }

    protected void onRightSoftKey() {
        showInput(0, "Chat:", ChatInputScreen.MODE_MESSAGE);
    }

    protected void onOption(int id) {
        GameSocket socket = AppMain.socket;
        switch (id) {
            case MENU_START:
                if (socket != null) {
                    socket.sendRefresh();
                }
                addLine("B\u1ea1n \u0111\u00e3 s\u1eb5n s\u00e0ng");
                break;
            case MENU_CHAT:
                showInput(0, "Chat:", ChatInputScreen.MODE_MESSAGE);
                return;
            case MENU_DRAW:
                if (socket != null) {
                    socket.sendShort(2);
                }
                addLine("B\u1ea1n \u0111\u00e3 c\u1ea7u h\u00f2a");
                break;
            case MENU_UNDO:
                if (socket != null) {
                    socket.sendShort(3);
                }
                addLine("B\u1ea1n \u0111\u00e3 xin \u0111i l\u1ea1i");
                break;
            case MENU_GIVE_UP:
                if (socket != null) {
                    socket.sendShort(1);
                }
                break;
            case MENU_LEAVE:
                AppMain.sendRequest(this, 11, true, null);
                break;
            default:
                break;
        }
        refresh();
    }

    /** Dialog 13 (a draw offer) and 18 (a take-back request of args[0]) confirmed, or the chat bar's text. */
    public void onResult(int id, Object data) {
        super.onResult(id, data);
        if (data instanceof String) {
            onTextEntered((String) data);
            return;
        }
        GameSocket socket = AppMain.socket;
        // DialogScreen passes the dialog's args on "yes" and null on "no"
        boolean yes = data != null;
        if (id == 13) {
            if (socket != null) {
                socket.sendBool(yes);
            }
            addLine(yes ? "B\u1ea1n \u0111\u1ed3ng \u00fd h\u00f2a" : "B\u1ea1n t\u1eeb ch\u1ed1i h\u00f2a");
        } else if (id == 18) {
            if (socket != null) {
                socket.sendToggle(yes);
            }
            if (yes) {
                takeBack(((Integer) ((Object[]) data)[0]).intValue());
            }
        }
        refresh();
    }

    protected void onTextEntered(String text) {
        if (inputId == ChatInputScreen.MODE_MESSAGE && text.trim().length() > 0 && AppMain.socket != null) {
            AppMain.socket.sendText(text.trim());
        }
        updateSoftKeys();
    }

    public void update(long elapsed) {
        super.update(elapsed);
        long now = System.currentTimeMillis();
        java.util.Enumeration keys = bubbles.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if (((Long) ((Object[]) bubbles.get(key))[1]).longValue() < now) {
                bubbles.remove(key);
            }
        }
    }

    // ----- painting -----

    public synchronized void paint(Graphics g) {
        paintBackground(g);
        paintTitle(g);
        int lineHeight = AppMain.font.getHeight() + 4;
        paintSeats(g, BAR_HEIGHT, lineHeight, false);
        if (format == CARO) {
            paintCaro(g);
        } else if (format == XIANGQI) {
            paintXiangqi(g);
        } else {
            g.setColor(0xFFFFFF);
            AppMain.font.drawString(g, playing ? "\u0110ang ch\u01a1i" : "\u0110ang ch\u1edd", getWidth() >> 1,
                    getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        int smallHeight = AppMain.smallFont.getHeight();
        int linesTop = getHeight() - BAR_HEIGHT - 2 * smallHeight - 1;
        paintSeats(g, linesTop - lineHeight, lineHeight, true);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < 2 && i < lines.size(); i++) {
            String line = (String) lines.elementAt(lines.size() - Math.min(2, lines.size()) + i);
            AppMain.smallFont.drawText(g, line, 3, linesTop + i * smallHeight, getWidth() - 6, Graphics.LEFT | Graphics.TOP);
        }
        paintBubbles(g, lineHeight, linesTop - lineHeight);
        paintSoftKeys(g);
    }

    /** The seats of one line: the local player's (seat 1) at the bottom, the others at the top. */
    private void paintSeats(Graphics g, int y, int height, boolean bottom) {
        int width = getWidth();
        for (int i = 0; i < guests.size(); i++) {
            RoomPlayer player = (RoomPlayer) guests.elementAt(i);
            if ((player.seat == 1) != bottom) {
                continue;
            }
            int x = seatX(player.seat, width);
            int anchor = player.seat == 2 ? Graphics.LEFT : player.seat == 4 ? Graphics.RIGHT : Graphics.HCENTER;
            String text = player.title + " " + player.name;
            if (playing && player.id == playerToMove && turn > 0) {
                long left = turn - (System.currentTimeMillis() - turnStarted) / 1000;
                text += " (" + Math.max(0, left) + ")";
            }
            int textWidth = Math.min(AppMain.font.stringWidth(text), guests.size() > 2 ? width / 3 : width - 8);
            int boxX = anchor == Graphics.LEFT ? x : anchor == Graphics.RIGHT ? x - textWidth : x - (textWidth >> 1);
            if (playing && player.id == playerToMove) {
                g.setColor(0xED8A2C);
                g.fillRect(boxX - 2, y + 1, textWidth + 4, height - 2);
            }
            g.setColor(player.isHost ? 0xFFFF80 : 0xFFFFFF);
            AppMain.font.drawInColor(g, AppMain.font.truncate(text, textWidth), boxX, y + 2, Graphics.LEFT | Graphics.TOP);
        }
    }

    private static int seatX(int seat, int width) {
        return seat == 2 ? 4 : seat == 4 ? width - 4 : width >> 1;
    }

    private void paintBubbles(Graphics g, int top, int bottom) {
        int width = getWidth();
        for (int i = 0; i < guests.size(); i++) {
            RoomPlayer player = (RoomPlayer) guests.elementAt(i);
            Object[] bubble = (Object[]) bubbles.get(new Integer(player.id));
            if (bubble == null) {
                continue;
            }
            String text = AppMain.smallFont.truncate((String) bubble[0], width - 20);
            int w = AppMain.smallFont.stringWidth(text) + 8;
            int h = AppMain.smallFont.getHeight() + 4;
            int x = Math.max(2, Math.min(width - w - 2, seatX(player.seat, width) - (w >> 1)));
            int y = player.seat == 1 ? bottom - h - 2 : top + BAR_HEIGHT + 2;
            g.setColor(0xFFFFE0);
            g.fillRoundRect(x, y, w, h, 6, 6);
            g.setColor(0x404040);
            g.drawRoundRect(x, y, w, h, 6, 6);
            AppMain.smallFont.drawInColor(g, text, x + 4, y + 2, Graphics.LEFT | Graphics.TOP);
        }
    }

    private void paintCaro(Graphics g) {
        int size = 15 * cell;
        g.setColor(0xF0D9A0);
        g.fillRect(boardX, boardY, size, size);
        g.setColor(0x8B6B3D);
        for (int i = 0; i <= 15; i++) {
            g.drawLine(boardX + i * cell, boardY, boardX + i * cell, boardY + size);
            g.drawLine(boardX, boardY + i * cell, boardX + size, boardY + i * cell);
        }
        for (int x = 0; x < 15; x++) {
            for (int y = 0; y < 15; y++) {
                int stone = caro.get(x, y);
                int left = boardX + x * cell + 2;
                int top = boardY + y * cell + 2;
                int span = cell - 4;
                if (stone == 0) {
                    g.setColor(0xD00000);
                    g.drawLine(left, top, left + span, top + span);
                    g.drawLine(left + span, top, left, top + span);
                } else if (stone == 1) {
                    g.setColor(0x0040C0);
                    g.drawArc(left, top, span, span, 0, 360);
                }
            }
        }
        if (caroMoves.size() > 0) {
            int last = ((Integer) caroMoves.lastElement()).intValue();
            g.setColor(0x00A000);
            g.drawRect(boardX + (last & 0xFF) * cell + 1, boardY + (last >> 8) * cell + 1, cell - 2, cell - 2);
        }
        if (winLine != -1) {
            int startX = winLine & 0xFF;
            int startY = winLine >> 8 & 0xFF;
            int dx = (winLine >> 16 & 15) - 1;
            int dy = (winLine >> 20 & 15) - 1;
            int half = cell >> 1;
            g.setColor(0xFFD000);
            g.drawLine(boardX + startX * cell + half, boardY + startY * cell + half,
                    boardX + (startX + 4 * dx) * cell + half, boardY + (startY + 4 * dy) * cell + half);
        }
        paintCursor(g);
    }

    private void paintXiangqi(Graphics g) {
        int half = cell >> 1;
        g.setColor(0xF0D9A0);
        g.fillRect(boardX, boardY, 9 * cell, 10 * cell);
        g.setColor(0x8B6B3D);
        int left = boardX + half;
        int top = boardY + half;
        for (int row = 0; row < 10; row++) {
            g.drawLine(left, top + row * cell, left + 8 * cell, top + row * cell);
        }
        for (int column = 0; column < 9; column++) {
            int x = left + column * cell;
            if (column == 0 || column == 8) {
                g.drawLine(x, top, x, top + 9 * cell);
            } else {
                // The river between rows 4 and 5 cuts the inner lines.
                g.drawLine(x, top, x, top + 4 * cell);
                g.drawLine(x, top + 5 * cell, x, top + 9 * cell);
            }
        }
        for (int palace = 0; palace < 2; palace++) {
            int y = top + palace * 7 * cell;
            g.drawLine(left + 3 * cell, y, left + 5 * cell, y + 2 * cell);
            g.drawLine(left + 5 * cell, y, left + 3 * cell, y + 2 * cell);
        }
        for (int row = 0; row < 10; row++) {
            for (int column = 0; column < 9; column++) {
                int square = boardSquare(column, row);
                int x = left + column * cell;
                int y = top + row * cell;
                BaseCellSelector piece = chess.pieceAt(square);
                if (piece != null) {
                    g.setColor(square == picked ? 0xA0FFA0 : 0xFFF0D0);
                    g.fillArc(x - half + 1, y - half + 1, cell - 2, cell - 2, 0, 360);
                    g.setColor(piece.getOwner() == 1 ? 0xD00000 : 0x000000);
                    g.drawArc(x - half + 1, y - half + 1, cell - 2, cell - 2, 0, 360);
                    AppMain.smallFont.drawInColor(g, pieceLetter(piece.getPieceType()), x, y, Graphics.HCENTER | Graphics.VCENTER);
                }
                for (int i = 0; i < targets.length; i++) {
                    if (targets[i] == square) {
                        g.setColor(0x00A000);
                        g.fillArc(x - 3, y - 3, 6, 6, 0, 360);
                    }
                }
            }
        }
        paintCursor(g);
    }

    private static String pieceLetter(int type) {
        switch (type) {
            case 0:
                return "T";
            case 1:
                return "S";
            case 4:
                return "X";
            default:
                return "?";
        }
    }

    private void paintCursor(Graphics g) {
        if (watchedPlayerId != -1) {
            return;
        }
        g.setColor(0x00C000);
        g.drawRect(boardX + cursorColumn * cell, boardY + cursorRow * cell, cell - 1, cell - 1);
        g.drawRect(boardX + cursorColumn * cell + 1, boardY + cursorRow * cell + 1, cell - 3, cell - 3);
    }

    public static void cinitclone() {
        gameNames = new String[] { "Caro", "C\u1edd t\u01b0\u1edbng", "C\u1edd vua", "Ti\u1ebfn l\u00ean", "Ph\u1ecfm", "Ch\u1eafn" };
        seatCounts = new byte[] { 2, 2, 2, 4, 4, 4 };
        gameFlags = new byte[] { FLAG_BOT | FLAG_RESULT, FLAG_RESULT, FLAG_RESULT, FLAG_RESULT, FLAG_RESULT, FLAG_RESULT };
        watchedPlayerId = -1;
    }

    public static void clears() {
        instance = null;
        gameNames = null;
        seatCounts = null;
        gameFlags = null;
    }
}
