// STAND-IN: part of the stand-in game server (stubs/), not of the product. The real game server
// is not available; this part keeps the rooms, tables, seats and games of the stand-in.
package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Rooms, tables and games: room lists (2), entering a room (3) and its players (4), who sits at a
 * table (51), room chat (26), finding (10), creating (16) and joining (12) or watching (41) a table,
 * invitations (7, 8, 9), play against the computer (36), top players (45), game guides (46), player
 * search (28), and at a table: ready (43), moves (14), chat (17), give up / draw / take-back
 * (48, 44, 39) and leaving (11). The server referees Caro (15x15, five in a row, a five blocked at
 * both ends does not count, a full board is a draw) and Xiangqi with the pieces the client knows
 * (general, advisor, chariot); the computer "Máy" plays Caro.
 */
public final class Tables {
    static final int CARO = 1;
    static final int XIANGQI = 2;
    private static final int GAMES = 13;
    private static final int PAGE = 10;
    /**
     * Group and bet level of the rooms of every game: two normal, two upper, two VIP rooms. The
     * client reads the bet level as a signed 16-bit value (RoomInfo.betLevel), so each stays below 32768.
     */
    private static final int[] ROOM_GROUPS = {1, 1, 2, 2, 3, 3};
    private static final int[] ROOM_BETS = {100, 500, 1000, 5000, 10000, 20000};
    private static final int ROOM_CAPACITY = 50;
    /** The client's seat count (RoomFormat.getSeatCount): 2 for games 1-3, else 4. */
    private static final int[] SEATS = {2, 2, 2, 4, 4, 4};
    private static final String[] NAMES = {"Caro", "C\u1edd t\u01b0\u1edbng", "C\u1edd vua", "Ti\u1ebfn l\u00ean", "Ph\u1ecfm", "Ch\u1eafn"};

    private final GameServer server;
    private final Map<Integer, Player> players = new HashMap<>();
    private final Map<Integer, Room> rooms = new HashMap<>();
    private final Random random = new Random();
    private int nextTable = 1;

    /** One logged-in account as the tables see it. */
    final class Player {
        final Accounts.Account account;
        GameServer.Session session;
        Room room;
        Table table;
        boolean watching;
        boolean ready;
        /** Wins, losses and draws per game (index game - 1). */
        final int[][] stats = new int[GAMES][3];

        Player(Accounts.Account account) {
            this.account = account;
        }

        /** 0 offline, 1 free, 2 at a table that can be joined, 3 playing or watching. */
        int state() {
            if (session == null || !session.isOpen()) {
                return 0;
            }
            if (table == null) {
                return 1;
            }
            return !watching && !table.playing && table.freeSeat() >= 0 ? 2 : 3;
        }
    }

    final class Room {
        final int id;
        final int game;
        final int group;
        final int betLevel;
        final List<Player> members = new ArrayList<>();
        final List<Table> tables = new ArrayList<>();

        Room(int id, int game, int group, int betLevel) {
            this.id = id;
            this.game = game;
            this.group = group;
            this.betLevel = betLevel;
        }
    }

    /** A table; seats[i] is server seat i + 1. */
    final class Table {
        final int id = nextTable++;
        final int game;
        final Room room;
        final Player[] seats;
        final List<Player> watchers = new ArrayList<>();
        final boolean bot;
        int bet;
        String password = "";
        Player host;
        boolean playing;
        /** The moves of the game, two bytes each as the client sends them. */
        final List<int[]> moves = new ArrayList<>();
        /** Caro: -1 empty, else the index (0 first mover) of the stone's player. */
        final int[][] caro = new int[15][15];
        /** Xiangqi: type * 2 + side + 1 per square, 0 empty. */
        final int[] chess = new int[160];
        /** Seat index of the player who moved first and of the one to move; -1 = the computer. */
        int first;
        int mover;
        boolean botFirst;
        /** A draw offer or take-back request waiting for the other player: its asker. */
        Player drawAsker;
        Player undoAsker;

        Table(int game, Room room, int seatCount, boolean bot) {
            this.game = game;
            this.room = room;
            this.seats = new Player[seatCount];
            this.bot = bot;
        }

