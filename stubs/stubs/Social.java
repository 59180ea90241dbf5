// STAND-IN: part of the stand-in game server (stubs/), not of the product. The real server keeps
// the social network; this one keeps it in memory for the run.
package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The social network: walls and the home feed (61, 62), comments (64, 65), likes (67), deletes (68),
 * accounts (69), friends and friend requests (71-76), albums and photos (77-81), avatar (93), the
 * social home with its counters and activities (95, 70), the newest photos (96, 97), reports (99),
 * private messages (84), privacy (101), a friend's actions add contact (31) and send money (58) and every image (63: an uploaded PNG or JPEG, else a blank, as a PNG of the asked size). Posts,
 * comments, albums and photos share one id sequence, so an id names one item whatever the request.
 * Other users take part through the public methods (a second client simulated here) or through their
 * own connection.
 */
public final class Social {
    /** Rows per page of every list. */
    public static final int PAGE = 5;
    /** Item ids start here, above any chat channel id (request 65 is also the channel chat line). */
    public static final int FIRST_ITEM = 1000000;
    public static final int MAX_PHOTOS = 100;
    /** Privacy levels of PrivacySettingScreen. */
    public static final byte ONLY_ME = 1, FRIENDS = 2, FRIENDS_OF_FRIENDS = 3, EVERYONE = 4;
    /** Activity target types of ActivityScreen. */
    static final byte WALL = 1, PHOTO = 2, ALBUM = 3, USER = 4;
    /** What an activity was; COMMENT and POST unread by the target's owner make hub counters 2 and 3. */
    static final byte COMMENT = 0, LIKE = 1, POST = 2, FRIEND = 3, UPLOAD = 4;

    /** One user's social data. */
    public static final class Profile {
        public final int id;
        public int avatar = -1;
        public byte wallView = EVERYONE;
        public byte wallWrite = FRIENDS;
        public byte accountView = EVERYONE;
        public final Set<Integer> friends = new LinkedHashSet<>();
        /** The chat contacts the user added ("Thêm liên hệ"). */
        public final Set<Integer> contacts = new LinkedHashSet<>();
        /** Friend requests waiting: requester id -> time (seconds). */
        public final Map<Integer, Integer> requests = new LinkedHashMap<>();

        Profile(int id) {
            this.id = id;
        }
    }

    /** A post, comment, album or photo. */
    public abstract static class Item {
        public final int id;
        public final int owner;
        final int time = now();
        public final Set<Integer> likes = new LinkedHashSet<>();
        /** Newest first. */
        public final List<Comment> comments = new ArrayList<>();

