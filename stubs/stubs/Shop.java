// STAND-IN: part of the stand-in game server (stubs/), not of the product.
package stubs;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Top-up and shop (ItemListScreen): the catalogue and each player's bag and owned pictures, kept
 * in memory. Request 5 sends the whole shop (4162 owned pictures, then 4102); 106 tells how a
 * top-up method works; 33 is a filled top-up card form; 91 lists the groups of a tab (4159) and a
 * chosen group (4160 shop, 4161 bag); 23 buys an item for me or gives it to another player; 24
 * uses one item of my bag; 94 buys a picture (4162). Money is Accounts.Account.points: only a
 * purchase lowers it, and no top-up ever raises it (there is no carrier or bank to bill).
 * The guild replies (Guilds) are installed with these, as guild money is the same balance.
 */
public final class Shop {
    /** An SMS top-up: the message goes to number, its value is what the carrier would charge. */
    static final class Sms {
        final int id;
        final String number;
        final String keyword;
        final int value;

        Sms(int id, String number, String keyword, int value) {
            this.id = id;
            this.number = number;
            this.keyword = keyword;
            this.value = value;
        }
    }

    /** A scratch-card top-up: the form asks one field, typed as the MIDP input mode says. */
    static final class Card {
        final short id;
        final String name;
        final String field;
        final int inputMode;

        Card(int id, String name, String field, int inputMode) {
            this.id = (short) id;
            this.name = name;
            this.field = field;
            this.inputMode = inputMode;
        }
    }

    /** An item of the shop tab, in a group (tab 1 group ids 12 and 13; 11 = all). */
    static final class Item {
        final int id;
        final String name;
        final int price;
        final int group;