        int freeSeat() {
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] == null) {
                    return i;
                }
            }
            return -1;
        }

        int seated() {
            int n = 0;
            for (Player p : seats) {
                if (p != null) {
                    n++;
                }
            }
            return n;
        }

        int seatOf(Player player) {
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] == player) {
                    return i;
                }
            }
            return -1;
        }

        List<Player> everyone() {
            List<Player> all = new ArrayList<>();
            for (Player p : seats) {
                if (p != null) {
                    all.add(p);
                }
            }
            all.addAll(watchers);
            return all;
        }

        /** The next seated player after seat index from. */
        int nextSeat(int from) {
            for (int i = 1; i <= seats.length; i++) {
                int seat = (from + i) % seats.length;
                if (seats[seat] != null) {
                    return seat;
                }
            }
            return from;
        }

        int moverId() {
            return !playing ? -1 : mover < 0 ? -1 : seats[mover].account.id;
        }
    }

    Tables(GameServer server) {
        this.server = server;
        server.on(2, this::roomList);
        server.on(3, this::enterRoom);
        server.on(4, this::roomPlayers);
        server.on(51, this::tablePlayers);
        server.on(26, this::roomChat);
        server.on(10, this::findTable);
        server.on(16, this::createTable);
        server.on(12, this::joinTable);
        server.on(41, this::watchTable);
        server.on(7, this::invite);
        server.on(8, this::cancelInvite);
        server.on(9, this::answerInvite);
        server.on(36, this::playComputer);
        server.on(45, this::topPlayers);
        server.on(46, this::guide);
        server.on(28, this::search);
        server.on(43, this::ready);
        server.on(14, this::move);
        server.on(17, this::tableChat);
        server.on(48, this::ask);
        server.on(44, this::answerDraw);
        server.on(39, this::answerUndo);
        server.on(11, this::leaveTable);
    }

    // ----- state the tests and other parts may look at -----

    /** The room the account is in, -1 for none. */
    public synchronized int roomOf(int accountId) {
        Player p = players.get(accountId);
        return p == null || p.room == null ? -1 : p.room.id;
    }

    /** The number of the table the account sits at or watches, -1 for none. */
    public synchronized int tableOf(int accountId) {
        Table t = table(accountId);
        return t == null ? -1 : t.id;
    }

    private Table table(int accountId) {
        Player p = players.get(accountId);
        return p == null ? null : p.table;
    }

    /** The moves made at the account's table so far, two values each. */
    public synchronized List<int[]> movesAt(int accountId) {
        Table t = table(accountId);
        return t == null ? new ArrayList<>() : new ArrayList<>(t.moves);
    }

    /**
     * Puts a Caro position on the account's table, as the moves so far (x, y each, the first
     * mover's first), and sends the table to everyone there again (4131), the next move to the
     * player whose turn it is then.
     */
    public synchronized void loadCaro(int accountId, int[][] moves) throws IOException {
        Table t = table(accountId);
        clearBoard(t);
        for (int[] m : moves) {
            t.caro[m[0]][m[1]] = t.moves.size() & 1;
            t.moves.add(m);
        }
        t.mover = (t.moves.size() & 1) == 0 ? t.first : t.nextSeat(t.first);
        for (Player p : t.everyone()) {
            push(p, tableReply(t, p));
        }
    }

    // ----- players -----

    private Player player(GameServer.Session session, Request request) throws IOException {
        if (session.account == null) {
            session.message(request, "B\u1ea1n ch\u01b0a \u0111\u0103ng nh\u1eadp.");
            return null;
        }
        Player p = players.get(session.account.id);
        if (p == null) {
            p = new Player(session.account);
            players.put(session.account.id, p);
        }
        p.session = session;
        sweep();
        return p;
    }

    /** The player of an account with its open connection, if it has one; null for no such account. */
    private Player target(int accountId) {
        Player m = players.get(accountId);
        if (m == null || m.state() == 0) {
            Accounts.Account account = server.accounts.find(accountId);
            if (account == null) {
                return null;
            }
            if (m == null) {
                m = new Player(account);
                players.put(accountId, m);
            }
            for (GameServer.Session session : server.sessionsOf(accountId)) {
                if (session.isOpen()) {
                    m.session = session;
                }
            }
        }
        return m;
    }

    /** Players whose connection closed leave their tables and rooms. */
    private void sweep() {
        for (Player m : players.values()) {
            if ((m.table != null || m.room != null) && m.state() == 0) {
                leaveRoom(m);
            }
        }
    }

    /** Sends to a player without a request to answer; a closed connection marks him offline. */
    private void push(Player p, Reply reply) {
        if (p.session == null) {
            return;
        }
        try {
            p.session.send(reply, 0, -1);
        } catch (IOException e) {
            p.session = null;
        }
    }

    private static void ack(GameServer.Session session, Request request) throws IOException {
        session.answer(request, Reply.message(0, ""));
    }

    static int seatCount(int game) {
        return game >= 1 && game <= SEATS.length ? SEATS[game - 1] : 2;
    }

    static String gameName(int game) {
        return game >= 1 && game <= NAMES.length ? NAMES[game - 1] : "Tr\u00f2 ch\u01a1i " + game;
    }

    private static String money(int value) {
        String digits = String.valueOf(Math.abs(value));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                text.append('.');
            }
            text.append(digits.charAt(i));
        }
        return (value < 0 ? "-" : "") + text + "$";
    }

    // ----- rooms -----

    private List<Room> roomsOf(int game) {
        List<Room> list = new ArrayList<>();
        for (int i = 0; i < ROOM_GROUPS.length; i++) {
            int id = game * 100 + i + 1;
            Room room = rooms.get(id);
            if (room == null) {
                room = new Room(id, game, ROOM_GROUPS[i], ROOM_BETS[i]);
                rooms.put(id, room);
            }
            list.add(room);
        }
        return list;
    }

    /** Request 2 [b game]: the rooms of a game (4100); leaves the room and table the player was in. */
    private synchronized void roomList(GameServer.Session session, Request request) throws IOException {
        int game = request.readByte();
        Player p = player(session, request);
        if (p == null) {
            return;
        }
        if (game < 1 || game > GAMES) {
            session.message(request, "Tr\u00f2 ch\u01a1i n\u00e0y ch\u01b0a m\u1edf.");
            return;
        }
        leaveRoom(p);
        List<Room> list = roomsOf(game);
        Reply reply = new Reply(4100).putShort(list.size());
        for (Room room : list) {
            int fill = room.members.size() * 3;
            reply.putShort(room.id).putShort(room.members.size()).putShort(room.tables.size()).putShort(room.betLevel)
                    .putByte(fill >= ROOM_CAPACITY * 3 ? 2 : fill >= ROOM_CAPACITY * 2 ? 1 : 0).putByte(room.group);
        }
        session.answer(request, reply.putByte(game));
    }

    /** Request 3 [s room]: enters a room: its tables (4105), then its players (4136). */
    private synchronized void enterRoom(GameServer.Session session, Request request) throws IOException {
        int roomId = request.readShort();
        Player p = player(session, request);
        if (p == null) {
            return;
        }
        if (roomId / 100 >= 1 && roomId / 100 <= GAMES) {
            roomsOf(roomId / 100);
        }
        Room room = rooms.get(roomId);
        if (room == null) {
            session.message(request, "Ph\u00f2ng kh\u00f4ng t\u1ed3n t\u1ea1i.");
            return;
        }
        if (room.group == 3 && (p.account.flags & 0x20) == 0) {
            session.message(request, "Ph\u00f2ng VIP ch\u1ec9 d\u00e0nh cho t\u00e0i kho\u1ea3n \u0111\u00e3 k\u00edch ho\u1ea1t.");
            return;
        }
        if (room.members.size() >= ROOM_CAPACITY) {
            session.message(request, "Ph\u00f2ng \u0111\u00e3 \u0111\u1ea7y.");
            return;
        }
        leaveRoom(p);
        p.room = room;
        room.members.add(p);
        session.answer(request, tablesReply(room), lobbyReply(p));
    }

    private void leaveRoom(Player p) {
        leave(p);
        if (p.room != null) {
            p.room.members.remove(p);
            p.room = null;
        }
    }

    /** 4105: the tables of a room. */
    private Reply tablesReply(Room room) {
        Reply reply = new Reply(4105).putShort(room.tables.size());
        for (Table t : room.tables) {
            reply.putInt(t.id).putShort(t.id).putInt(t.bet).putShort(t.seated())
                    .putByte(t.password.isEmpty() ? 0 : 1).putByte(t.playing ? 1 : 0).putByte(0);
        }
        return reply;
    }

    /** The room's tables again to those in its lobby (not at a table). */
    private void pushTables(Room room) {
        if (room == null) {
            return;
        }
        for (Player m : room.members) {
            if (m.table == null) {
                push(m, tablesReply(room));
            }
        }
    }

    /** 4136: the room lobby with its players. */
    private Reply lobbyReply(Player p) {
        int[] s = p.stats[p.room.game - 1];
        Reply reply = new Reply(4136).putShort(s[0]).putShort(p.room.id).putByte(Math.min(s[1], 127))
                .putShort(p.room.members.size());
        for (Player m : p.room.members) {
            reply.putInt(m.account.id).putString(m.account.nick).putByte(m.state()).putString(money(m.account.points))
                    .putByte(m.table != null ? m.table.game : 0).putByte(level(m));
        }
        return reply;
    }

    private static int level(Player p) {
        return Math.max(1, Math.min(9, p.account.level));
    }

    /** 4101 player rows (GuildInfo as Packet2 reads them). */
    private Reply playerRows(int pageCount, int selected, List<Player> rows, int game) {
        Reply reply = new Reply(4101).putInt(pageCount).putInt(selected).putShort(rows.size());
        for (Player m : rows) {
            int[] s = m.stats[Math.max(0, game - 1)];
            reply.putInt(m.account.id).putString(m.account.nick).putByte(m.state()).putByte(m.table != null ? m.table.game : 0)
                    .putByte(Math.min(127, rank(m, game))).putInt(m.account.points).putInt(-1)
                    .putString("Th\u1eafng " + s[0] + " - Thua " + s[1]).putByte(0).putByte(level(m));
        }
        return reply;
    }

    /** Request 4 [i room]: the room's players (4101). */
    private synchronized void roomPlayers(GameServer.Session session, Request request) throws IOException {
        Room room = rooms.get(request.readInt());
        Player p = player(session, request);
        if (p == null) {
            return;
        }
        List<Player> rows = room == null ? new ArrayList<>() : room.members;
        session.answer(request, playerRows(1, rows.indexOf(p), rows, room == null ? 0 : room.game));
    }

    /** Request 51 [i table]: who sits at a table (4101). */
    private synchronized void tablePlayers(GameServer.Session session, Request request) throws IOException {
        int id = request.readInt();
        Player p = player(session, request);
        if (p == null) {
            return;
        }
        Table t = p.room == null ? null : findTable(p.room, id);
        if (t == null) {
            session.message(request, "B\u00e0n n\u00e0y kh\u00f4ng c\u00f2n n\u1eefa.");
            return;
        }
        List<Player> rows = new ArrayList<>();
        for (Player m : t.seats) {
            if (m != null) {
                rows.add(m);
            }
        }
        session.answer(request, playerRows(1, -1, rows, t.game));
    }

    private static Table findTable(Room room, int id) {
        for (Table t : room.tables) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    /** Request 26 [S text]: a line of room chat to everyone in the lobby (4118). */
    private synchronized void roomChat(GameServer.Session session, Request request) throws IOException {
        String text = request.readString();
        Player p = player(session, request);
        if (p == null) {
            return;
        }
        if (p.room == null) {
            ack(session, request);
            return;
        }
        Calendar now = Calendar.getInstance();
        Reply line = new Reply(4118).putInt(p.account.id).putString(p.account.nick).putByte(0).putString(text)
                .putByte(now.get(Calendar.HOUR_OF_DAY)).putByte(now.get(Calendar.MINUTE));
        for (Player m : p.room.members) {
            if (m != p && m.table == null) {
                push(m, line);
            }
        }
        session.answer(request, line);
    }

    // ----- getting to a table -----

    /** The room a player without one is put in to play game: the first normal room. */
    private Room roomFor(Player p, int game) {
        if (p.room != null && p.room.game == game) {
            return p.room;
        }
        leaveRoom(p);
        Room room = roomsOf(game).get(0);
        p.room = room;
        room.members.add(p);
        return room;
    }

    /** Request 10 [b game, s table]: a waiting table of the room with a free seat, or a new one. */
    private synchronized void findTable(GameServer.Session session, Request request) throws IOException {
        int game = request.readByte();
        request.readShort();
        Player p = player(session, request);
        if (p == null) {
            return;
        }
        leave(p);
        Room room = roomFor(p, game);
        Table found = null;
        for (Table t : room.tables) {
            if (!t.playing && t.password.isEmpty() && t.freeSeat() >= 0
                    && (found == null || t.seated() > found.seated()) && p.account.points >= t.bet) {
                found = t;
            }
        }
        if (found == null) {
            if (p.account.points < room.betLevel) {
                session.message(request, "B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 ch\u01a1i trong ph\u00f2ng n\u00e0y.");
                return;
            }
            found = newTable(room, game, seatCount(game), room.betLevel, "");
        }
        sit(found, p, session, request);
    }

    private Table newTable(Room room, int game, int seatCount, int bet, String password) {
        Table t = new Table(game, room, seatCount, false);
        t.bet = bet;
        t.password = password;
        clearBoard(t);
        if (room != null) {
            room.tables.add(t);
        }
        return t;
    }

    /** Request 16 [i bet, S password, b players]: a new table in the player's room. */
    private synchronized void createTable(GameServer.Session session, Request request) throws IOException {
        int bet = request.readInt();
        String password = request.readString();
        int count = request.readByte();
        Player p = player(session, request);
        if (p == null) {
            return;
        }
        if (p.room == null) {
            session.message(request, "B\u1ea1n ch\u01b0a v\u00e0o ph\u00f2ng n\u00e0o.");
            return;
        }
        String problem = checkBet(p, p.room, bet);
        if (problem != null) {
            session.message(request, problem);
            return;
        }
        leave(p);
        int seats = Math.max(2, Math.min(seatCount(p.room.game), count));
        sit(newTable(p.room, p.room.game, seats, bet, password), p, session, request);
    }

    private static String checkBet(Player p, Room room, int bet) {
        int min = room == null ? 0 : room.betLevel;
        if (bet < min) {
            return "Ti\u1ec1n c\u01b0\u1ee3c t\u1ed1i thi\u1ec3u c\u1ee7a ph\u00f2ng l\u00e0 " + money(min) + ".";
        }
        if (bet > p.account.points) {
            return "B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 \u0111\u1eb7t c\u01b0\u1ee3c " + money(bet) + ".";
        }
        return null;
    }

    /**
     * Seats p (answering request): the whole table to him (4131 and 4121), the newcomer to the
     * others (4132), the tables to the room.
     */
    private void sit(Table t, Player p, GameServer.Session session, Request request) throws IOException {
        int seat = seat(t, p);
        Reply joined = new Reply(4132);
        putPlayer(joined, p, seat);
        for (Player m : t.everyone()) {
            if (m != p) {
                push(m, joined);
            }
        }
        session.answer(request, tableReply(t, p), tableInfo(t));
        pushTables(t.room);
    }

    /** Puts p on the first free seat; returns its index. */
    private static int seat(Table t, Player p) {
        int seat = t.freeSeat();
        t.seats[seat] = p;
        p.table = t;
        p.watching = false;
        p.ready = false;
        if (t.host == null) {
            t.host = p;
        }
        return seat;
    }

    private static void putPlayer(Reply reply, Player m, int seat) {
        reply.putInt(m.account.id).putString(m.account.nick).putByte(0).putByte(0).putInt(m.account.points)
                .putInt(m.account.level).putByte(seat + 1).putByte(0).putByte(0).putShort(0);
    }

    /** 4131: the whole table as the player sees it. */
    private Reply tableReply(Table t, Player p) {
        int[] s = p.stats[t.game - 1];
        byte[] board = boardData(t);
        Reply reply = new Reply(4131).putByte(t.game).putShort(t.room == null ? 0 : t.room.id).putShort(s[0])
                .putInt(t.host == null ? -1 : t.host.account.id).putShort(0).putInt(t.id).putByte(0).putByte(0)
                .putInt(t.moverId()).putByte(t.playing ? 1 : 0).putShort(board.length).putRaw(board)
                .putShort(t.seated());
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] != null) {
                putPlayer(reply, t.seats[i], i);
            }
        }
        return reply.putByte(Math.min(127, s[1]));
    }

    /** 4121: table number, state, [bet, password flag], host. */
    private static Reply tableInfo(Table t) {
        return new Reply(4121).putInt(t.id).putByte(t.playing ? 1 : 0).putByte(5).putInt(t.bet)
                .putByte(t.password.isEmpty() ? 0 : 1).putInt(t.host == null ? -1 : t.host.account.id);
    }

    /** The position of a game in progress: Board.load's 61 bytes, or the Xiangqi pieces. */
    private static byte[] boardData(Table t) {
        if (!t.playing || t.moves.isEmpty() && t.game != XIANGQI) {
            return new byte[0];
        }
        if (t.game == CARO) {
            byte[] data = new byte[61];
            int[] last = t.moves.get(t.moves.size() - 1);
            int[] prev = t.moves.size() > 1 ? t.moves.get(t.moves.size() - 2) : last;
            data[0] = (byte) last[0];
            data[1] = (byte) last[1];
            data[2] = (byte) prev[0];
            data[3] = (byte) prev[1];
            for (int i = 0; i < 225; i++) {
                int cell = t.caro[i % 15][i / 15];
                int value = cell < 0 ? 2 : cell;
                data[4 + i / 4] |= (byte) (value << (6 - 2 * (i % 4)));
            }
            return data;
        }
        if (t.game == XIANGQI) {
            List<Byte> data = new ArrayList<>();
            data.add((byte) ((t.moves.size() & 1) == 0 ? 1 : 0));
            for (int square = 0; square < 160; square++) {
                if (t.chess[square] != 0) {
                    data.add((byte) ((t.chess[square] - 1) >> 1));
                    data.add((byte) ((t.chess[square] - 1) & 1));
                    data.add((byte) square);
                }
            }
            byte[] bytes = new byte[data.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = data.get(i);
            }
            return bytes;
        }
        return new byte[0];
    }

    /** Request 12 [i player, S password, b game]: joins the table of that player. */
    private synchronized void joinTable(GameServer.Session session, Request request) throws IOException {
        int targetId = request.readInt();
        String password = request.readString();
        request.readByte();
        Player p = player(session, request);
        if (p == null) {
            return;
        }
        Player target = target(targetId);
        Table t = target == null || target.watching ? null : target.table;
        if (t == null || t.bot) {
            session.message(request, "Ng\u01b0\u1eddi ch\u01a1i n\u00e0y kh\u00f4ng ng\u1ed3i \u1edf b\u00e0n n\u00e0o.");
        } else if (t == p.table) {
            session.answer(request, tableReply(t, p), tableInfo(t));
        } else if (t.playing || t.freeSeat() < 0) {
            session.message(request, "B\u00e0n \u0111ang ch\u01a1i ho\u1eb7c \u0111\u00e3 \u0111\u1ee7 ng\u01b0\u1eddi.");
        } else if (!t.password.isEmpty() && password.isEmpty()) {
            // Code 19 asks the client for the table's password
            session.answer(request, Reply.message(19, ""));
        } else if (!t.password.equals(password)) {
            session.message(request, "M\u1eadt kh\u1ea9u b\u00e0n kh\u00f4ng \u0111\u00fang.");
        } else if (p.account.points < t.bet) {
            session.message(request, "B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 v\u00e0o b\u00e0n n\u00e0y.");
        } else {
            leave(p);
            if (t.room != null && p.room != t.room) {
                leaveRoom(p);
                p.room = t.room;
                t.room.members.add(p);
            }
            sit(t, p, session, request);
        }
    }

    /** Request 41 [i player, b game]: watches the table of that player. */
    private synchronized void watchTable(GameServer.Session session, Request request) throws IOException {
        Player target = target(request.readInt());
        request.readByte();
        Player p = player(session, request);
        if (p == null) {
            return;
        }
        Table t = target == null ? null : target.table;
        if (t == null || t.bot) {
            session.message(request, "Ng\u01b0\u1eddi ch\u01a1i n\u00e0y kh\u00f4ng ng\u1ed3i \u1edf b\u00e0n n\u00e0o.");
            return;
        }
        leave(p);
        p.table = t;
        p.watching = true;
        t.watchers.add(p);
        session.answer(request, tableReply(t, p), tableInfo(t));
    }

    // ----- invitations -----

    /** An invitation waiting for its answer: the inviter's request 7 is answered with it. */
    private final class Invite {
        final Player inviter;
        final GameServer.Session session;
        final Request request;
        final int bet;
        final int game;
        final int count;

        Invite(Player inviter, GameServer.Session session, Request request, int bet, int game, int count) {
            this.inviter = inviter;
            this.session = session;
            this.request = request;
            this.bet = bet;
            this.game = game;
            this.count = count;
        }
    }

    /** Invited account id -> the invitation. */
    private final Map<Integer, Invite> invites = new HashMap<>();

    /** Request 7 [i target (-1 anybody free in the game), i bet, b game, b players]. */
    private synchronized void invite(GameServer.Session session, Request request) throws IOException {
        int targetId = request.readInt();
        int bet = request.readInt();
        int game = request.readByte();
        int count = request.readByte();
        Player p = player(session, request);
        if (p == null) {
            return;
        }
        Player target = targetId == -1 ? randomFree(p, game) : target(targetId);
        if (targetId == -1 && target == null) {
            session.message(request, "Hi\u1ec7n kh\u00f4ng c\u00f3 ng\u01b0\u1eddi ch\u01a1i n\u00e0o r\u1ea3nh.");
        } else if (target == null || target == p || target.session == null) {
            session.message(request, "Ng\u01b0\u1eddi ch\u01a1i n\u00e0y kh\u00f4ng online.");
        } else if (target.table != null || invites.containsKey(target.account.id)) {
            session.message(request, target.account.nick + " \u0111ang b\u1eadn.");
        } else if (bet < 0 || bet > p.account.points || bet > target.account.points) {
            session.message(request, "Ti\u1ec1n c\u01b0\u1ee3c v\u01b0\u1ee3t qu\u00e1 s\u1ed1 ti\u1ec1n c\u1ee7a ng\u01b0\u1eddi ch\u01a1i.");
        } else {
            invites.put(target.account.id, new Invite(p, session, request, bet, game, count));
            push(target, new Reply(4104).putInt(p.account.id).putString(p.account.nick).putInt(bet).putByte(game)
                    .putByte(count));
        }
    }

    /** A free player (in a room of the game, not at a table, not invited) other than p. */
    private Player randomFree(Player p, int game) {
        List<Player> free = new ArrayList<>();
        for (Player m : players.values()) {
            if (m != p && m.session != null && m.table == null && m.room != null && m.room.game == game
                    && !invites.containsKey(m.account.id)) {
                free.add(m);
            }
        }
        return free.isEmpty() ? null : free.get(random.nextInt(free.size()));
    }

    /** Request 8 [i target]: the inviter withdrew the invitation. */
    private synchronized void cancelInvite(GameServer.Session session, Request request) throws IOException {
        int targetId = request.readInt();
        Invite invite = invites.get(targetId);
        if (invite != null && invite.session == session) {
            invites.remove(targetId);
        }
        ack(session, request);
    }

    /** Request 9 [i inviter, b accepted]: both get the new table, or the inviter the refusal. */
    private synchronized void answerInvite(GameServer.Session session, Request request) throws IOException {
        int inviterId = request.readInt();
        boolean accepted = request.readByte() != 0;
        Player p = player(session, request);
        if (p == null) {
            return;
        }
        Invite invite = invites.get(p.account.id);
        if (invite == null || invite.inviter.account.id != inviterId) {
            session.message(request, "L\u1eddi m\u1eddi kh\u00f4ng c\u00f2n hi\u1ec7u l\u1ef1c.");
            return;
        }
        invites.remove(p.account.id);
        Player inviter = invite.inviter;
        if (!accepted || inviter.session != invite.session || inviter.table != null) {
            if (inviter.session == invite.session) {
                invite.session.message(invite.request, p.account.nick + " t\u1eeb ch\u1ed1i l\u1eddi m\u1eddi.");
            }
            ack(session, request);
            return;
        }
        leave(p);
        Room room = inviter.room != null && inviter.room.game == invite.game ? inviter.room : roomFor(p, invite.game);
        if (inviter.room != room) {
            leaveRoom(inviter);
            inviter.room = room;
            room.members.add(inviter);
        }
        if (p.room != room) {
            leaveRoom(p);
            p.room = room;
            room.members.add(p);
        }
        Table t = newTable(room, invite.game, Math.max(2, Math.min(seatCount(invite.game), invite.count)), invite.bet, "");
        seat(t, inviter);
        seat(t, p);
        invite.session.answer(invite.request, tableReply(t, inviter), tableInfo(t));
        session.answer(request, tableReply(t, p), tableInfo(t));
        pushTables(room);
    }

    // ----- against the computer -----

    /** Request 36 [b game]: a table with the computer (4122); only Caro has one. */
    private synchronized void playComputer(GameServer.Session session, Request request) throws IOException {
        int game = request.readByte();
        Player p = player(session, request);
        if (p == null) {
            return;
        }
        if (game != CARO) {
            session.message(request, "Hi\u1ec7n t\u1ea1i ch\u01b0a c\u00f3 bot cho tr\u00f2 ch\u01a1i n\u00e0y.");
            return;
        }
        leave(p);
        Table t = new Table(game, null, 1, true);
        t.seats[0] = p;
        t.host = p;
        p.table = t;
        p.watching = false;
        startComputerGame(t, session, request);
    }

    /** 4122 [b 0 = the player moves first, b n, data]; the computer moves first every other game. */
    private void startComputerGame(Table t, GameServer.Session session, Request request) throws IOException {
        clearBoard(t);
        t.playing = true;
        t.first = t.botFirst ? -1 : 0;
        t.mover = t.first;
        session.answer(request, new Reply(4122).putByte(t.botFirst ? 1 : 0).putByte(0));
        if (t.botFirst) {
            botMove(t);
        }
        t.botFirst = !t.botFirst;
    }

    /** The computer's Caro move: a win, else a block, else next to the last stone, else the centre. */
    private void botMove(Table t) throws IOException {
        int[] cell = t.moves.isEmpty() ? new int[] {7, 7} : null;
        for (int pass = 0; pass < 2 && cell == null; pass++) {
            int stone = pass == 0 ? stoneOf(t, -1) : stoneOf(t, 0);
            for (int x = 0; x < 15 && cell == null; x++) {
                for (int y = 0; y < 15 && cell == null; y++) {
                    if (t.caro[x][y] == -1) {
                        t.caro[x][y] = stone;
                        if (caroWins(t.caro, x, y)) {
                            cell = new int[] {x, y};
                        }
                        t.caro[x][y] = -1;
                    }
                }
            }
        }
        if (cell == null) {
            int[] last = t.moves.get(t.moves.size() - 1);
            int best = Integer.MAX_VALUE;
            for (int x = 0; x < 15; x++) {
                for (int y = 0; y < 15; y++) {
                    int distance = Math.max(Math.abs(x - last[0]), Math.abs(y - last[1])) * 100 + Math.abs(x - 7) + Math.abs(y - 7);
                    if (t.caro[x][y] == -1 && distance < best) {
                        best = distance;
                        cell = new int[] {x, y};
                    }
                }
            }
        }
        playCaro(t, null, -1, cell[0], cell[1], null, null);
    }

    /** The stone value of seat index seat (-1 the computer): 0 for the first mover, else 1. */
    private static int stoneOf(Table t, int seat) {
        return seat == t.first ? 0 : 1;
    }

    // ----- at the table -----

    private void clearBoard(Table t) {
        t.moves.clear();
        t.drawAsker = null;
        t.undoAsker = null;
        for (int[] column : t.caro) {
            java.util.Arrays.fill(column, -1);
        }
        java.util.Arrays.fill(t.chess, 0);
        for (int side = 0; side < 2; side++) {
            int row = side == 1 ? 9 : 0;
            t.chess[row * 16] = 4 * 2 + side + 1;
            t.chess[row * 16 + 8] = 4 * 2 + side + 1;
            t.chess[row * 16 + 3] = 2 + side + 1;
            t.chess[row * 16 + 5] = 2 + side + 1;
            t.chess[row * 16 + 4] = side + 1;
        }
    }

    private Player seatedPlayer(GameServer.Session session, Request request) throws IOException {
        Player p = player(session, request);
        if (p != null && (p.table == null || p.watching)) {
            ack(session, request);
            return null;
        }
        return p;
    }

    /** Request 43: ready; the game starts when every seat of the table is taken and ready. */
    private synchronized void ready(GameServer.Session session, Request request) throws IOException {
        Player p = seatedPlayer(session, request);
        if (p == null) {
            return;
        }
        Table t = p.table;
        if (t.bot) {
            if (t.playing) {
                ack(session, request);
            } else {
                startComputerGame(t, session, request);
            }
            return;
        }
        if (t.game != CARO && t.game != XIANGQI) {
            session.message(request, "M\u00e1y ch\u1ee7 th\u1eed ch\u01b0a c\u00f3 lu\u1eadt cho " + gameName(t.game) + ".");
            return;
        }
        p.ready = true;
        boolean all = t.freeSeat() < 0 && !t.playing;
        for (Player m : t.seats) {
            all &= m != null && m.ready;
        }
        if (!all) {
            ack(session, request);
            return;
        }
        clearBoard(t);
        t.playing = true;
        t.first = t.seatOf(t.host);
        t.mover = t.first;
        for (Player m : t.everyone()) {
            Reply start = gameStart(t, m);
            Reply turn = new Reply(4106).putInt(t.moverId());
            if (m == p) {
                session.answer(request, start, turn);
            } else if (!m.watching) {
                push(m, start);
                push(m, turn);
            } else {
                push(m, tableReply(t, m));
            }
        }
        pushTables(t.room);
    }

    /** 4109: a new game for a seated player. */
    private static Reply gameStart(Table t, Player m) {
        int[] s = m.stats[t.game - 1];
        return new Reply(4109).putShort(t.room == null ? 0 : t.room.id).putShort(s[0]).putShort(0).putInt(m.account.points).putByte(Math.min(127, s[2]))
                .putInt(0);
    }

    /** Request 14 [b game, b moves so far, bytes move]: a move, echoed to the table as 4108. */
    private synchronized void move(GameServer.Session session, Request request) throws IOException {
        request.readByte();
        int count = request.readByte() & 0xFF;
        byte[] data = request.readBytes();
        Player p = seatedPlayer(session, request);
        if (p == null) {
            return;
        }
        Table t = p.table;
        int seat = t.seatOf(p);
        if (!t.playing || seat != t.mover || data.length < 2 || count != (t.moves.size() & 0xFF)) {
            session.message(request, "Ch\u01b0a \u0111\u1ebfn l\u01b0\u1ee3t c\u1ee7a b\u1ea1n.");
            return;
        }
        int a = data[0] & 0xFF;
        int b = data[1] & 0xFF;
        if (t.game == CARO && a < 15 && b < 15 && t.caro[a][b] == -1) {
            playCaro(t, p, seat, a, b, session, request);
            if (t.bot && t.playing) {
                botMove(t);
            }
        } else if (t.game == XIANGQI && legalChess(t, a, b)) {
            playChess(t, p, seat, a, b, session, request);
        } else {
            session.message(request, "N\u01b0\u1edbc \u0111i kh\u00f4ng h\u1ee3p l\u1ec7.");
        }
    }

    /** Echoes one move (4108) to the table, answering the mover's request; null for the computer. */
    private void echo(Table t, Player mover, int moverId, int a, int b, GameServer.Session session, Request request)
            throws IOException {
        Reply reply = new Reply(4108).putInt(moverId).putInt(t.moves.size()).putShort(2).putByte(a).putByte(b);
        t.moves.add(new int[] {a, b});
        for (Player m : t.everyone()) {
            if (m == mover) {
                session.answer(request, reply);
            } else {
                push(m, reply);
            }
        }
    }

    private void playCaro(Table t, Player p, int seat, int x, int y, GameServer.Session session, Request request)
            throws IOException {
        echo(t, p, p == null ? -1 : p.account.id, x, y, session, request);
        t.caro[x][y] = stoneOf(t, seat);
        t.drawAsker = null;
        if (caroWins(t.caro, x, y) || t.moves.size() == 225) {
            // Against the computer the board itself tells the end: no money moves, no results
            finish(t, caroWins(t.caro, x, y) ? seat : -2, !t.bot);
        } else {
            t.mover = t.bot ? (seat == -1 ? 0 : -1) : t.nextSeat(seat);
        }
    }

    /**
     * Five in a row through (x, y): a longer line always wins; exactly five loses only when both
     * cells past its ends are on the board and hold the other player's stones.
     */
    static boolean caroWins(int[][] board, int x, int y) {
        int stone = board[x][y];
        int[][] directions = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        for (int[] d : directions) {
            int back = 0;
            while (at(board, x - (back + 1) * d[0], y - (back + 1) * d[1]) == stone) {
                back++;
            }
            int ahead = 0;
            while (at(board, x + (ahead + 1) * d[0], y + (ahead + 1) * d[1]) == stone) {
                ahead++;
            }
            int run = back + ahead + 1;
            if (run > 5) {
                return true;
            }
            if (run == 5) {
                int before = at(board, x - (back + 1) * d[0], y - (back + 1) * d[1]);
                int after = at(board, x + (ahead + 1) * d[0], y + (ahead + 1) * d[1]);
                boolean blocked = before == 1 - stone && after == 1 - stone;
                if (!blocked) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The stone at (x, y); -2 off the board, -1 empty. */
    private static int at(int[][] board, int x, int y) {
        return x < 0 || y < 0 || x > 14 || y > 14 ? -2 : board[x][y];
    }

    /** Side 1 (rows 7-9) is the first mover's; a piece moves by its rules. */
    private static boolean legalChess(Table t, int from, int to) {
        int piece = from < 160 ? t.chess[from] : 0;
        int side = (t.moves.size() & 1) == 0 ? 1 : 0;
        if (piece == 0 || (piece - 1 & 1) != side || to >= 160 || (to & 15) > 8 || to >> 4 > 9) {
            return false;
        }
        if (t.chess[to] != 0 && (t.chess[to] - 1 & 1) == side) {
            return false;
        }
        int type = (piece - 1) >> 1;
        int dRow = (to >> 4) - (from >> 4);
        int dCol = (to & 15) - (from & 15);
        boolean inPalace = (to & 15) >= 3 && (to & 15) <= 5 && (side == 1 ? to >> 4 >= 7 : to >> 4 <= 2);
        if (type == 0) {
            return inPalace && Math.abs(dRow) + Math.abs(dCol) == 1;
        }
        if (type == 1) {
            return inPalace && Math.abs(dRow) == 1 && Math.abs(dCol) == 1;
        }
        if (type == 4 && (dRow == 0) != (dCol == 0)) {
            int step = dRow == 0 ? Integer.signum(dCol) : 16 * Integer.signum(dRow);
            for (int square = from + step; square != to; square += step) {
                if (t.chess[square] != 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void playChess(Table t, Player p, int seat, int from, int to, GameServer.Session session, Request request)
            throws IOException {
        echo(t, p, p.account.id, from, to, session, request);
        int captured = t.chess[to];
        t.chess[to] = t.chess[from];
        t.chess[from] = 0;
        t.drawAsker = null;
        if (captured != 0 && (captured - 1) >> 1 == 0) {
            finish(t, seat);
        } else {
            t.mover = t.nextSeat(seat);
        }
    }

    private void finish(Table t, int winner) {
        finish(t, winner, true);
    }

    /** The game ends: winner seat index, -1 the computer, -2 a draw. Money moves by the bet (4120). */
    private void finish(Table t, int winner, boolean announce) {
        t.playing = false;
        t.drawAsker = null;
        t.undoAsker = null;
        int seated = 0;
        for (Player m : t.seats) {
            if (m != null) {
                m.ready = false;
                seated++;
            }
        }
        int[] change = new int[t.seats.length];
        if (winner >= 0 && !t.bot) {
            for (int i = 0; i < t.seats.length; i++) {
                if (t.seats[i] != null && i != winner) {
                    change[i] = -Math.min(t.bet, Math.max(0, t.seats[i].account.points));
                    change[winner] -= change[i];
                }
            }
        }
        Reply result = new Reply(4120).putByte(0).putShort(0).putShort(t.bot ? seated + 1 : seated);
        for (int i = 0; i < t.seats.length; i++) {
            Player m = t.seats[i];
            if (m == null) {
                continue;
            }
            m.account.points += change[i];
            m.stats[t.game - 1][winner == -2 ? 2 : i == winner ? 0 : 1]++;
            result.putInt(m.account.id).putInt(m.account.points).putInt(change[i]).putByte(0).putShort(0);
        }
        if (t.bot) {
            result.putInt(-1).putInt(0).putInt(0).putByte(0).putShort(0);
        }
        for (Player m : announce ? t.everyone() : new ArrayList<Player>()) {
            push(m, result);
        }
        pushTables(t.room);
    }

    /** Request 17 [S text]: a chat line to the table (4107). */
    private synchronized void tableChat(GameServer.Session session, Request request) throws IOException {
        String text = request.readString();
        Player p = player(session, request);
        if (p == null) {
            return;
        }
        if (p.table == null) {
            ack(session, request);
            return;
        }
        Reply line = new Reply(4107).putInt(p.account.id).putString(text);
        for (Player m : p.table.everyone()) {
            if (m != p) {
                push(m, line);
            }
        }
        session.answer(request, line);
    }

    /** Request 48 [b 1 give up, 2 offer a draw (4125 to the others), 3 take back (4135)]. */
    private synchronized void ask(GameServer.Session session, Request request) throws IOException {
        int what = request.readByte();
        Player p = seatedPlayer(session, request);
        if (p == null) {
            return;
        }
        Table t = p.table;
        if (!t.playing) {
            ack(session, request);
            return;
        }
        ack(session, request);
        int seat = t.seatOf(p);
        if (what == 1) {
            finish(t, t.bot ? -1 : t.nextSeat(seat));
            return;
        }
        if (t.bot) {
            // The computer takes back a move or agrees to a draw whenever asked
            if (what == 2) {
                finish(t, -2);
            } else if (what == 3 && !t.moves.isEmpty()) {
                takeBack(t, seat);
                push(p, new Reply(4139).putInt(-1).putByte(1));
            }
            return;
        }
        Reply question;
        if (what == 2) {
            t.drawAsker = p;
            question = new Reply(4125).putInt(p.account.id).putByte(2);
        } else if (what == 3 && !t.moves.isEmpty()) {
            t.undoAsker = p;
            question = new Reply(4135).putInt(p.account.id);
        } else {
            return;
        }
        for (Player m : t.everyone()) {
            if (m != p) {
                push(m, question);
            }
        }
    }

    /** Request 44 [b accepted]: the answer to a draw offer. */
    private synchronized void answerDraw(GameServer.Session session, Request request) throws IOException {
        boolean accepted = request.readByte() != 0;
        Player p = seatedPlayer(session, request);
        if (p == null) {
            return;
        }
        Table t = p.table;
        Player asker = t.drawAsker;
        ack(session, request);
        if (!t.playing || asker == null || asker == p) {
            return;
        }
        t.drawAsker = null;
        if (accepted) {
            finish(t, -2);
        } else {
            push(asker, new Reply(4137).putInt(p.account.id).putString("T\u1eeb ch\u1ed1i h\u00f2a"));
        }
    }

    /** Request 39 [b accepted]: the answer to a take-back request (4139 to the asker). */
    private synchronized void answerUndo(GameServer.Session session, Request request) throws IOException {
        boolean accepted = request.readByte() != 0;
        Player p = seatedPlayer(session, request);
        if (p == null) {
            return;
        }
        Table t = p.table;
        Player asker = t.undoAsker;
        ack(session, request);
        if (!t.playing || asker == null || asker == p) {
            return;
        }
        t.undoAsker = null;
        if (accepted) {
            takeBack(t, t.seatOf(asker));
        }
        push(asker, new Reply(4139).putInt(p.account.id).putByte(accepted ? 1 : 0));
    }

    /**
     * Takes back the asker's last move, and the reply to it when one was made (the asker is to
     * move again); the asker moves next.
     */
    private void takeBack(Table t, int askerSeat) {
        int count = Math.min(t.mover == askerSeat ? 2 : 1, t.moves.size());
        for (int i = 0; i < count; i++) {
            int[] m = t.moves.remove(t.moves.size() - 1);
            if (t.game == CARO) {
                t.caro[m[0]][m[1]] = -1;
            }
        }
        if (t.game == XIANGQI) {
            // Xiangqi captures are not kept move by move: the position is played again
            List<int[]> kept = new ArrayList<>(t.moves);
            clearBoard(t);
            for (int[] m : kept) {
                t.chess[m[1]] = t.chess[m[0]];
                t.chess[m[0]] = 0;
                t.moves.add(m);
            }
        }
        t.mover = askerSeat;
    }

    /** Request 11: leaves the table: back to the room lobby (4136), or 4123 after the computer. */
    private synchronized void leaveTable(GameServer.Session session, Request request) throws IOException {
        Player p = player(session, request);
        if (p == null) {
            return;
        }
        boolean bot = p.table != null && p.table.bot;
        leave(p);
        if (bot || p.room == null) {
            session.answer(request, new Reply(4123));
        } else {
            session.answer(request, tablesReply(p.room), lobbyReply(p));
        }
    }

    /** p leaves his table; a game in progress is lost; the table goes when nobody sits there. */
    private void leave(Player p) {
        Table t = p.table;
        invites.remove(p.account.id);
        if (t == null) {
            return;
        }
        p.table = null;
        p.ready = false;
        if (p.watching) {
            t.watchers.remove(p);
            p.watching = false;
            return;
        }
        int seat = t.seatOf(p);
        if (t.playing && !t.bot) {
            finish(t, t.nextSeat(seat));
        }
        t.seats[seat] = null;
        if (t.seated() == 0) {
            for (Player w : t.watchers) {
                w.table = null;
                w.watching = false;
            }
            if (t.room != null) {
                t.room.tables.remove(t);
            }
        } else {
            if (t.host == p) {
                t.host = t.seats[t.nextSeat(seat)];
            }
            for (Player m : t.everyone()) {
                push(m, new Reply(4157).putInt(p.account.id));
                push(m, tableInfo(t));
            }
        }
        pushTables(t.room);
    }

    // ----- lists -----

    /** Position (from 1) of p among all players by money. */
    private int rank(Player p, int game) {
        return ranking().indexOf(p) + 1;
    }

    private List<Player> ranking() {
        List<Player> all = new ArrayList<>();
        for (Accounts.Account account : server.accounts.all()) {
            all.add(target(account.id));
        }
        all.sort((a, b) -> b.account.points != a.account.points ? Integer.compare(b.account.points, a.account.points)
                : a.account.id - b.account.id);
        return all;
    }

    /** Request 45 [i page, b friends only, b game]: a page of top players (4101), the asker's row selected. */
    private synchronized void topPlayers(GameServer.Session session, Request request) throws IOException {
        int page = Math.max(0, request.readInt());
        boolean friends = request.readByte() != 0;
        int game = request.readByte();
        Player p = player(session, request);
        if (p == null) {
            return;
        }
        List<Player> all = ranking();
        if (friends) {
            java.util.Set<Integer> mine = server.social.profile(p.account.id).friends;
            all.removeIf(m -> m != p && !mine.contains(m.account.id));
        }
        int pages = Math.max(1, Pages.count(all.size(), PAGE));
        List<Player> rows = Pages.slice(all, page, PAGE);
        session.answer(request, playerRows(pages, rows.indexOf(p), rows, game));
    }

    /** Request 46 [b game]: the rules and how to play (4138). */
    private synchronized void guide(GameServer.Session session, Request request) throws IOException {
        int game = request.readByte();
        String rules;
        String howTo;
        if (game == CARO) {
            rules = "Hai ng\u01b0\u1eddi l\u1ea7n l\u01b0\u1ee3t \u0111\u1eb7t qu\u00e2n tr\u00ean b\u00e0n 15x15. Ai c\u00f3 5 qu\u00e2n li\u1ec1n nhau theo h\u00e0ng ngang, d\u1ecdc "
                    + "ho\u1eb7c ch\u00e9o l\u00e0 th\u1eafng; 5 qu\u00e2n b\u1ecb ch\u1eb7n c\u1ea3 hai \u0111\u1ea7u kh\u00f4ng t\u00ednh. B\u00e0n \u0111\u1ea7y l\u00e0 h\u00f2a.";
            howTo = "D\u00f9ng ph\u00edm 2, 4, 6, 8 ho\u1eb7c ph\u00edm \u0111i\u1ec1u h\u01b0\u1edbng \u0111\u1ec3 ch\u1ecdn \u00f4, ph\u00edm 5 ho\u1eb7c ph\u00edm gi\u1eefa \u0111\u1ec3 \u0111\u00e1nh.";
        } else if (game == XIANGQI) {
            rules = "T\u01b0\u1edbng v\u00e0 S\u0129 \u0111i trong cung; T\u01b0\u1edbng \u0111i m\u1ed9t \u00f4 ngang ho\u1eb7c d\u1ecdc, S\u0129 m\u1ed9t \u00f4 ch\u00e9o. "
                    + "Xe \u0111i th\u1eb3ng bao xa c\u0169ng \u0111\u01b0\u1ee3c n\u1ebfu kh\u00f4ng b\u1ecb c\u1ea3n. \u0102n \u0111\u01b0\u1ee3c T\u01b0\u1edbng l\u00e0 th\u1eafng.";
            howTo = "Ch\u1ecdn qu\u00e2n c\u1ee7a m\u00ecnh b\u1eb1ng ph\u00edm 5, c\u00e1c \u00f4 \u0111\u01b0\u1ee3c \u0111i hi\u1ec7n ch\u1ea5m xanh; ch\u1ecdn \u00f4 \u0111\u00edch r\u1ed3i b\u1ea5m 5 \u0111\u1ec3 \u0111i.";
        } else {
            rules = "Lu\u1eadt " + gameName(game) + ": m\u1ed7i b\u00e0n " + seatCount(game) + " ng\u01b0\u1eddi, ti\u1ec1n c\u01b0\u1ee3c theo ph\u00f2ng.";
            howTo = "Ch\u1ecdn \"B\u1eaft \u0111\u1ea7u\" khi \u0111\u00e3 s\u1eb5n s\u00e0ng; v\u00e1n b\u1eaft \u0111\u1ea7u khi m\u1ecdi ng\u01b0\u1eddi trong b\u00e0n s\u1eb5n s\u00e0ng.";
        }
        session.answer(request, new Reply(4138).putString(rules).putString(howTo));
    }

    /**
     * Request 28 [S nick, b status (-1 any, 0 offline, 1 online), b level from, b level to (-1 open),
     * i least money (-1 any), b pages of results, b online only]: matching players (4101); a plain
     * message when none matches.
     */
    private synchronized void search(GameServer.Session session, Request request) throws IOException {
        String nick = request.readString().toLowerCase();
        int status = request.readByte();
        int from = request.readByte();
        int to = request.readByte();
        int least = request.readInt();
        int count = request.readByte();
        boolean online = request.readByte() != 0;
        Player p = player(session, request);
        if (p == null) {
            return;
        }
        List<Player> rows = new ArrayList<>();
        for (Player m : ranking()) {
            boolean on = m.state() != 0;
            if (m.account.nick.toLowerCase().contains(nick) && (status == -1 || (status == 1) == on) && (!online || on)
                    && (from < 0 || m.account.level >= from) && (to < 0 || m.account.level <= to)
                    && m.account.points >= least && rows.size() < Math.max(1, count) * PAGE) {
                rows.add(m);
            }
        }
        if (rows.isEmpty()) {
            session.message(request, "Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi ch\u01a1i n\u00e0o.");
            return;
        }
        session.answer(request, playerRows(1, rows.indexOf(p), rows, p.room == null ? CARO : p.room.game));
    }
}
