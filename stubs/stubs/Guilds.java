// STAND-IN: part of the stand-in game server (stubs/), not of the product.
package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Guilds (bang hội), kept in memory: the list (115 -> 4166), intro and level rules (122), member
 * actions (117), create and edit (113, with the image and the fee after the frame), edit data
 * (114 -> 4165), delete (123), members (120 -> 4169), notices to a guild (121), the wall (118 ->
 * 4168, posts 119) with comments, likes and deletes of its posts (64, 65, 67, 68 for guild post
 * ids; other ids go on to the handler installed before) and money sent to the guild (126), which
 * only lowers the sender's balance.
 */
public final class Guilds {
    /** Rows per page of every guild list. */
    public static final int PAGE = 5;
    /** Guild post and comment ids start here, apart from the social network's item ids. */
    public static final int FIRST_POST = 3000000;
    /** Member kinds (GuildMemberScreen): member, banned, waiting for approval, leader, deputy. */
    public static final byte MEMBER = 1, BANNED = 2, PENDING = 3, LEADER = 4, DEPUTY = 5;
    /** Approval byte of the guild form: 0 "Có" (the leader approves who joins), 1 "Không". */
    public static final byte APPROVAL = 0;
    /** Guild score: per member, per post, per this many coins in the treasury; score per level. */
    static final int MEMBER_SCORE = 10, POST_SCORE = 1, COINS_PER_SCORE = 1000, LEVEL_SCORE = 50;
    static final int MAX_LEVEL = 9, BONUS_PER_LEVEL = 2;
    /** The player flag without which the guild functions are not activated (GuildScreen). */
    static final int GUILD_FUNCTION = 0x4000;
    static final int ADMIN = 0x40000000;

    public static final String INTRO = "Bang h\u1ed9i l\u00e0 n\u01a1i nh\u1eefng ng\u01b0\u1eddi ch\u01a1i c\u00f9ng ch\u00ed h\u01b0\u1edbng "
            + "g\u1eb7p g\u1ee1, tr\u00f2 chuy\u1ec7n v\u00e0 g\u00f3p qu\u1ef9 chung. M\u1ed7i nick \u0111\u01b0\u1ee3c t\u1ea1o 1 bang h\u1ed9i; "
            + "bang ch\u1ee7 \u0111\u1eb7t bang ph\u00ed, duy\u1ec7t th\u00e0nh vi\u00ean v\u00e0 ch\u1ecdn ph\u00f3 bang.";

    /** One guild. */
    public static final class Guild {
        public final int id;
        public final int created;
        public String name;
        public String slogan;
        public byte approval;
        public int fee;
        public int treasury;
        public int views;
        public byte[] image;
        /** Player id -> kind, in the order they came. */
        public final Map<Integer, Byte> members = new LinkedHashMap<>();
        /** Newest first. */
        public final List<Post> posts = new ArrayList<>();

        Guild(int id, int leader, String name, String slogan, byte approval, int fee) {
            this.id = id;
            this.created = now();
            this.name = name;
            this.slogan = slogan;
            this.approval = approval;
            this.fee = fee;
            members.put(leader, LEADER);
        }

        public int leader() {
            for (Map.Entry<Integer, Byte> member : members.entrySet()) {
                if (member.getValue() == LEADER) {
                    return member.getKey();
                }
            }
            return -1;
        }

        public byte kind(int player) {
            Byte kind = members.get(player);
            return kind == null ? 0 : kind;
        }

        boolean isMember(int player) {
            byte kind = kind(player);
            return kind == MEMBER || kind == LEADER || kind == DEPUTY;
        }

        boolean manages(int player) {
            byte kind = kind(player);
            return kind == LEADER || kind == DEPUTY;
        }

        int count() {
            int n = 0;
            for (int player : members.keySet()) {
                n += isMember(player) ? 1 : 0;
            }
            return n;
        }

        int score() {
            return MEMBER_SCORE * count() + POST_SCORE * posts.size() + treasury / COINS_PER_SCORE;
        }

        int level() {
            return Math.min(MAX_LEVEL, 1 + score() / LEVEL_SCORE);
        }
    }

    /** A post on a guild wall, or a comment on one (on != null). */
    public static final class Post {
        public final int id;
        public final int author;
        public final String text;
        final int time = now();
        final Post on;
        public final Set<Integer> likes = new LinkedHashSet<>();
        /** Newest first. */
        public final List<Post> comments = new ArrayList<>();

