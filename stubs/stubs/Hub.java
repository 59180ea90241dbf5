// STAND-IN: part of the stand-in game server (stubs/), not of the product.
package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The replies of the main hub's jobs: personal info (18), feedback (25), settings (32), invite a
 * friend by SMS (40), chat (47 list, 49 players of a channel, 100 private message relayed to the
 * other player's connections), the version check (52), the ranking (54, pages 21 and 22) and the
 * account activation (127). All answers come from the accounts and what was sent before; the
 * activation only tells which SMS to send, it never activates (no SMS gateway stands behind it).
 */
public final class Hub {
    /** Newest client version, as the client numbers it (1.2_5 = 25), and the oldest still served. */
    public static final int LATEST_VERSION = 25;
    private static final int OLDEST_VERSION = 20;
    /** Where the stand-in says the program can be downloaded (the program's own host name). */
    private static final String DOWNLOAD = "http://game.example/bigone/";
    /** The number activation SMS go to. */
    public static final String ACTIVATION_NUMBER = "8577";
    /** Ranking rows per page. */
    private static final int PAGE = 10;
    /** Chat channel of the players online now (the only channel the stand-in has). */
    private static final int ONLINE_CHANNEL = 1;

    /** One private chat line. */
    public static final class Line {
        public final int from;
        public final int to;
        public final String text;

        Line(int from, int to, String text) {
            this.from = from;
            this.to = to;
            this.text = text;
        }
    }

    /** Feedback texts as sent, {nick, text}. */
    public final List<String[]> feedback = new CopyOnWriteArrayList<>();
    /** Private chat lines, oldest first. */
    public final List<Line> chat = new CopyOnWriteArrayList<>();

    private final Accounts accounts;
    private GameServer server;

    Hub(Accounts accounts) {
        this.accounts = accounts;
    }

    void install(GameServer server) {
        this.server = server;
        server.on(18, this::personalInfo);
        server.on(25, this::feedback);
        server.on(32, this::settings);
        server.on(40, this::invite);
        server.on(47, this::chatList);
        server.on(49, this::channelPlayers);
        server.on(100, this::privateMessage);
        server.on(52, this::version);
        server.on(54, (session, request) -> ranking(session, request, 0, 0, false));
        server.on(21, (session, request) -> ranking(session, request, 0, request.readInt(), request.readByte() != 0));
        server.on(22, (session, request) -> ranking(session, request, 1, request.readInt(), request.readByte() != 0));
        server.on(127, this::activation);
    }

    private boolean online(int accountId) {
        return !server.sessionsOf(accountId).isEmpty();
    }

    private static int badge(int level) {
        return Math.max(1, Math.min(9, level));
    }

    /** Request 18 [userId]: profile 4110, a row per game 4111, details 4112/4113, then 4119 opens it. */
    private void personalInfo(GameServer.Session session, Request request) throws IOException {
        Accounts.Account account = accounts.find(request.readInt());
        if (account == null) {
            session.message(request, "Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi ch\u01a1i n\u00e0y.");
            return;
        }
        boolean activated = (account.flags & 4) != 0;
        Reply profile = new Reply(4110).putInt(account.id).putString(account.nick)
                .putByte(1).putInt(account.points).putByte(2).putInt(0).putByte(0).putInt(0).putInt(0)
                .putString(online(account.id) ? "\u0110ang tr\u1ef1c tuy\u1ebfn" : "Kh\u00f4ng tr\u1ef1c tuy\u1ebfn")
                .putByte(0).putByte(0).putByte(0)
                .putString("ID: " + account.id).putString("C\u1ea5p: " + account.level).putString("").putString("")
                .putByte(0).putString("");
        Reply games = new Reply(4111).putShort(13);
        for (int game = 1; game <= 13; game++) {
            games.putByte(game).putByte(badge(account.level)).putInt(account.level).putByte(0);
        }
        Reply records = new Reply(4112).putShort(1).putShort(2)
                .putInt(1).putString("Ti\u1ec1n").putByte(0).putString(String.valueOf(account.points)).putString("$")
                .putInt(2).putString("C\u1ea5p").putByte(0).putString(String.valueOf(account.level)).putString("");
        Reply attributes = new Reply(4113).putShort(2).putShort(1)
                .putInt(1).putString("T\u00e0i kho\u1ea3n")
                .putString(activated ? "\u0110\u00e3 k\u00edch ho\u1ea1t" : "Ch\u01b0a k\u00edch ho\u1ea1t");
        session.answer(request, profile, games, records, attributes, new Reply(4119));
    }

    /** Request 25 [text]: kept, and thanked for. */
    private void feedback(GameServer.Session session, Request request) throws IOException {
        String text = request.readString().trim();
        if (text.length() == 0) {
            session.message(request, "N\u1ed9i dung g\u00f3p \u00fd tr\u1ed1ng.");
            return;
        }
        feedback.add(new String[] {session.account == null ? "" : session.account.nick, text});
        session.message(request, "C\u1ea3m \u01a1n " + feedback.get(feedback.size() - 1)[0] + " \u0111\u00e3 g\u00f3p \u00fd.");
    }

    /**
     * Request 32 [chat in room, games mask, block private chat]: account flag 1 = no chat in the
     * room, flag 8 = private chat blocked; the login reply sends them back. The games mask is only
     * used on the phone.
     */
    private void settings(GameServer.Session session, Request request) throws IOException {
        boolean roomChat = request.readByte() != 0;
        request.readInt();
        boolean blockPrivate = request.readByte() != 0;
        if (session.account != null) {
            session.account.flags = session.account.flags & ~(1 | 8) | (roomChat ? 0 : 1) | (blockPrivate ? 8 : 0);
        }
        session.answer(request, Reply.message(0, ""));
    }

    /** Request 40 [phone]: 4127 with the download link that names the inviter, and the number. */
    private void invite(GameServer.Session session, Request request) throws IOException {
        String phone = request.readString();
        if (!phone.matches("\\+?[0-9]{8,15}")) {
            session.message(request, "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i kh\u00f4ng h\u1ee3p l\u1ec7");
            return;
        }
        int inviter = session.account == null ? 0 : session.account.id;
        session.answer(request, new Reply(4127).putString(DOWNLOAD + "?ref=" + inviter).putString(phone));
    }

    /**
     * Request 47: 4128 = the player's private conversations (the other player, kind 3, the last
     * line), then 4129 = the channels for the menu, each with its player count.
     */
    private void chatList(GameServer.Session session, Request request) throws IOException {
        int me = session.account == null ? -1 : session.account.id;
        Map<Integer, String> last = new LinkedHashMap<>();
        for (Line line : chat) {
            if (line.from == me || line.to == me) {
                int other = line.from == me ? line.to : line.from;
                last.remove(other);
                last.put(other, line.text);
            }
        }
        List<Integer> others = new ArrayList<>(last.keySet());
        Reply list = new Reply(4128).putShort(0).putString("").putShort(others.size());
        for (int i = others.size() - 1; i >= 0; i--) {
            Accounts.Account other = accounts.find(others.get(i).intValue());
            list.putInt(other.id).putString(other.nick).putByte(3).putString(last.get(others.get(i)))
                    .putByte(online(other.id) ? 1 : 0).putByte(badge(other.level));
        }
        list.putInt(-1);
        Reply channels = new Reply(4129).putShort(1)
                .putShort(ONLINE_CHANNEL).putString("\u0110ang tr\u1ef1c tuy\u1ebfn").putShort(onlinePlayers(me).size());
        session.answer(request, list, channels);
    }

    private List<Accounts.Account> onlinePlayers(int me) {
        List<Accounts.Account> found = new ArrayList<>();
        for (Accounts.Account account : accounts.all()) {
            if (account.id != me && online(account.id)) {
                found.add(account);
            }
        }
        found.sort(Comparator.comparing(a -> a.nick.toLowerCase()));
        return found;
    }

    /** Request 49 [channel]: 4101 with the players of the channel (everyone else online). */
    private void channelPlayers(GameServer.Session session, Request request) throws IOException {
        int channel = request.readInt();
        List<Accounts.Account> players = channel == ONLINE_CHANNEL
                ? onlinePlayers(session.account == null ? -1 : session.account.id) : new ArrayList<>();
        session.answer(request, players(players, 0, -1, false));
    }

    /** 4101: [page, selected row, n x player row]. */
    private Reply players(List<Accounts.Account> list, int page, int selected, boolean byLevel) {
        Reply reply = new Reply(4101).putInt(page).putInt(selected).putShort(list.size());
        for (Accounts.Account account : list) {
            reply.putInt(account.id).putString(account.nick).putByte(online(account.id) ? 1 : 0).putByte(0)
                    .putByte(0).putInt(account.points).putInt(-1)
                    .putString(byLevel ? "C\u1ea5p " + account.level : "").putByte(0).putByte(badge(account.level));
        }
        return reply;
    }

    /**
     * Request 100 [to, text]: the line goes to every connection of the other player as 4116
     * [from id, from nick, kind 3, text, hour, minute]; refused when he is offline or blocks
     * private chat (settings flag 8).
     */
    private void privateMessage(GameServer.Session session, Request request) throws IOException {
        int to = request.readInt();
        String text = request.readString();
        Accounts.Account target = accounts.find(to);
        Vector<GameServer.Session> targets = server.sessionsOf(to);
        if (session.account == null || target == null || targets.isEmpty()) {
            session.message(request, "Ng\u01b0\u1eddi ch\u01a1i n\u00e0y hi\u1ec7n kh\u00f4ng tr\u1ef1c tuy\u1ebfn.");
            return;
        }
        if ((target.flags & 8) != 0) {
            session.message(request, target.nick + " kh\u00f4ng nh\u1eadn tin nh\u1eafn ri\u00eang.");
            return;
        }
        chat.add(new Line(session.account.id, to, text));
        Calendar now = Calendar.getInstance();
        Reply line = new Reply(4116).putInt(session.account.id).putString(session.account.nick).putByte(3)
                .putString(text).putByte(now.get(Calendar.HOUR_OF_DAY)).putByte(now.get(Calendar.MINUTE));
        for (GameServer.Session other : targets) {
            other.send(line, 0, -1);
        }
        session.answer(request, Reply.message(0, ""));
    }

    private static String versionName(int version) {
        return "1." + version / 10 + "_" + version % 10;
    }

    /** Request 52 [client version]: 4126 [name, url, forced] when a newer one exists. */
    private void version(GameServer.Session session, Request request) throws IOException {
        int version = request.readByte();
        if (version >= LATEST_VERSION) {
            session.message(request, "B\u1ea1n \u0111ang d\u00f9ng phi\u00ean b\u1ea3n m\u1edbi nh\u1ea5t "
                    + versionName(version) + ".");
            return;
        }
        String name = versionName(LATEST_VERSION);
        session.answer(request, new Reply(4126).putString(name).putString(DOWNLOAD + "bigone_" + name + ".jad")
                .putByte(version < OLDEST_VERSION ? 1 : 0));
    }

    /**
     * Ranking: tab 0 by money, tab 1 by level then money. Request 54 = tab 0, page 0; 21/22 [page,
     * my row] = a page of tab 0/1, or the page holding the player with his row selected.
     */
    private void ranking(GameServer.Session session, Request request, int tab, int page, boolean mine)
            throws IOException {
        List<Accounts.Account> all = accounts.all();
        Comparator<Accounts.Account> byMoney = Comparator.comparingInt(a -> -a.points);
        all.sort(tab == 0 ? byMoney.thenComparingInt(a -> a.id)
                : Comparator.<Accounts.Account>comparingInt(a -> -a.level).thenComparing(byMoney));
        int selected = -1;
        if (mine && session.account != null) {
            int at = all.indexOf(session.account);
            page = at / PAGE;
            selected = at % PAGE;
        }
        if (page * PAGE >= all.size() && page > 0) {
            session.message(request, "\u0110\u00e2y l\u00e0 trang cu\u1ed1i.");
            return;
        }
        List<Accounts.Account> rows = Pages.slice(all, page, PAGE);
        session.answer(request, players(rows, page, selected, tab == 1));
    }

    /** Request 127: 4163 [number, text] of the activation SMS; the account stays as it is. */
    private void activation(GameServer.Session session, Request request) throws IOException {
        if (session.account == null) {
            session.message(request, "Vui l\u00f2ng \u0111\u0103ng nh\u1eadp.");
            return;
        }
        if ((session.account.flags & 4) != 0) {
            session.message(request, "T\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n \u0111\u00e3 \u0111\u01b0\u1ee3c k\u00edch ho\u1ea1t.");
            return;
        }
        session.answer(request, new Reply(4163).putString(ACTIVATION_NUMBER)
                .putString("BO KH " + session.account.nick));
    }
}