        Item(int id, int owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    public static final class Post extends Item {
        public final int wall;
        public final String text;
        final int photo;

        Post(int id, int author, int wall, String text, int photo) {
            super(id, author);
            this.wall = wall;
            this.text = text;
            this.photo = photo;
        }
    }

    public static final class Comment extends Item {
        final Item on;
        public final String text;

        Comment(int id, int author, Item on, String text) {
            super(id, author);
            this.on = on;
            this.text = text;
        }
    }

    public static final class Album extends Item {
        public String name;
        public byte privacy = EVERYONE;
        public final List<Photo> photos = new ArrayList<>();

        Album(int id, int owner, String name) {
            super(id, owner);
            this.name = name;
        }
    }

    public static final class Photo extends Item {
        final Album album;
        public boolean reported;
        /** The uploaded bytes (null: a placeholder photo). */
        byte[] data;

        Photo(int id, int owner, Album album) {
            super(id, owner);
            this.album = album;
        }
    }

    /** One line of the social home. */
    static final class Activity {
        final int actor;
        final int targetOwner;
        final byte kind;
        final byte targetType;
        final int targetId;
        final String text;
        boolean unread = true;

        Activity(int actor, int targetOwner, byte kind, byte targetType, int targetId, String text) {
            this.actor = actor;
            this.targetOwner = targetOwner;
            this.kind = kind;
            this.targetType = targetType;
            this.targetId = targetId;
            this.text = text;
        }
    }

    private final GameServer server;
    private final Map<Integer, Profile> profiles = new HashMap<>();
    private final Map<Integer, Item> items = new LinkedHashMap<>();
    /** Newest first. */
    private final List<Activity> activities = new ArrayList<>();
    private final Map<String, byte[]> blanks = new HashMap<>();
    private int nextId = FIRST_ITEM;

    Social(GameServer server) {
        this.server = server;
    }

    void install(GameServer server) {
        server.on(31, this::addContact);
        server.on(58, this::transfer);
        server.on(61, this::wall);
        server.on(62, this::post);
        server.on(63, this::image);
        server.on(64, this::comments);
        GameServer.Handler channel = server.handler(65);
        server.on(65, (session, request) -> {
            if (ByteBuffer.wrap(request.body).getInt() >= FIRST_ITEM || channel == null) {
                comment(session, request);
            } else {
                channel.handle(session, request);
            }
        });
        server.on(67, this::like);
        server.on(68, this::delete);
        server.on(69, this::account);
        server.on(70, (session, request) -> session.answer(request, counters(me(session))));
        server.on(71, this::friends);
        server.on(72, (session, request) -> session.message(request,
                requestFriend(me(session), skipInt(request).readInt())));
        server.on(73, (session, request) -> session.answer(request,
                requestPage(me(session), skipInt(request).readInt())));
        server.on(74, this::accept);
        server.on(75, this::reject);
        server.on(76, this::unfriend);
        server.on(77, this::album);
        server.on(78, this::upload);
        server.on(79, this::albums);
        server.on(80, this::createAlbum);
        server.on(81, this::renameAlbum);
        server.on(84, this::privateMessage);
        server.on(93, this::setAvatar);
        server.on(95, this::home);
        server.on(96, this::newestPhotos);
        server.on(97, this::photoDetail);
        server.on(99, this::report);
        server.on(101, this::privacy);
    }

    // ---- state, also used by the simulated other clients ----

    public synchronized Profile profile(int userId) {
        return profiles.computeIfAbsent(userId, Profile::new);
    }

    public synchronized Item item(int id) {
        return items.get(id);
    }

    /** author writes text on wall's wall (photo: -1 or the attached photo). */
    public synchronized Post post(int wall, int author, String text, int photo) throws IOException {
        Post post = new Post(nextId++, author, wall, text, photo);
        items.put(post.id, post);
        if (wall != author) {
            activity(new Activity(author, wall, POST, WALL, wall, nick(author) + " \u0111\u00e3 vi\u1ebft l\u00ean t\u01b0\u1eddng c\u1ee7a b\u1ea1n"), 33);
        } else {
            activity(new Activity(author, author, POST, WALL, wall, nick(author) + ": " + text), 0);
        }
        return post;
    }

    public synchronized Comment comment(Item on, int author, String text) throws IOException {
        Comment comment = new Comment(nextId++, author, on, text);
        items.put(comment.id, comment);
        on.comments.add(0, comment);
        activity(new Activity(author, on.owner, COMMENT, targetType(on), targetId(on),
                nick(author) + " \u0111\u00e3 b\u00ecnh lu\u1eadn: " + text), 34);
        return comment;
    }

    public synchronized Album album(int owner, String name) {
        Album album = new Album(nextId++, owner, name);
        items.put(album.id, album);
        return album;
    }

    /** A placeholder photo of owner, in album or (null) attached to a post. */
    public synchronized Photo photo(int owner, Album album) throws IOException {
        return photo(owner, album, null);
    }

    private Photo photo(int owner, Album album, byte[] data) throws IOException {
        Photo photo = new Photo(nextId++, owner, album);
        photo.data = data;
        items.put(photo.id, photo);
        if (album != null) {
            album.photos.add(photo);
            activity(new Activity(owner, owner, UPLOAD, PHOTO, photo.id,
                    nick(owner) + " \u0111\u00e3 th\u00eam \u1ea3nh v\u00e0o album " + album.name), 0);
        }
        return photo;
    }

    /** from asks to to be friends; returns the answer shown to from. */
    public synchronized String requestFriend(int from, int to) throws IOException {
        Profile target = profile(to);
        if (from == to || server.accounts.find(to) == null) {
            return "Kh\u00f4ng th\u1ec3 k\u1ebft b\u1ea1n v\u1edbi t\u00e0i kho\u1ea3n n\u00e0y.";
        }
        if (target.friends.contains(from)) {
            return nick(to) + " \u0111\u00e3 l\u00e0 b\u1ea1n c\u1ee7a b\u1ea1n.";
        }
        if (target.requests.containsKey(from)) {
            return "B\u1ea1n \u0111\u00e3 g\u1eedi y\u00eau c\u1ea7u k\u1ebft b\u1ea1n t\u1edbi " + nick(to) + " r\u1ed3i.";
        }
        target.requests.put(from, now());
        push(to, Reply.message(40, ""));
        return "\u0110\u00e3 g\u1eedi y\u00eau c\u1ea7u k\u1ebft b\u1ea1n t\u1edbi " + nick(to) + ".";
    }

    public synchronized void befriend(int a, int b) throws IOException {
        profile(a).requests.remove(b);
        profile(b).requests.remove(a);
        profile(a).friends.add(b);
        profile(b).friends.add(a);
        activity(new Activity(a, b, FRIEND, USER, a, nick(a) + " v\u00e0 " + nick(b) + " \u0111\u00e3 l\u00e0 b\u1ea1n b\u00e8"), 0);
    }

    // ---- requests ----

    /** 31 [I user]: adds a chat contact. */
    private synchronized void addContact(GameServer.Session session, Request request) throws IOException {
        int id = request.readInt();
        Profile me = profile(me(session));
        if (server.accounts.find(id) == null || id == me.id) {
            session.answer(request, gone());
        } else if (!me.contacts.add(id)) {
            session.message(request, nick(id) + " \u0111\u00e3 c\u00f3 trong danh s\u00e1ch li\u00ean h\u1ec7.");
        } else {
            session.message(request, "\u0110\u00e3 th\u00eam " + nick(id) + " v\u00e0o danh s\u00e1ch li\u00ean h\u1ec7.");
        }
    }

    /** 58 [I user, I amount]: moves points from the sender to the user; code 30 carries the sender's new balance. */
    private void transfer(GameServer.Session session, Request request) throws IOException {
        Accounts.Account to = server.accounts.find(request.readInt());
        int amount = request.readInt();
        Accounts.Account from = session.account;
        if (from == null || to == null || to == from || amount <= 0) {
            session.answer(request, gone());
            return;
        }
        synchronized (server.accounts) {
            if (amount > from.points) {
                session.message(request, "S\u1ed1 ti\u1ec1n c\u1ee7a b\u1ea1n kh\u00f4ng \u0111\u1ee7.");
                return;
            }
            from.points -= amount;
            to.points += amount;
        }
        session.answer(request, new Reply(4097).putShort(30).putByte(-1)
                .putString("\u0110\u00e3 chuy\u1ec3n " + amount + " cho " + to.nick + ".").putShort(4).putInt(from.points));
    }

    /** 61 [I owner, I page, B mode, I post]: mode 1 on the own page is the home feed (own and friends' walls). */
    private synchronized void wall(GameServer.Session session, Request request) throws IOException {
        int owner = request.readInt();
        int page = request.readInt();
        byte mode = request.readByte();
        session.answer(request, wallPage(me(session), owner, page, mode));
    }

    private Reply wallPage(int viewer, int owner, int page, byte mode) {
        Accounts.Account account = server.accounts.find(owner);
        if (account == null) {
            return Reply.message(-1, "T\u00e0i kho\u1ea3n kh\u00f4ng t\u1ed3n t\u1ea1i.");
        }
        Profile profile = profile(owner);
        if (!allowed(viewer, owner, profile.wallView)) {
            return Reply.message(-1, "B\u1ea1n kh\u00f4ng c\u00f3 quy\u1ec1n xem trang c\u1ee7a " + account.nick + ".");
        }
        List<Post> posts = new ArrayList<>();
        for (Item item : items.values()) {
            if (item instanceof Post) {
                Post post = (Post) item;
                boolean home = mode == 1 && viewer == owner && profile.friends.contains(post.wall)
                        && allowed(viewer, post.wall, profile(post.wall).wallView);
                if (post.wall == owner || home) {
                    posts.add(0, post);
                }
            }
        }
        int pages = Pages.count(posts.size(), PAGE);
        page = Pages.clamp(page, pages);
        List<Post> shown = Pages.slice(posts, page, PAGE);
        Reply reply = new Reply(4142).putInt(owner).putString(account.nick).putInt(page).putInt(pages)
                .putShort(shown.size());
        for (Post post : shown) {
            reply.putInt(post.id).putInt(post.owner).putInt(post.wall).putString(nick(post.owner))
                    .putInt(-1).putByte(post.photo == -1 ? 1 : 2).putInt(profile(post.owner).avatar)
                    .putString(date(post.time)).putShort(post.likes.size()).putShort(post.comments.size())
                    .putString(post.text).putInt(post.photo).putByte(friends(viewer, post.owner) ? 1 : 0);
        }
        // The row to select, less one: the first post, or the post box (-1) on an empty page
        return reply.putByte(profile.wallView).putByte(profile.wallWrite).putByte(shown.isEmpty() ? -1 : 0);
    }

    /** 62 [I wall, I author, B type (1 text, 2 with a photo), S text, I length] + length bytes + B mode. */
    private void post(GameServer.Session session, Request request) throws IOException {
        int wall = request.readInt();
        request.readInt(); // the author: the logged-in user
        request.readByte();
        String text = request.readString().trim();
        int length = request.readInt();
        byte[] image = request.readRaw(length);
        byte mode = request.readByte();
        int me = me(session);
        synchronized (this) {
            if (!allowed(me, wall, profile(wall).wallWrite)) {
                session.message(request, writeRefused(wall));
            } else if (text.isEmpty() && length == 0) {
                session.message(request, "Y\u00eau c\u1ea7u nh\u1eadp n\u1ed9i dung");
            } else {
                int photo = length > 0 ? photo(me, null, image).id : -1;
                post(wall, me, text, photo);
                Reply page = wallPage(me, wall, 0, mode);
                if (length > 0) {
                    session.answer(request, new Reply(4158).putInt(length), page);
                } else {
                    session.answer(request, page);
                }
            }
        }
    }

    /** 63 [I id, B type, s w, s h] -> 4143: a PNG of w x h; a full-size picture (type 4) carries its likes and comments (0 and 0 for a shop item) instead of its size. */
    private void image(GameServer.Session session, Request request) throws IOException {
        int id = request.readInt();
        byte type = request.readByte();
        short width = request.readShort();
        short height = request.readShort();
        short first = width;
        short second = height;
        byte[] data = null;
        synchronized (this) {
            Item item = items.get(id);
            if (item instanceof Photo) {
                data = ((Photo) item).data;
            }
            if (type == 4) {
                first = (short) (item != null ? item.likes.size() : 0);
                second = (short) (item != null ? item.comments.size() : 0);
            }
        }
        // decoded and scaled outside the lock: the other social requests need not wait for it
        BufferedImage uploaded = data != null ? ImageIO.read(new ByteArrayInputStream(data)) : null;
        int w = Math.max(width, 1);
        int h = Math.max(height, 1);
        byte[] png = uploaded != null ? png(uploaded, w, h) : blank(w, h);
        session.answer(request, new Reply(4143).putInt(id).putByte(type).putShort(first).putShort(second)
                .putInt(png.length).putRaw(png));
    }

    /** 64 [I item, I page] -> 4144. */
    private synchronized void comments(GameServer.Session session, Request request) throws IOException {
        Item item = items.get(request.readInt());
        int page = request.readInt();
        session.answer(request, item == null ? gone() : commentPage(me(session), item, page));
    }

    private Reply commentPage(int viewer, Item item, int page) {
        int pages = Pages.count(item.comments.size(), PAGE);
        page = Pages.clamp(page, pages);
        List<Comment> shown = Pages.slice(item.comments, page, PAGE);
        Reply reply = new Reply(4144).putInt(item.id).putInt(page).putInt(pages).putShort(shown.size());
        for (Comment c : shown) {
            reply.putInt(c.id).putInt(c.owner).putString(nick(c.owner)).putInt(c.time).putString(c.text)
                    .putShort(c.likes.size()).putByte(friends(viewer, c.owner) ? 1 : 0);
        }
        return reply;
    }

    /** 65 [I item, I author, S text] -> 4144 page 0; refused where a post on that wall, or a look at that album, would be. */
    private synchronized void comment(GameServer.Session session, Request request) throws IOException {
        Item item = items.get(request.readInt());
        request.readInt();
        String text = request.readString().trim();
        int me = me(session);
        if (item == null) {
            session.answer(request, gone());
        } else if (item instanceof Post && !allowed(me, ((Post) item).wall, profile(((Post) item).wall).wallWrite)) {
            session.message(request, writeRefused(((Post) item).wall));
        } else if (item instanceof Photo && ((Photo) item).album != null
                && !allowed(me, item.owner, ((Photo) item).album.privacy)) {
            session.message(request, "B\u1ea1n kh\u00f4ng c\u00f3 quy\u1ec1n b\u00ecnh lu\u1eadn \u1ea3nh n\u00e0y.");
        } else if (text.isEmpty()) {
            session.message(request, "Y\u00eau c\u1ea7u nh\u1eadp n\u1ed9i dung");
        } else {
            comment(item, me, text);
            session.answer(request, commentPage(me, item, 0));
        }
    }

    /**
     * 67 [I item, I user, I page owner, B mode, I page]: a post liked on a wall page (page >= 0)
     * gets that page again; a photo liked twice gets code 36, which takes back the viewer's +1.
     */
    private synchronized void like(GameServer.Session session, Request request) throws IOException {
        Item item = items.get(request.readInt());
        request.readInt();
        int pageOwner = request.readInt();
        byte mode = request.readByte();
        int page = request.readInt();
        int me = me(session);
        if (item == null) {
            session.answer(request, gone());
        } else if (!item.likes.add(me)) {
            session.answer(request, Reply.message(item instanceof Photo ? 36 : -1, "B\u1ea1n \u0111\u00e3 th\u00edch r\u1ed3i."));
        } else {
            activity(new Activity(me, item.owner, LIKE, targetType(item), targetId(item),
                    nick(me) + " \u0111\u00e3 th\u00edch"), 0);
            session.answer(request, item instanceof Post && page >= 0 ? wallPage(me, pageOwner, page, mode)
                    : Reply.message(0, ""));
        }
    }

    /** 68 [I item, I context]: the author or the owner of what it is on deletes; a deleted photo answers code 20. */
    private synchronized void delete(GameServer.Session session, Request request) throws IOException {
        Item item = items.get(request.readInt());
        int me = me(session);
        if (item == null) {
            session.answer(request, gone());
            return;
        }
        boolean mine = item.owner == me || item instanceof Post && ((Post) item).wall == me
                || item instanceof Comment && ((Comment) item).on.owner == me;
        if (!mine) {
            session.message(request, "B\u1ea1n kh\u00f4ng c\u00f3 quy\u1ec1n x\u00f3a m\u1ee5c n\u00e0y.");
            return;
        }
        items.remove(item.id);
        if (item instanceof Comment) {
            ((Comment) item).on.comments.remove(item);
        } else if (item instanceof Album) {
            for (Photo photo : ((Album) item).photos) {
                items.remove(photo.id);
            }
        } else if (item instanceof Photo && ((Photo) item).album != null) {
            ((Photo) item).album.photos.remove(item);
        }
        session.answer(request, Reply.message(item instanceof Photo ? 20 : 0, ""));
    }

    /** 69 [I user] -> 4146: id, nick, avatar photo, status line. */
    private synchronized void account(GameServer.Session session, Request request) throws IOException {
        int id = request.readInt();
        Accounts.Account account = server.accounts.find(id);
        if (account == null) {
            session.message(request, "T\u00e0i kho\u1ea3n kh\u00f4ng t\u1ed3n t\u1ea1i.");
            return;
        }
        String status = "";
        for (Item item : items.values()) {
            if (item instanceof Post && item.owner == id && ((Post) item).wall == id) {
                status = ((Post) item).text;
            }
        }
        session.answer(request, new Reply(4146).putInt(id).putString(account.nick).putInt(profile(id).avatar)
                .putString(status).putByte(1).putString(status));
    }

    /** 71 [I user, I page] -> 4148. */
    private synchronized void friends(GameServer.Session session, Request request) throws IOException {
        int owner = request.readInt();
        int page = request.readInt();
        int me = me(session);
        List<Integer> friends = new ArrayList<>(profile(owner).friends);
        Collections.reverse(friends); // the newest friend first
        int pages = Pages.count(friends.size(), PAGE);
        page = Pages.clamp(page, pages);
        List<Integer> shown = Pages.slice(friends, page, PAGE);
        Reply reply = new Reply(4148).putInt(owner).putString(nick(owner)).putInt(page).putInt(pages)
                .putShort(shown.size());
        for (int id : shown) {
            reply.putInt(id).putString(nick(id)).putInt(profile(id).avatar).putByte(friends(me, id) ? 1 : 0)
                    .putByte(0).putByte(server.sessionsOf(id).isEmpty() ? 0 : 1);
        }
        session.answer(request, reply);
    }

    private Reply requestPage(int me, int page) {
        List<Map.Entry<Integer, Integer>> waiting = new ArrayList<>(profile(me).requests.entrySet());
        Collections.reverse(waiting); // the newest request first
        int pages = Pages.count(waiting.size(), PAGE);
        page = Pages.clamp(page, pages);
        List<Map.Entry<Integer, Integer>> shown = Pages.slice(waiting, page, PAGE);
        Reply reply = new Reply(4149).putInt(page).putInt(pages).putShort(shown.size());
        for (Map.Entry<Integer, Integer> e : shown) {
            reply.putInt(e.getKey()).putInt(profile(e.getKey()).avatar).putString(nick(e.getKey())).putInt(e.getValue());
        }
        return reply;
    }

    /** 74 [I me, I requester]. */
    private synchronized void accept(GameServer.Session session, Request request) throws IOException {
        int me = me(session);
        int from = skipInt(request).readInt();
        if (!profile(me).requests.containsKey(from)) {
            session.answer(request, requestPage(me, 0), Reply.message(-1, "Y\u00eau c\u1ea7u kh\u00f4ng c\u00f2n."));
            return;
        }
        befriend(me, from);
        session.answer(request, requestPage(me, 0),
                Reply.message(-1, "B\u1ea1n v\u00e0 " + nick(from) + " \u0111\u00e3 tr\u1edf th\u00e0nh b\u1ea1n b\u00e8."));
    }

    /** 75 [I me, I requester]. */
    private synchronized void reject(GameServer.Session session, Request request) throws IOException {
        int me = me(session);
        profile(me).requests.remove(skipInt(request).readInt());
        session.answer(request, requestPage(me, 0));
    }

    /** 76 [I me, I friend]. */
    private synchronized void unfriend(GameServer.Session session, Request request) throws IOException {
        int me = me(session);
        int friend = skipInt(request).readInt();
        profile(me).friends.remove(friend);
        profile(friend).friends.remove(me);
        session.answer(request, Reply.message(0, ""));
    }

    /** 77 [I owner, I album] -> 4150 [I album, I owner, S name, s n, n x I photo]. */
    private synchronized void album(GameServer.Session session, Request request) throws IOException {
        request.readInt();
        Item item = items.get(request.readInt());
        int me = me(session);
        if (!(item instanceof Album)) {
            session.answer(request, gone());
        } else if (!allowed(me, item.owner, ((Album) item).privacy)) {
            session.message(request, "B\u1ea1n kh\u00f4ng c\u00f3 quy\u1ec1n xem album n\u00e0y.");
        } else {
            session.answer(request, albumReply((Album) item));
        }
    }

    private static Reply albumReply(Album album) {
        Reply reply = new Reply(4150).putInt(album.id).putInt(album.owner).putString(album.name)
                .putShort(album.photos.size());
        for (Photo photo : album.photos) {
            reply.putInt(photo.id);
        }
        return reply;
    }

    /** 78 [I album, I length] + length bytes -> 4158 then the album. */
    private void upload(GameServer.Session session, Request request) throws IOException {
        Item item = items.get(request.readInt());
        int length = request.readInt();
        byte[] image = request.readRaw(length);
        int me = me(session);
        synchronized (this) {
            if (!(item instanceof Album) || item.owner != me) {
                session.answer(request, gone());
            } else if (((Album) item).photos.size() >= MAX_PHOTOS) {
                session.message(request, "S\u1ed1 l\u01b0\u1ee3ng \u1ea3nh t\u1ed1i \u0111a trong album l\u00e0: " + MAX_PHOTOS);
            } else {
                photo(me, (Album) item, image);
                session.answer(request, new Reply(4158).putInt(length), albumReply((Album) item));
            }
        }
    }

    /** 79 [I owner (-2 hot albums), I page] -> 4151. */
    private synchronized void albums(GameServer.Session session, Request request) throws IOException {
        int owner = request.readInt();
        int page = request.readInt();
        int me = me(session);
        List<Album> albums = new ArrayList<>();
        for (Item item : items.values()) {
            if (item instanceof Album && (item.owner == owner || owner == -2 && !((Album) item).photos.isEmpty())
                    && allowed(me, item.owner, ((Album) item).privacy)) {
                albums.add(0, (Album) item);
            }
        }
        if (owner == -2) {
            albums.sort((a, b) -> b.likes.size() + b.photos.size() - a.likes.size() - a.photos.size());
        }
        int pages = Pages.count(albums.size(), PAGE);
        page = Pages.clamp(page, pages);
        List<Album> shown = Pages.slice(albums, page, PAGE);
        Reply reply = new Reply(4151).putInt(owner).putInt(page).putInt(pages).putShort(shown.size());
        for (Album album : shown) {
            reply.putInt(album.id).putString(album.name).putShort(album.photos.size())
                    .putInt(album.photos.isEmpty() ? -1 : album.photos.get(0).id);
        }
        for (Album album : shown) {
            reply.putByte(album.privacy);
        }
        session.answer(request, reply);
    }

    /** 80 [S name] -> the new, empty album (4150). */
    private synchronized void createAlbum(GameServer.Session session, Request request) throws IOException {
        String name = request.readString().trim();
        if (name.isEmpty()) {
            session.message(request, "Vui l\u00f2ng nh\u1eadp t\u00ean album");
        } else {
            session.answer(request, albumReply(album(me(session), name)));
        }
    }

    /** 81 [I album, S name]. */
    private synchronized void renameAlbum(GameServer.Session session, Request request) throws IOException {
        Item item = items.get(request.readInt());
        String name = request.readString().trim();
        if (!(item instanceof Album) || item.owner != me(session) || name.isEmpty()) {
            session.answer(request, gone());
        } else {
            ((Album) item).name = name;
            session.answer(request, Reply.message(0, ""));
        }
    }

    /** 84 [I user, S header, S text]: 4116 to the user's connections; the sender gets code 38, which closes the dialog. */
    private synchronized void privateMessage(GameServer.Session session, Request request) throws IOException {
        int to = request.readInt();
        String header = request.readString();
        String text = request.readString().trim();
        List<GameServer.Session> targets = server.sessionsOf(to);
        int me = me(session);
        if (targets.isEmpty()) {
            session.message(request, "Ng\u01b0\u1eddi ch\u01a1i n\u00e0y hi\u1ec7n kh\u00f4ng tr\u1ef1c tuy\u1ebfn.");
            return;
        }
        Calendar now = Calendar.getInstance();
        Reply line = new Reply(4116).putInt(me).putString(nick(me)).putByte(0)
                .putString(header.isEmpty() ? text : header + "\n" + text)
                .putByte(now.get(Calendar.HOUR_OF_DAY)).putByte(now.get(Calendar.MINUTE));
        for (GameServer.Session target : targets) {
            target.send(line, 0, -1);
        }
        session.answer(request, Reply.message(38, "\u0110\u00e3 g\u1eedi tin nh\u1eafn t\u1edbi " + nick(to) + "."));
    }

    /** 93 [I photo]: only the user's own photo becomes the avatar, once the account's avatar function is activated. */
    private synchronized void setAvatar(GameServer.Session session, Request request) throws IOException {
        Item item = items.get(request.readInt());
        int me = me(session);
        if (session.account == null || !session.account.avatarFunction) {
            session.message(request, "B\u1ea1n ch\u01b0a k\u00edch ho\u1ea1t ch\u1ee9c n\u0103ng n\u00e0y.");
        } else if (!(item instanceof Photo) || item.owner != me) {
            session.message(request, "B\u1ea1n ch\u1ec9 c\u00f3 th\u1ec3 ch\u1ecdn \u1ea3nh c\u1ee7a m\u00ecnh l\u00e0m avatar.");
        } else {
            profile(me).avatar = item.id;
            session.message(request, "\u0110\u00e3 ch\u1ecdn \u1ea3nh l\u00e0m avatar.");
        }
    }

    /** 95 [I page, s list type] -> 4147 + 4164: type 0 what the friends did, 1 what happened to the user's things (then read). */
    private synchronized void home(GameServer.Session session, Request request) throws IOException {
        int page = request.readInt();
        short type = request.readShort();
        int me = me(session);
        Set<Integer> friends = profile(me).friends;
        List<Activity> list = new ArrayList<>();
        for (Activity a : activities) {
            if (type == 0 ? friends.contains(a.actor) : a.targetOwner == me && a.actor != me) {
                list.add(a);
            }
        }
        int pages = Pages.count(list.size(), PAGE);
        page = Pages.clamp(page, pages);
        List<Activity> shown = Pages.slice(list, page, PAGE);
        Reply reply = new Reply(4164).putShort(type).putInt(page).putInt(pages).putShort(shown.size());
        for (Activity a : shown) {
            reply.putString(nick(a.actor)).putInt(a.actor).putByte(a.kind).putByte(a.targetType).putInt(a.targetId)
                    .putByte(a.unread && a.targetOwner == me ? 1 : 0).putString(a.text);
        }
        if (type == 1) {
            for (Activity a : list) {
                a.unread = false;
            }
        }
        session.answer(request, counters(me), reply);
    }

    /** 4147: friend requests waiting, unread comments, unread posts on the wall. */
    private synchronized Reply counters(int me) {
        int comments = 0;
        int posts = 0;
        for (Activity a : activities) {
            if (a.unread && a.targetOwner == me && a.actor != me) {
                comments += a.kind == COMMENT ? 1 : 0;
                posts += a.kind == POST ? 1 : 0;
            }
        }
        return new Reply(4147).putInt(me).putShort(profile(me).requests.size()).putShort(comments).putShort(posts);
    }

    /** 96 [I page, s list type] -> 4152: the newest photos the user may see. */
    private synchronized void newestPhotos(GameServer.Session session, Request request) throws IOException {
        int page = request.readInt();
        short type = request.readShort();
        int me = me(session);
        List<Photo> photos = new ArrayList<>();
        for (Item item : items.values()) {
            if (item instanceof Photo && ((Photo) item).album != null
                    && allowed(me, item.owner, ((Photo) item).album.privacy)) {
                photos.add(0, (Photo) item);
            }
        }
        int pages = Pages.count(photos.size(), PAGE);
        page = Pages.clamp(page, pages);
        List<Photo> shown = Pages.slice(photos, page, PAGE);
        Reply reply = new Reply(4152).putShort(type).putInt(page).putInt(pages).putShort(shown.size());
        for (Photo p : shown) {
            reply.putInt(p.id).putInt(p.owner).putString(nick(p.owner)).putInt(p.time).putString(p.album.name)
                    .putString("").putByte(friends(me, p.owner) ? 1 : 0);
        }
        session.answer(request, reply.putByte(0));
    }

    /** 97 [I photo] -> 4153. */
    private synchronized void photoDetail(GameServer.Session session, Request request) throws IOException {
        Item item = items.get(request.readInt());
        if (!(item instanceof Photo)) {
            session.answer(request, gone());
            return;
        }
        Photo p = (Photo) item;
        String title = p.album == null ? "" : p.album.name;
        session.answer(request, new Reply(4153).putInt(p.id).putInt(p.owner).putString(nick(p.owner)).putInt(p.time)
                .putString(title).putString("").putString(p.likes.size() + " th\u00edch, " + p.comments.size()
                        + " b\u00ecnh lu\u1eadn").putByte(friends(me(session), p.owner) ? 1 : 0));
    }

    /** 99 [I me, I photo]. */
    private synchronized void report(GameServer.Session session, Request request) throws IOException {
        Item item = items.get(skipInt(request).readInt());
        if (!(item instanceof Photo)) {
            session.answer(request, gone());
        } else {
            ((Photo) item).reported = true;
            session.message(request, "C\u1ea3m \u01a1n b\u1ea1n \u0111\u00e3 b\u00e1o x\u1ea5u \u1ea3nh n\u00e0y.");
        }
    }

    /** 101 [I target, B level, B category]: 1 album target, 2 who writes on my wall, 3 who sees it, 4 my account. */
    private synchronized void privacy(GameServer.Session session, Request request) throws IOException {
        int target = request.readInt();
        byte level = request.readByte();
        byte category = request.readByte();
        Profile me = profile(me(session));
        if (level < ONLY_ME || level > EVERYONE) {
            session.answer(request, gone());
            return;
        }
        if (category == 1) {
            Item item = items.get(target);
            if (item instanceof Album && item.owner == me.id) {
                ((Album) item).privacy = level;
            }
        } else if (category == 2) {
            me.wallWrite = level;
        } else if (category == 3) {
            me.wallView = level;
        } else if (category == 4) {
            me.accountView = level;
        }
        session.answer(request, Reply.message(0, ""));
    }

    // ---- helpers ----

    private static int me(GameServer.Session session) {
        return session.account == null ? -1 : session.account.id;
    }

    private String nick(int id) {
        Accounts.Account account = server.accounts.find(id);
        return account == null ? "" : account.nick;
    }

    private boolean friends(int a, int b) {
        return profile(a).friends.contains(b);
    }

    /** The answer to a post or comment on a wall whose write setting leaves the writer out. */
    private String writeRefused(int wall) {
        return "B\u1ea1n kh\u00f4ng c\u00f3 quy\u1ec1n vi\u1ebft l\u00ean t\u01b0\u1eddng c\u1ee7a " + nick(wall) + ".";
    }

    /** May viewer see (or write on) owner's thing kept at this level? */
    private boolean allowed(int viewer, int owner, byte level) {
        if (viewer == owner || level >= EVERYONE) {
            return true;
        }
        if (level >= FRIENDS && friends(viewer, owner)) {
            return true;
        }
        if (level >= FRIENDS_OF_FRIENDS) {
            for (int friend : profile(owner).friends) {
                if (friends(viewer, friend)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static byte targetType(Item item) {
        return item instanceof Photo ? PHOTO : item instanceof Album ? ALBUM : WALL;
    }

    private static int targetId(Item item) {
        if (item instanceof Post) {
            return ((Post) item).wall;
        }
        return item instanceof Comment ? targetId(((Comment) item).on) : item.id;
    }

    /** Logs a; a notice code (40, 34, 33; 0 none) bumps the owner's hub counter on their connections. */
    private void activity(Activity a, int notice) throws IOException {
        activities.add(0, a);
        if (notice != 0 && a.targetOwner != a.actor) {
            push(a.targetOwner, Reply.message(notice, ""));
        }
    }

    /** Sends a packet to every connection of a user, outside any request. */
    private void push(int userId, Reply reply) throws IOException {
        for (GameServer.Session session : server.sessionsOf(userId)) {
            session.send(reply, 0, -1);
        }
    }

    private static Reply gone() {
        return Reply.message(-1, "N\u1ed9i dung kh\u00f4ng c\u00f2n t\u1ed3n t\u1ea1i.");
    }

    private static Request skipInt(Request request) throws IOException {
        request.readInt();
        return request;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static String date(int seconds) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(seconds * 1000L));
    }

    /** A blank (light grey) PNG, the placeholder of every photo. */
    private synchronized byte[] blank(int width, int height) throws IOException {
        String key = width + "x" + height;
        byte[] png = blanks.get(key);
        if (png == null) {
            png = png(null, width, height);
            blanks.put(key, png);
        }
        return png;
    }

    /** The image (null: none) scaled to width x height on a light grey ground, as a PNG. */
    private static byte[] png(BufferedImage image, int width, int height) throws IOException {
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setColor(new Color(0xDDDDDD));
        g.fillRect(0, 0, width, height);
        if (image != null) {
            g.drawImage(image, 0, 0, width, height, null);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", out);
        return out.toByteArray();
    }
}