        Post(int id, int author, String text, Post on) {
            this.id = id;
            this.author = author;
            this.text = text;
            this.on = on;
        }
    }

    private final GameServer server;
    private final Map<Integer, Guild> guilds = new LinkedHashMap<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private int nextGuild = 1;
    private int nextPost = FIRST_POST;

    Guilds(GameServer server) {
        this.server = server;
    }

    void install(GameServer server) {
        server.on(115, this::list);
        server.on(122, this::rules);
        server.on(117, this::memberAction);
        server.on(113, this::save);
        server.on(114, this::editData);
        server.on(123, this::delete);
        server.on(120, this::members);
        server.on(121, this::notice);
        server.on(118, this::wall);
        server.on(119, this::post);
        server.on(126, this::donate);
        passOn(server, 64, this::comments);
        passOn(server, 65, this::comment);
        passOn(server, 67, this::like);
        passOn(server, 68, this::deletePost);
    }

    /** Answers the requests whose first int is a guild post id; the others go to the handler before. */
    private void passOn(GameServer server, int type, GameServer.Handler mine) {
        GameServer.Handler before = server.handler(type);
        server.on(type, (session, request) -> {
            boolean guildPost = request.body.length >= 4 && ((request.body[0] & 0xFF) << 24
                    | (request.body[1] & 0xFF) << 16 | (request.body[2] & 0xFF) << 8 | request.body[3] & 0xFF) >= FIRST_POST;
            if (guildPost || before == null) {
                mine.handle(session, request);
            } else {
                before.handle(session, request);
            }
        });
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private String nick(int id) {
        Accounts.Account account = server.accounts.find(id);
        return account == null ? "" : account.nick;
    }

    private int avatar(int id) {
        return server.social.profile(id).avatar;
    }

    // ---- state, also for tests and other simulated players ----

    public synchronized Guild guild(int id) {
        return guilds.get(id);
    }

    /** The guild this player leads, or null. */
    public synchronized Guild ledBy(int player) {
        for (Guild guild : guilds.values()) {
            if (guild.leader() == player) {
                return guild;
            }
        }
        return null;
    }

    public synchronized Guild create(int leader, String name, String slogan, byte approval, int fee) {
        Guild guild = new Guild(nextGuild++, leader, name, slogan, approval, fee);
        guilds.put(guild.id, guild);
        return guild;
    }

    public synchronized void delete(int guildId) {
        Guild guild = guilds.remove(guildId);
        for (Post post : guild.posts) {
            posts.remove(post.id);
            for (Post comment : post.comments) {
                posts.remove(comment.id);
            }
        }
    }

    public synchronized Post post(Guild guild, int author, String text) {
        Post post = new Post(nextPost++, author, text, null);
        posts.put(post.id, post);
        guild.posts.add(0, post);
        return post;
    }

    private Guild guildOf(Post post) {
        Post top = post.on == null ? post : post.on;
        for (Guild guild : guilds.values()) {
            if (guild.posts.contains(top)) {
                return guild;
            }
        }
        return null;
    }

    // ---- the guild list ----

    /**
     * 115 [I page, B column (0 created, 1 members, 2 views, 3 level), B direction (1 largest
     * first, -1 smallest first), B mode (0 name search, 1 all, 2 my guilds), S name, I -1].
     */
    private synchronized void list(GameServer.Session session, Request request) throws IOException {
        int page = request.readInt();
        byte column = request.readByte();
        byte direction = request.readByte();
        byte mode = request.readByte();
        String name = request.readString().trim().toLowerCase();
        int me = session.account.id;
        List<Guild> shown = new ArrayList<>();
        for (Guild guild : guilds.values()) {
            if (mode == 1 || mode == 0 && guild.name.toLowerCase().contains(name)
                    || mode == 2 && guild.kind(me) != 0 && guild.kind(me) != BANNED) {
                shown.add(guild);
            }
        }
        Comparator<Guild> order = Comparator.comparingInt(g -> column == 0 ? g.created
                : column == 1 ? g.count() : column == 2 ? g.views : g.score());
        shown.sort(direction < 0 ? order.thenComparingInt(g -> g.id) : order.reversed().thenComparingInt(g -> -g.id));
        int pages = Pages.count(shown.size(), PAGE);
        page = Pages.clamp(page, pages);
        List<Guild> rows = Pages.slice(shown, page, PAGE);
        Reply reply = new Reply(4166).putByte(column).putByte(direction).putByte(mode).putInt(pages).putInt(page)
                .putShort(rows.size());
        for (Guild guild : rows) {
            int leader = guild.leader();
            byte kind = guild.kind(me);
            reply.putInt(guild.id).putString(guild.name).putString(guild.slogan).putInt(leader)
                    .putInt(guild.image == null ? -1 : guild.id).putInt(guild.count()).putInt(guild.views)
                    .putByte(guild.approval)
                    .putString(guild.approval == APPROVAL ? "Duy\u1ec7t th\u00e0nh vi\u00ean" : "")
                    .putString(nick(leader)).putByte(kind == 0 || kind == BANNED ? 0 : 1);
        }
        for (Guild guild : rows) {
            reply.putInt(guild.score()).putInt(guild.fee).putInt(guild.treasury).putShort(guild.level())
                    .putShort(BONUS_PER_LEVEL * (guild.level() - 1));
        }
        session.answer(request, reply);
    }

    /** 122 [H kind (1 intro, 2 level rules), I 0, bytes]. */
    private void rules(GameServer.Session session, Request request) throws IOException {
        short kind = request.readShort();
        session.message(request, kind == 1 ? INTRO : levelRules());
    }

    /** How the guild score, level and bonus are counted (GuildListItem shows them). */
    public static String levelRules() {
        return "\u0110i\u1ec3m bang = " + MEMBER_SCORE + " \u0111i\u1ec3m m\u1ed7i th\u00e0nh vi\u00ean + "
                + POST_SCORE + " \u0111i\u1ec3m m\u1ed7i b\u00e0i vi\u1ebft + 1 \u0111i\u1ec3m cho m\u1ed7i " + COINS_PER_SCORE
                + " xu trong qu\u1ef9 bang. M\u1ed7i " + LEVEL_SCORE + " \u0111i\u1ec3m bang l\u00ean 1 c\u1ea5p (t\u1ed1i \u0111a c\u1ea5p "
                + MAX_LEVEL + "), m\u1ed7i c\u1ea5p th\u01b0\u1edfng th\u00eam " + BONUS_PER_LEVEL + "%.";
    }

    // ---- members ----

    /**
     * 117 [I player, I guild, B action]: 0 join, 1 leave (the player is me), 2 expel, 3 approve,
     * 4 take back in, 5 refuse, 9 make deputy, 10 no longer deputy (by the leader or a deputy),
     * 6 invite (guild -1: the inviter's guild), 8 invite every player online.
     */
    private synchronized void memberAction(GameServer.Session session, Request request) throws IOException {
        int player = request.readInt();
        int guildId = request.readInt();
        byte action = request.readByte();
        Accounts.Account me = session.account;
        Guild guild = guildId == -1 ? managed(me.id) : guilds.get(guildId);
        if (guild == null) {
            session.message(request, "Bang h\u1ed9i kh\u00f4ng t\u1ed3n t\u1ea1i.");
            return;
        }
        Accounts.Account target = server.accounts.find(player);
        switch (action) {
            case 0:
                int points = me.points;
                String joined = join(me, guild);
                // a paid fee comes back as the new balance (message code 30)
                session.answer(request, points == me.points ? Reply.message(-1, joined)
                        : Shop.balance(joined, me.points));
                return;
            case 1:
                if (guild.kind(me.id) == LEADER) {
                    session.message(request, "Bang ch\u1ee7 kh\u00f4ng th\u1ec3 r\u1eddi bang, h\u00e3y x\u00f3a bang.");
                } else if (guild.kind(me.id) == 0 || guild.kind(me.id) == BANNED) {
                    session.message(request, "B\u1ea1n kh\u00f4ng \u1edf trong bang " + guild.name + ".");
                } else {
                    guild.members.remove(me.id);
                    session.message(request, "B\u1ea1n \u0111\u00e3 r\u1eddi bang " + guild.name + ".");
                }
                return;
            case 8:
                if (guild.leader() != me.id || (me.flags & 0x8000) == 0) {
                    session.message(request, "B\u1ea1n kh\u00f4ng c\u00f3 quy\u1ec1n m\u1eddi to\u00e0n server.");
                    return;
                }
                // every player online who is not in the guild gets the invitation
                int invited = 0;
                for (Accounts.Account account : server.accounts.all()) {
                    if (guild.kind(account.id) == 0 && invite(me, guild, account)) {
                        invited++;
                    }
                }
                session.message(request, "\u0110\u00e3 g\u1eedi l\u1eddi m\u1eddi t\u1edbi " + invited + " ng\u01b0\u1eddi ch\u01a1i.");
                return;
            default:
                break;
        }
        if (target == null) {
            session.message(request, "Ng\u01b0\u1eddi ch\u01a1i kh\u00f4ng t\u1ed3n t\u1ea1i.");
            return;
        }
        if (!guild.manages(me.id) || (action == 4 || action == 9 || action == 10) && guild.kind(me.id) != LEADER) {
            session.message(request, "B\u1ea1n kh\u00f4ng c\u00f3 quy\u1ec1n n\u00e0y trong bang " + guild.name + ".");
            return;
        }
        byte kind = guild.kind(target.id);
        String done;
        if (action == 6) {
            done = kind != 0 && kind != BANNED ? target.nick + " \u0111\u00e3 \u1edf trong bang " + guild.name + "."
                    : invite(me, guild, target) ? "\u0110\u00e3 g\u1eedi l\u1eddi m\u1eddi t\u1edbi " + target.nick + "."
                    : target.nick + " hi\u1ec7n kh\u00f4ng tr\u1ef1c tuy\u1ebfn.";
        } else if (action == 2 && (kind == MEMBER || kind == DEPUTY && guild.kind(me.id) == LEADER)) {
            guild.members.put(target.id, BANNED);
            done = "\u0110\u00e3 lo\u1ea1i " + target.nick + " kh\u1ecfi bang.";
        } else if (action == 3 && kind == PENDING) {
            if (target.points < guild.fee) {
                done = target.nick + " kh\u00f4ng \u0111\u1ee7 ti\u1ec1n n\u1ed9p bang ph\u00ed " + guild.fee + " xu.";
            } else {
                target.points -= guild.fee;
                guild.treasury += guild.fee;
                guild.members.put(target.id, MEMBER);
                done = target.nick + " \u0111\u00e3 tr\u1edf th\u00e0nh th\u00e0nh vi\u00ean bang " + guild.name + ".";
            }
        } else if (action == 4 && kind == BANNED) {
            guild.members.put(target.id, MEMBER);
            done = target.nick + " \u0111\u00e3 \u0111\u01b0\u1ee3c nh\u1eadn l\u1ea1i v\u00e0o bang.";
        } else if (action == 5 && kind == PENDING) {
            guild.members.remove(target.id);
            done = "\u0110\u00e3 t\u1eeb ch\u1ed1i " + target.nick + ".";
        } else if (action == 9 && kind == MEMBER) {
            guild.members.put(target.id, DEPUTY);
            done = target.nick + " \u0111\u00e3 tr\u1edf th\u00e0nh ph\u00f3 bang.";
        } else if (action == 10 && kind == DEPUTY) {
            guild.members.put(target.id, MEMBER);
            done = target.nick + " kh\u00f4ng c\u00f2n l\u00e0 ph\u00f3 bang.";
        } else {
            done = "Kh\u00f4ng th\u1ec3 th\u1ef1c hi\u1ec7n v\u1edbi " + target.nick + ".";
        }
        session.message(request, done);
    }

    /** The byte of the login reply: 1 for a guild leader, 2 for a deputy, else 0. */
    public synchronized byte role(int player) {
        Guild guild = managed(player);
        return guild == null ? 0 : guild.kind(player) == LEADER ? (byte) 1 : 2;
    }

    /** The guild where this player is leader, else one where they are deputy; null if none. */
    private Guild managed(int player) {
        Guild deputy = null;
        for (Guild guild : guilds.values()) {
            if (guild.kind(player) == LEADER) {
                return guild;
            }
            if (guild.kind(player) == DEPUTY && deputy == null) {
                deputy = guild;
            }
        }
        return deputy;
    }

    /** A join request: banned players are refused; the fee is paid when the player becomes a member. */
    private String join(Accounts.Account me, Guild guild) {
        byte kind = guild.kind(me.id);
        if (kind == BANNED) {
            return "B\u1ea1n \u0111\u00e3 b\u1ecb c\u1ea5m tham gia bang " + guild.name + ".";
        }
        if (kind == PENDING) {
            return "B\u1ea1n \u0111ang ch\u1edd ph\u00ea duy\u1ec7t v\u00e0o bang " + guild.name + ".";
        }
        if (kind != 0) {
            return "B\u1ea1n \u0111\u00e3 l\u00e0 th\u00e0nh vi\u00ean bang " + guild.name + ".";
        }
        if (guild.approval == APPROVAL) {
            guild.members.put(me.id, PENDING);
            return "\u0110\u00e3 g\u1eedi y\u00eau c\u1ea7u tham gia bang " + guild.name + ", vui l\u00f2ng ch\u1edd ph\u00ea duy\u1ec7t.";
        }
        if (me.points < guild.fee) {
            return "B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n n\u1ed9p bang ph\u00ed " + guild.fee + " xu.";
        }
        me.points -= guild.fee;
        guild.treasury += guild.fee;
        guild.members.put(me.id, MEMBER);
        return "B\u1ea1n \u0111\u00e3 gia nh\u1eadp bang " + guild.name + ".";
    }

    /** Sends the invitation as a message to the player's connections; false if none is open. */
    private boolean invite(Accounts.Account from, Guild guild, Accounts.Account to) throws IOException {
        List<GameServer.Session> targets = server.sessionsOf(to.id);
        for (GameServer.Session target : targets) {
            target.send(Reply.message(-1, from.nick + " m\u1eddi b\u1ea1n tham gia bang " + guild.name
                    + ". H\u00e3y ch\u1ecdn Nh\u1eadp bang trong danh s\u00e1ch bang h\u1ed9i."), 0, -1);
        }
        return !targets.isEmpty();
    }

    /**
     * 120 [I guild, I page, B list (0 name search, 1 members, 2 waiting, 3 banned), S name] ->
     * 4169 [I leader, I guild, S name, B banned list allowed, B waiting list allowed, B list,
     * I pages, I page, H n, n x (I id, S nick, I avatar, B kind), n x I points].
     */
    private synchronized void members(GameServer.Session session, Request request) throws IOException {
        Guild guild = guilds.get(request.readInt());
        int page = request.readInt();
        byte list = request.readByte();
        String name = request.readString().trim().toLowerCase();
        if (guild == null) {
            session.message(request, "Bang h\u1ed9i kh\u00f4ng t\u1ed3n t\u1ea1i.");
            return;
        }
        Predicate<Map.Entry<Integer, Byte>> shown = list == 0 ? m -> nick(m.getKey()).toLowerCase().contains(name)
                : list == 2 ? m -> m.getValue() == PENDING : list == 3 ? m -> m.getValue() == BANNED
                : m -> guild.isMember(m.getKey());
        List<Map.Entry<Integer, Byte>> rows = new ArrayList<>();
        for (Map.Entry<Integer, Byte> member : guild.members.entrySet()) {
            if (shown.test(member)) {
                rows.add(member);
            }
        }
        int pages = Pages.count(rows.size(), PAGE);
        page = Pages.clamp(page, pages);
        rows = Pages.slice(rows, page, PAGE);
        byte manager = (byte) (guild.manages(session.account.id) ? 1 : 0);
        Reply reply = new Reply(4169).putInt(guild.leader()).putInt(guild.id).putString(guild.name).putByte(manager)
                .putByte(manager).putByte(list).putInt(pages).putInt(page).putShort(rows.size());
        for (Map.Entry<Integer, Byte> member : rows) {
            reply.putInt(member.getKey()).putString(nick(member.getKey())).putInt(avatar(member.getKey()))
                    .putByte(member.getValue());
        }
        for (Map.Entry<Integer, Byte> member : rows) {
            Accounts.Account account = server.accounts.find(member.getKey());
            reply.putInt(account == null ? 0 : account.points);
        }
        session.answer(request, reply);
    }

    /** 121 [I guild, S header, S text]: a notice to every member online, by the leader or a deputy. */
    private synchronized void notice(GameServer.Session session, Request request) throws IOException {
        Guild guild = guilds.get(request.readInt());
        String header = request.readString();
        String text = request.readString().trim();
        int me = session.account.id;
        if (guild == null || !guild.manages(me)) {
            session.message(request, "B\u1ea1n kh\u00f4ng c\u00f3 quy\u1ec1n g\u1eedi th\u00f4ng b\u00e1o cho bang n\u00e0y.");
            return;
        }
        java.util.Calendar time = java.util.Calendar.getInstance();
        Reply line = new Reply(4116).putInt(me).putString(nick(me)).putByte(0).putString(header + "\n" + text)
                .putByte(time.get(java.util.Calendar.HOUR_OF_DAY)).putByte(time.get(java.util.Calendar.MINUTE));
        int reached = 0;
        for (int member : guild.members.keySet()) {
            if (member != me && guild.isMember(member)) {
                for (GameServer.Session target : server.sessionsOf(member)) {
                    target.send(line, 0, -1);
                    reached++;
                }
            }
        }
        session.answer(request, Reply.message(38, "\u0110\u00e3 g\u1eedi th\u00f4ng b\u00e1o t\u1edbi " + reached
                + " th\u00e0nh vi\u00ean \u0111ang tr\u1ef1c tuy\u1ebfn."));
    }

    // ---- create, edit, delete ----

    /**
     * 113 [I guild (-1 new), S name ("" unchanged), S slogan ("" unchanged), B approval,
     * I image length] + the image + I fee. A progress reply 4158 follows a received image.
     */
    private synchronized void save(GameServer.Session session, Request request) throws IOException {
        int guildId = request.readInt();
        String name = request.readString().trim();
        String slogan = request.readString().trim();
        byte approval = request.readByte();
        int length = request.readInt();
        byte[] image = request.readRaw(length);
        int fee = request.readInt();
        Accounts.Account me = session.account;
        Reply[] progress = length > 0 ? new Reply[] {new Reply(4158).putInt(length)} : new Reply[0];
        String refused = null;
        Guild guild = guilds.get(guildId);
        if (guildId == -1 && (me.flags & GUILD_FUNCTION) == 0) {
            refused = "B\u1ea1n ch\u01b0a k\u00edch ho\u1ea1t ch\u1ee9c n\u0103ng n\u00e0y.";
        } else if (guildId == -1 && ledBy(me.id) != null) {
            refused = "M\u1ed7i nick ch\u1ec9 \u0111\u01b0\u1ee3c ph\u00e9p t\u1ea1o 1 bang h\u1ed9i";
        } else if (guildId != -1 && (guild == null || guild.leader() != me.id)) {
            refused = "B\u1ea1n kh\u00f4ng ph\u1ea3i bang ch\u1ee7 c\u1ee7a bang n\u00e0y.";
        } else if (guildId == -1 && (name.length() < 6 || name.length() > 100)) {
            refused = "T\u00ean bang ph\u1ea3i c\u00f3 \u00edt nh\u1ea5t 6 k\u00fd t\u1ef1 v\u00e0 c\u00f3 kh\u00f4ng qu\u00e1 100 k\u00fd t\u1ef1";
        } else if ((guildId == -1 || !slogan.isEmpty()) && slogan.length() < 10) {
            refused = "Kh\u1ea9u hi\u1ec7u bang ph\u1ea3i c\u00f3 \u00edt nh\u1ea5t 10 k\u00fd t\u1ef1";
        } else if (fee < 0 || fee > 100000) {
            refused = "Bang ph\u00ed nh\u1eadp kh\u00f4ng h\u1ee3p l\u1ec7";
        } else if (guildId == -1 && named(name) != null) {
            refused = "T\u00ean bang " + name + " \u0111\u00e3 c\u00f3.";
        }
        if (refused != null) {
            session.answer(request, append(progress, Reply.message(-1, refused)));
            return;
        }
        String done;
        if (guild == null) {
            guild = create(me.id, name, slogan, approval, fee);
            // message 42: the player is now a guild leader (the login byte 1)
            progress = append(progress, Reply.message(42, ""));
            done = "Bang h\u1ed9i " + name + " \u0111\u00e3 \u0111\u01b0\u1ee3c t\u1ea1o.";
        } else {
            if (!slogan.isEmpty()) {
                guild.slogan = slogan;
            }
            guild.approval = approval;
            guild.fee = fee;
            done = "\u0110\u00e3 c\u1eadp nh\u1eadt th\u00f4ng tin bang " + guild.name + ".";
        }
        if (length > 0) {
            guild.image = image;
        }
        session.answer(request, append(progress, Reply.message(38, done)));
    }

    private Guild named(String name) {
        for (Guild guild : guilds.values()) {
            if (guild.name.equalsIgnoreCase(name)) {
                return guild;
            }
        }
        return null;
    }

    private static Reply[] append(Reply[] first, Reply last) {
        Reply[] all = java.util.Arrays.copyOf(first, first.length + 1);
        all[first.length] = last;
        return all;
    }

    /**
     * 114 [I guild] -> 4165 [I id, S name, S slogan, I leader, I members, I score, I treasury,
     * B approval, S leader nick, S created, I fee], for the leader's edit form.
     */
    private synchronized void editData(GameServer.Session session, Request request) throws IOException {
        Guild guild = guilds.get(request.readInt());
        if (guild == null || guild.leader() != session.account.id) {
            session.message(request, "B\u1ea1n kh\u00f4ng ph\u1ea3i bang ch\u1ee7 c\u1ee7a bang n\u00e0y.");
            return;
        }
        session.answer(request, new Reply(4165).putInt(guild.id).putString(guild.name).putString(guild.slogan)
                .putInt(guild.leader()).putInt(guild.count()).putInt(guild.score()).putInt(guild.treasury)
                .putByte(guild.approval).putString(nick(guild.leader()))
                .putString(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(guild.created * 1000L)))
                .putInt(guild.fee));
    }

