// STAND-IN: part of the stand-in game server (stubs/), not of the product.
package stubs;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accounts and the requests around them: login and register (request 1, answered with the player's
 * data 4098 and the news list 4099), session resume (request 6), terms (124) and forgotten
 * password (125). Nothing here activates an account or
 * credits money.
 */
public final class Accounts {
    /** Nick rule of the register screen: 4 to 20 letters, digits or '_'. */
    private static final String NICK = "[A-Za-z0-9_]{4,20}";
    private static final int START_POINTS = 5000;
    /** Bit k = game k+1 is open; all 13 games. */
    private static final int GAME_MASK = 8191;

    public static final String TERMS = "Quy \u0111\u1ecbnh: M\u1ed7i ng\u01b0\u1eddi ch\u01a1i ch\u1ecbu tr\u00e1ch nhi\u1ec7m v\u1ec1 t\u00e0i kho\u1ea3n c\u1ee7a m\u00ecnh. "
            + "Kh\u00f4ng d\u00f9ng l\u1eddi l\u1ebd th\u00f4 t\u1ee5c, kh\u00f4ng gian l\u1eadn, kh\u00f4ng mua b\u00e1n t\u00e0i kho\u1ea3n. "
            + "T\u00e0i kho\u1ea3n vi ph\u1ea1m s\u1ebd b\u1ecb kh\u00f3a.";

    /** One registered player. */
    public static final class Account {
        public final int id;
        public final String nick;
        public final String password;
        public int points = START_POINTS;
        public int level = 1;
        public int flags;
        /** The paid avatar function (request 93), kept apart from the settings in flags; nothing in a run activates it. */
        public boolean avatarFunction;

        Account(int id, String nick, String password) {
            this.id = id;
            this.nick = nick;
            this.password = password;
        }
    }

    /** One news item of the login reply 4099 (the client keeps new ids in its news store). */
    public static final class News {
        public final int id;
        public final String date;
        public final String text;

        public News(int id, String date, String text) {
            this.id = id;
            this.date = date;
            this.text = text;
        }
    }

    /** News sent with every login. */
    public final List<News> news = new CopyOnWriteArrayList<>();

    private final Map<String, Account> byNick = new HashMap<>();
    private int nextId = 1000;
    private GameServer server;

    /** Creates an account; null if the nick is taken. */
    public synchronized Account add(String nick, String password) {
        String key = nick.toLowerCase();
        if (byNick.containsKey(key)) {
            return null;
        }
        Account account = new Account(nextId++, nick, password);
        byNick.put(key, account);
        return account;
    }

    public synchronized Account find(String nick) {
        return byNick.get(nick.toLowerCase());
    }

    /** Every account, in no particular order. */
    public synchronized List<Account> all() {
        return new java.util.ArrayList<>(byNick.values());
    }

    public synchronized Account find(int id) {
        for (Account account : byNick.values()) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    Accounts() {
        news.add(new News(1, new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                "Ch\u00e0o m\u1eebng b\u1ea1n \u0111\u1ebfn v\u1edbi BigOne!"));
    }

    void install(GameServer server) {
        this.server = server;
        server.on(1, this::login);
        server.on(6, this::resume);
        server.on(124, (session, request) -> session.message(request, TERMS));
        server.on(125, this::forgotPassword);
    }

    /** Request 1: login, or register when the login type is 2. */
    private void login(GameServer.Session session, Request request) throws IOException {
        byte loginType = request.readByte();
        request.readByte(); // client version
        request.readShort(); // client id
        request.readString(); // device id
        String nick = request.readString();
        String password = request.readString();
        request.readString(); // language
        request.readShort(); // screen width
        request.readShort(); // screen height
        request.readString(); // model
        request.readString(); // os
        int clientKey = request.readInt();
        Account account;
        if (loginType == 2) {
            if (!nick.matches(NICK)) {
                session.message(request, "T\u00ean nick kh\u00f4ng h\u1ee3p l\u1ec7.");
                return;
            }
            if (password.length() < 4) {
                session.message(request, "M\u1eadt kh\u1ea9u ph\u1ea3i c\u00f3 \u00edt nh\u1ea5t 4 k\u00fd t\u1ef1.");
                return;
            }
            account = add(nick, password);
            if (account == null) {
                session.message(request, "T\u00ean nick \u0111\u00e3 c\u00f3 ng\u01b0\u1eddi s\u1eed d\u1ee5ng.");
                return;
            }
        } else {
            account = find(nick);
            if (account == null || !account.password.equals(password)) {
                session.message(request, "Sai t\u00ean nick ho\u1eb7c m\u1eadt kh\u1ea9u.");
                return;
            }
        }
        session.account = account;
        Reply newsReply = new Reply(4099).putShort(news.size());
        for (News item : news) {
            newsReply.putShort(item.id).putString(item.date).putString(item.text);
        }
        session.answer(request, initData(account, clientKey, server.shop.guilds.role(account.id)), newsReply);
    }

    /** 4098: the logged-in player's data. */
    private static Reply initData(Account account, int clientKey, byte guildRole) {
        return new Reply(4098).putInt(account.id).putInt(account.flags).putString(account.nick)
                .putByte(0) // gender
                .putString(account.password) // kept by the client for session resume
                .putInt(account.points).putInt((int) (System.currentTimeMillis() / 1000))
                .putShort(0) // no items
                .putInt(account.level).putInt(clientKey).putInt(GAME_MASK)
                .putByte(guildRole)
                .putString("BigOne");
    }

    /** Request 6 (session resume on a new socket): sessions are not kept, so 4154 result 2. */
    private void resume(GameServer.Session session, Request request) throws IOException {
        session.send(new Reply(4154).putInt(request.id).putByte(2), 0, -1);
    }

    /** Request 125: forgotten password of a nick. */
    private void forgotPassword(GameServer.Session session, Request request) throws IOException {
        String nick = request.readString();
        if (find(nick) == null) {
            session.message(request, "T\u00ean nick " + nick + " kh\u00f4ng t\u1ed3n t\u1ea1i.");
        } else {
            session.message(request, "\u0110\u00e3 nh\u1eadn y\u00eau c\u1ea7u l\u1ea5y l\u1ea1i m\u1eadt kh\u1ea9u c\u1ee7a nick " + nick + ".");
        }
    }
}