        Item(int id, String name, int price, int group) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.group = group;
        }
    }

    /** A picture of the picture tab; owning it sets bit `bit` of the player's owned flags. */
    static final class Picture {
        final int id;
        final String name;
        final String description;
        final int price;
        final int bit;

        Picture(int id, String name, String description, int price, int bit) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.price = price;
            this.bit = bit;
        }
    }

    /** Group ids of the 4159 menus: tab 1 (shop) 11..13, tab 2 (bag) 21..23; x1 = all. */
    private static final String[] GROUPS = {"T\u1ea5t c\u1ea3", "Qu\u00e0 t\u1eb7ng", "V\u1eadt ph\u1ea9m"};

    final Sms[] sms = {
        new Sms(1, "8577", "BIGONE NAP", 5000),
        new Sms(2, "8777", "BIGONE NAP", 15000),
    };
    final Card[] cards = {
        new Card(11, "Th\u1ebb Viettel", "M\u00e3 th\u1ebb", 0),
        new Card(12, "Th\u1ebb Mobifone", "M\u00e3 th\u1ebb", 0),
    };
    final Item[] items = {
        new Item(101, "Hoa h\u1ed3ng", 500, 2),
        new Item(102, "G\u1ea5u b\u00f4ng", 2000, 2),
        new Item(103, "B\u00e1nh sinh nh\u1eadt", 3000, 2),
        new Item(104, "B\u00f9a may m\u1eafn", 1500, 3),
        new Item(105, "Th\u1ebb \u0111\u1ed5i nick", 10000, 3),
    };
    final Picture[] pictures = {
        new Picture(201, "Khung v\u00e0ng", "Khung \u1ea3nh \u0111\u1ea1i di\u1ec7n m\u00e0u v\u00e0ng", 8000, 0),
        new Picture(202, "Khung b\u1ea1c", "Khung \u1ea3nh \u0111\u1ea1i di\u1ec7n m\u00e0u b\u1ea1c", 2000, 1),
        new Picture(203, "R\u1ed3ng xanh", "\u1ea2nh \u0111\u1ea1i di\u1ec7n h\u00ecnh r\u1ed3ng xanh", 6000, 2),
    };

    private final Accounts accounts;
    /** The guilds, installed with the shop. */
    public final Guilds guilds;
    /** Account id -> (item id -> count), in the order first got. */
    private final Map<Integer, Map<Integer, Integer>> bags = new HashMap<>();
    /** Account id -> owned picture bits. */
    private final Map<Integer, Integer> owned = new HashMap<>();

    Shop(GameServer server) {
        this.accounts = server.accounts;
        this.guilds = new Guilds(server);
    }

    void install(GameServer server) {
        server.on(5, this::open);
        server.on(106, this::topUpHelp);
        server.on(33, this::topUpCard);
        server.on(91, this::group);
        server.on(23, this::buy);
        server.on(24, this::use);
        server.on(94, this::buyPicture);
        guilds.install(server);
    }

    /** The bag of one account (created empty). */
    public synchronized Map<Integer, Integer> bag(int accountId) {
        return bags.computeIfAbsent(accountId, id -> new LinkedHashMap<>());
    }

    private Item item(int id) {
        for (Item item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /** Request 5: the whole shop. */
    private void open(GameServer.Session session, Request request) throws IOException {
        Accounts.Account me = session.account;
        Reply shop = new Reply(4102).putShort(sms.length);
        for (Sms entry : sms) {
            shop.putShort(entry.id).putShort(0).putInt(entry.value).putString(entry.number + " " + entry.keyword);
        }
        shop.putShort(items.length);
        for (Item item : items) {
            putItem(shop, item);
        }
        putBag(shop, me.id, 1);
        shop.putShort(pictures.length);
        for (Picture picture : pictures) {
            shop.putInt(picture.id).putInt(picture.price).putInt(0).putString(picture.name)
                    .putString(picture.description).putByte(picture.bit);
        }
        shop.putShort(cards.length);
        for (Card card : cards) {
            shop.putShort(card.id).putString(card.name).putString(card.field).putString(String.valueOf(card.inputMode))
                    .putShort(0);
        }
        session.answer(request, ownedReply(me.id), shop);
    }

    /** One shop row: id, price, second price (none), name, colour. */
    private static void putItem(Reply reply, Item item) {
        reply.putInt(item.id).putInt(item.price).putInt(0).putString(item.name).putInt(0);
    }

    /** The bag rows of a group (x1 = all): item id, price, 0, "name xN", count. */
    private synchronized void putBag(Reply reply, int accountId, int group) {
        Map<Integer, Integer> bag = bag(accountId);
        int n = 0;
        for (Integer id : bag.keySet()) {
            if (group == 1 || item(id).group == group) {
                n++;
            }
        }
        reply.putShort(n);
        for (Map.Entry<Integer, Integer> entry : bag.entrySet()) {
            Item item = item(entry.getKey());
            if (group == 1 || item.group == group) {
                reply.putInt(item.id).putInt(item.price).putInt(0).putString(item.name + " x" + entry.getValue())
                        .putInt(entry.getValue());
            }
        }
    }

    private synchronized Reply ownedReply(int accountId) {
        return new Reply(4162).putInt(owned.getOrDefault(accountId, 0));
    }

    /** 4097 code 30: a message and the new balance, which the client takes as its points. */
    static Reply balance(String text, int points) {
        return new Reply(4097).putShort(30).putByte(-1).putString(text).putShort(4).putInt(points);
    }

    /** Request 106 [byte kind (0 SMS, 1 card), short id]: how that top-up works. */
    private void topUpHelp(GameServer.Session session, Request request) throws IOException {
        byte kind = request.readByte();
        short id = request.readShort();
        String nick = session.account.nick;
        if (kind == 0) {
            for (Sms entry : sms) {
                if (entry.id == id) {
                    session.message(request, "So\u1ea1n tin " + entry.keyword + " " + nick + " g\u1eedi "
                            + entry.number + " (gi\u00e1 " + entry.value + "\u0111).");
                    return;
                }
            }
        } else if (kind == 1) {
            for (Card card : cards) {
                if (card.id == id) {
                    session.message(request, "Nh\u1eadp " + card.field + " c\u1ee7a " + card.name
                            + " r\u1ed3i ch\u1ecdn \u0111\u1ed3ng \u00fd \u0111\u1ec3 n\u1ea1p ti\u1ec1n.");
                    return;
                }
            }
        }
        session.message(request, "H\u00ecnh th\u1ee9c n\u1ea1p ti\u1ec1n kh\u00f4ng t\u1ed3n t\u1ea1i.");
    }

    /**
     * Request 33 [short card id, short n, n strings]: a filled card form. No carrier can be asked
     * whether the card is good, so no card is ever taken and the balance stays as it is.
     */
    private void topUpCard(GameServer.Session session, Request request) throws IOException {
        short id = request.readShort();
        int n = request.readShort();
        String code = n > 0 ? request.readString() : "";
        for (Card card : cards) {
            if (card.id == id) {
                session.message(request, card.name + " " + code
                        + " kh\u00f4ng h\u1ee3p l\u1ec7 ho\u1eb7c \u0111\u00e3 \u0111\u01b0\u1ee3c s\u1eed d\u1ee5ng.");
                return;
            }
        }
        session.message(request, "H\u00ecnh th\u1ee9c n\u1ea1p ti\u1ec1n kh\u00f4ng t\u1ed3n t\u1ea1i.");
    }

    /** Request 91 [int]: 1 or 2 = the group menu of that tab (4159); a group id = its rows. */
    private void group(GameServer.Session session, Request request) throws IOException {
        int choice = request.readInt();
        if (choice == 1 || choice == 2) {
            Reply menu = new Reply(4159).putShort(GROUPS.length);
            for (int i = 0; i < GROUPS.length; i++) {
                menu.putInt(choice * 10 + 1 + i).putString(GROUPS[i]);
            }
            session.answer(request, menu);
        } else if (choice > 10 && choice < 14) {
            int n = 0;
            for (Item item : items) {
                if (choice == 11 || item.group == choice - 10) {
                    n++;
                }
            }
            Reply rows = new Reply(4160).putShort(n);
            for (Item item : items) {
                if (choice == 11 || item.group == choice - 10) {
                    putItem(rows, item);
                }
            }
            session.answer(request, rows);
        } else if (choice > 20 && choice < 24) {
            Reply cells = new Reply(4161);
            putBag(cells, session.account.id, choice - 20);
            session.answer(request, cells);
        } else {
            session.message(request, "Nh\u00f3m v\u1eadt ph\u1ea9m kh\u00f4ng t\u1ed3n t\u1ea1i.");
        }
    }

    /** Request 23 [item id, receiver id (-1 = me), message]: buy for me or give. */
    private void buy(GameServer.Session session, Request request) throws IOException {
        Item item = item(request.readInt());
        int receiverId = request.readInt();
        String text = request.readString();
        Accounts.Account me = session.account;
        Accounts.Account receiver = receiverId == -1 ? me : accounts.find(receiverId);
        if (item == null) {
            session.message(request, "V\u1eadt ph\u1ea9m kh\u00f4ng t\u1ed3n t\u1ea1i.");
            return;
        }
        if (receiver == null) {
            session.message(request, "Ng\u01b0\u1eddi nh\u1eadn kh\u00f4ng t\u1ed3n t\u1ea1i.");
            return;
        }
        synchronized (this) {
            if (me.points < item.price) {
                session.message(request, "T\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 mua "
                        + item.name + " (gi\u00e1 " + item.price + "$).");
                return;
            }
            me.points -= item.price;
            bag(receiver.id).merge(item.id, 1, Integer::sum);
        }
        Reply cells = new Reply(4161);
        putBag(cells, me.id, 1);
        String done = receiver == me
                ? "B\u1ea1n \u0111\u00e3 mua " + item.name + " v\u1edbi gi\u00e1 " + item.price + "$."
                : "B\u1ea1n \u0111\u00e3 t\u1eb7ng " + item.name + " cho " + receiver.nick
                        + (text.length() > 0 ? ": " + text : ".");
        session.answer(request, cells, balance(done, me.points));
    }

    /** Request 24 [item id, target (-1)]: uses one of that item from my bag. */
    private void use(GameServer.Session session, Request request) throws IOException {
        Item item = item(request.readInt());
        Accounts.Account me = session.account;
        synchronized (this) {
            Map<Integer, Integer> bag = bag(me.id);
            if (item == null || !bag.containsKey(item.id)) {
                session.message(request, "B\u1ea1n kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m n\u00e0y.");
                return;
            }
            if (bag.merge(item.id, -1, Integer::sum) == 0) {
                bag.remove(item.id);
            }
        }
        Reply cells = new Reply(4161);
        putBag(cells, me.id, 1);
        session.answer(request, cells, Reply.message(-1, "B\u1ea1n \u0111\u00e3 s\u1eed d\u1ee5ng " + item.name + "."));
    }

    /** Request 94 [picture id]: buys a picture once; 4162 sends the owned bits. */
    private void buyPicture(GameServer.Session session, Request request) throws IOException {
        int id = request.readInt();
        Accounts.Account me = session.account;
        for (Picture picture : pictures) {
            if (picture.id != id) {
                continue;
            }
            synchronized (this) {
                int bits = owned.getOrDefault(me.id, 0);
                if ((bits & (1 << picture.bit)) != 0) {
                    session.message(request, "B\u1ea1n \u0111\u00e3 c\u00f3 " + picture.name + ".");
                    return;
                }
                if (me.points < picture.price) {
                    session.message(request, "T\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 mua "
                            + picture.name + " (gi\u00e1 " + picture.price + "$).");
                    return;
                }
                me.points -= picture.price;
                owned.put(me.id, bits | (1 << picture.bit));
            }
            session.answer(request, ownedReply(me.id),
                    balance("B\u1ea1n \u0111\u00e3 mua " + picture.name + " v\u1edbi gi\u00e1 " + picture.price + "$.", me.points));
            return;
        }
        session.message(request, "\u1ea2nh kh\u00f4ng t\u1ed3n t\u1ea1i.");
    }
}