    /** 123 [I guild]: by its leader or an administrator. */
    private synchronized void delete(GameServer.Session session, Request request) throws IOException {
        Guild guild = guilds.get(request.readInt());
        Accounts.Account me = session.account;
        if (guild == null) {
            session.message(request, "Bang h\u1ed9i kh\u00f4ng t\u1ed3n t\u1ea1i.");
        } else if (guild.leader() != me.id && (me.flags & ADMIN) == 0) {
            session.message(request, "B\u1ea1n kh\u00f4ng c\u00f3 quy\u1ec1n x\u00f3a bang " + guild.name + ".");
        } else {
            delete(guild.id);
            session.message(request, "\u0110\u00e3 x\u00f3a bang " + guild.name + ".");
        }
    }

    // ---- the wall ----

    /** 118 [I guild, I page, I post (-1)] -> 4168. */
    private synchronized void wall(GameServer.Session session, Request request) throws IOException {
        Guild guild = guilds.get(request.readInt());
        int page = request.readInt();
        if (guild == null) {
            session.message(request, "Bang h\u1ed9i kh\u00f4ng t\u1ed3n t\u1ea1i.");
            return;
        }
        guild.views++;
        session.answer(request, wallPage(guild, page, -1));
    }

    /**
     * 4168 [I guild, S name, I leader, I pages, I page, B post to select (-1 the post box), H n,
     * n x (I post, I author, S nick, I avatar, S time line, H likes, H comments, S text)].
     */
    private Reply wallPage(Guild guild, int page, int select) {
        int pages = Pages.count(guild.posts.size(), PAGE);
        page = Pages.clamp(page, pages);
        List<Post> rows = Pages.slice(guild.posts, page, PAGE);
        Reply reply = new Reply(4168).putInt(guild.id).putString(guild.name).putInt(guild.leader()).putInt(pages)
                .putInt(page).putByte(select).putShort(rows.size());
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("HH:mm dd/MM");
        for (Post post : rows) {
            reply.putInt(post.id).putInt(post.author).putString(nick(post.author)).putInt(avatar(post.author))
                    .putString(format.format(new java.util.Date(post.time * 1000L))).putShort(post.likes.size())
                    .putShort(post.comments.size()).putString(post.text);
        }
        return reply;
    }

    /** 119 [I guild, S text]: members write on the wall; the first page comes back. */
    private synchronized void post(GameServer.Session session, Request request) throws IOException {
        Guild guild = guilds.get(request.readInt());
        String text = request.readString().trim();
        int me = session.account.id;
        if (guild == null || !guild.isMember(me)) {
            session.message(request, "B\u1ea1n kh\u00f4ng ph\u1ea3i th\u00e0nh vi\u00ean c\u1ee7a bang n\u00e0y.");
        } else if (text.isEmpty()) {
            session.message(request, "Y\u00eau c\u1ea7u nh\u1eadp n\u1ed9i dung");
        } else {
            post(guild, me, text);
            session.answer(request, wallPage(guild, 0, 0));
        }
    }

    /** 64 [I post, I page] -> 4144, the comments of a guild post. */
    private synchronized void comments(GameServer.Session session, Request request) throws IOException {
        Post post = posts.get(request.readInt());
        int page = request.readInt();
        session.answer(request, post == null ? Reply.message(-1, "B\u00e0i vi\u1ebft kh\u00f4ng c\u00f2n.")
                : commentPage(session.account.id, post, page));
    }

    private Reply commentPage(int viewer, Post post, int page) {
        int pages = Pages.count(post.comments.size(), PAGE);
        page = Pages.clamp(page, pages);
        List<Post> rows = Pages.slice(post.comments, page, PAGE);
        Reply reply = new Reply(4144).putInt(post.id).putInt(page).putInt(pages).putShort(rows.size());
        for (Post comment : rows) {
            reply.putInt(comment.id).putInt(comment.author).putString(nick(comment.author)).putInt(comment.time)
                    .putString(comment.text).putShort(comment.likes.size())
                    .putByte(server.social.profile(viewer).friends.contains(comment.author) ? 1 : 0);
        }
        return reply;
    }

    /** 65 [I post, I me, S text]: a member comments; the first comment page comes back. */
    private synchronized void comment(GameServer.Session session, Request request) throws IOException {
        Post post = posts.get(request.readInt());
        request.readInt();
        String text = request.readString().trim();
        int me = session.account.id;
        Guild guild = post == null ? null : guildOf(post);
        if (guild == null || post.on != null) {
            session.message(request, "B\u00e0i vi\u1ebft kh\u00f4ng c\u00f2n.");
        } else if (!guild.isMember(me)) {
            session.message(request, "B\u1ea1n kh\u00f4ng ph\u1ea3i th\u00e0nh vi\u00ean c\u1ee7a bang n\u00e0y.");
        } else if (text.isEmpty()) {
            session.message(request, "Y\u00eau c\u1ea7u nh\u1eadp n\u1ed9i dung");
        } else {
            Post comment = new Post(nextPost++, me, text, post);
            posts.put(comment.id, comment);
            post.comments.add(0, comment);
            session.answer(request, commentPage(me, post, 0));
        }
    }

    /** 67 [I post, I me, I guild, B mode, I page]: a like; a post's wall page comes back with it selected. */
    private synchronized void like(GameServer.Session session, Request request) throws IOException {
        Post post = posts.get(request.readInt());
        int me = session.account.id;
        Guild guild = post == null ? null : guildOf(post);
        if (guild == null) {
            session.message(request, "B\u00e0i vi\u1ebft kh\u00f4ng c\u00f2n.");
        } else if (!post.likes.add(me)) {
            session.message(request, "B\u1ea1n \u0111\u00e3 th\u00edch r\u1ed3i.");
        } else if (post.on != null) {
            session.answer(request, Reply.message(0, ""));
        } else {
            int index = guild.posts.indexOf(post);
            session.answer(request, wallPage(guild, index / PAGE, index % PAGE));
        }
    }

    /** 68 [I post, I guild]: the author, or the guild's leader or a deputy, deletes a post or comment. */
    private synchronized void deletePost(GameServer.Session session, Request request) throws IOException {
        Post post = posts.get(request.readInt());
        int me = session.account.id;
        Guild guild = post == null ? null : guildOf(post);
        if (guild == null) {
            session.message(request, "B\u00e0i vi\u1ebft kh\u00f4ng c\u00f2n.");
        } else if (post.author != me && !guild.manages(me) && (post.on == null || post.on.author != me)) {
            session.message(request, "B\u1ea1n kh\u00f4ng c\u00f3 quy\u1ec1n x\u00f3a b\u00e0i vi\u1ebft n\u00e0y.");
        } else {
            posts.remove(post.id);
            if (post.on != null) {
                post.on.comments.remove(post);
            } else {
                guild.posts.remove(post);
                for (Post comment : post.comments) {
                    posts.remove(comment.id);
                }
            }
            session.answer(request, Reply.message(0, ""));
        }
    }

    /** 126 [I guild, I amount]: a member sends money to the guild's treasury. */
    private synchronized void donate(GameServer.Session session, Request request) throws IOException {
        Guild guild = guilds.get(request.readInt());
        int amount = request.readInt();
        Accounts.Account me = session.account;
        if (guild == null || !guild.isMember(me.id)) {
            session.message(request, "B\u1ea1n kh\u00f4ng ph\u1ea3i th\u00e0nh vi\u00ean c\u1ee7a bang n\u00e0y.");
        } else if (amount <= 0 || amount > me.points) {
            session.message(request, "T\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 chuy\u1ec3n " + amount + " xu.");
        } else {
            me.points -= amount;
            guild.treasury += amount;
            session.answer(request, Shop.balance("B\u1ea1n \u0111\u00e3 chuy\u1ec3n " + amount
                    + " xu v\u00e0o qu\u1ef9 bang " + guild.name + ".", me.points));
        }
    }
}
