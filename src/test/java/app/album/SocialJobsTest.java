/*
 * Exercises the social screens of the phone client (feeds, comments, likes, friends, requests,
 * privacy, albums, photos and private messages) against the GameServer from Phone.start, arranging
 * data straight through its Social state and checking both what the screens show and what the
 * server recorded. One account is created and logged in once; each test reaches its screen from
 * the social home through openHub or hub, so no test depends on where the previous one stopped.
 * The helpers press keys and poll: select walks a list field read by Phone.field until a predicate
 * matches, act adds Select and an action menu entry, and idle and waitForTitle wait for
 * AppMain.running to be false before a screen is inspected. Because the account is shared, friend
 * counts and requests grow from test to test, so some checks read counts from the server instead
 * of fixing them.
 */
package app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.GameServer;
import stubs.Social;
import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;
import vn.com.garvador.bigone.GameSelectScreen;
import vn.com.garvador.bigone.ItemListScreen;
import vn.com.garvador.bigone.MainMenuScreen2;
import vn.com.garvador.bigone.OtherPhone;
import vn.com.garvador.bigone.Phone;

/**
 * The social jobs of one logged-in user against the stand-in server. The other users act through the
 * server's social state (a simulated client) or, where they must receive something, their own
 * connection (OtherPhone).
 */
public class SocialJobsTest {
    private static GameServer server;
    private static Social social;
    private static String myNick;
    private static int me;

    /** A new start and the login of a new user; each job then starts from the social home. */
    @BeforeClass
    public static void logIn() throws Exception {
        server = Phone.start();
        social = server.social;
        myNick = "me" + System.nanoTime() % 1000000;
        server.accounts.add(myNick, "pass1").flags = 1; // the phone lets the avatar request through
        server.accounts.find(myNick).avatarFunction = true; // the server's avatar function is activated
        // me is the server id, compared below with ownerId, targetId, row fields and the Social
        // calls' arguments.
        me = server.accounts.find(myNick).id;
        Phone.logIn(myNick, "pass1");
    }

    private static String nick(int id) {
        // Used to build the expected texts of messages that name another user.
        return server.accounts.find(id).nick;
    }

    private static int user(String name) {
        // Each helper-made user gets a nanoTime suffix and the password pw12, which OtherPhone
        // uses to log that user in.
        return server.accounts.add(name + System.nanoTime() % 1000000, "pw12").id;
    }

    private static int friend(String name) throws IOException {
        int id = user(name);
        // The friendship is made on the server only; the client sees it when a screen next fetches
        // its list.
        social.befriend(me, id);
        return id;
    }

    private static BaseScreen screen() {
        return AppMain.currentScreen;
    }

    private static void idle() throws InterruptedException {
        // AppMain.running false is taken as no request in flight, so a screen is read only after
        // its answer arrived.
        Phone.waitUntil("no request", () -> !AppMain.running);
    }

    private static void waitForTitle(String title) throws InterruptedException {
        // equals, not startsWith: a paged title must be given with its page suffix, such as "
        // 1/2".
        Phone.waitUntil("the title " + title, () -> !AppMain.running && title.equals(screen().title));
    }

    /** Back to the main hub, then "Mạng xã hội": the social home. */
    private static void openHub() throws Exception {
        Phone.home();
        Phone.entry(2);
        Phone.waitForScreen(ActivityScreen.class);
    }

    /** Social home, then one of its option menu entries. */
    private static void hub(int option, Class<? extends BaseScreen> opens) throws Exception {
        openHub();
        // Option numbers are positions in the social home's option menu: 0 home feed, 1 account, 2
        // friends, 3 requests and 4 albums, as the awaited screens show.
        Phone.option(option);
        Phone.waitForScreen(opens);
    }

    /** Selects the row of the screen's list (field name) that passes the test, then Select and the action. */
    private static void act(String list, Predicate<Object> row, int action) throws Exception {
        select(list, row);
        Phone.press(Phone.SELECT);
        // action is the position in the action menu that Select opens on the row.
        Phone.pick(action);
    }

    private static void select(String list, Predicate<Object> row) throws Exception {
        ItemList rows = Phone.field(screen(), list);
        // Up to 20 DOWN presses, then up to 40 UP presses: without wrapping this reaches rows 20
        // below the start and, on the way back, 20 above it; a row further away fails the
        // assertion below.
        for (int i = 0; i < 60 && !row.test(rows.getSelectedItem()); i++) {
            Phone.press(i < 20 ? Phone.DOWN : Phone.UP);
        }
        assertTrue(row.test(rows.getSelectedItem()));
    }

    private static Predicate<Object> post(int id) {
        // A ListRow's index holds the server item id of the row, so it is compared with ids
        // returned by social.post.
        return row -> row instanceof ListRow && ((ListRow) row).index == id;
    }

    private static Predicate<Object> friendRow(int id) {
        // Friend rows match on the user id, album rows on the album id.
        return row -> row instanceof ImageTextRow && ((ImageTextRow) row).getIndex() == id;
    }

    private static Predicate<Object> album(int id) {
        return row -> row instanceof AlbumItem && ((AlbumItem) row).getId() == id;
    }

    private static ItemList list(String name) {
        // Reads the named list field of the current screen through Phone.field.
        return Phone.field(screen(), name);
    }

    @Test
    public void socialHubShowsCountersAndActivities() throws Exception {
        int asker = user("ask");
        int friend = friend("fr");
        social.post(friend, friend, "xin chao", -1);
        social.post(me, friend, "chao ban", -1);
        // An unanswered request from asker keeps the request counter above zero.
        social.requestFriend(asker, me);
        openHub();
        assertTrue(screen().title.startsWith("M\u1ea1ng x\u00e3 h\u1ed9i"));
        // Row 0's position holds a user id; the friend's posts are the newest activity.
        assertEquals(friend, ((ListRow) list("list").getItem(0)).position);
        Phone.press(Phone.SOFT_LEFT);
        // The expected label reads the count from the server, since requests left on the shared
        // account by other tests add to it.
        int waiting = social.profile(me).requests.size();
        assertEquals("Y\u00eau c\u1ea7u k\u1ebft b\u1ea1n (" + waiting + ")", screen().optionMenu.find(3).text);
        assertTrue(screen().optionMenu.find(7).text.startsWith("Ho\u1ea1t \u0111\u1ed9ng c\u1ee7a b\u1ea1n ("));
        Phone.pick(7);
        waitForTitle("Ho\u1ea1t \u0111\u1ed9ng c\u1ee7a b\u1ea1n");
        Phone.press(Phone.SELECT);
        // Select on the first row of that list opens a feed, which must belong to this user.
        Phone.waitForScreen(FeedScreen.class);
        assertEquals(me, ((FeedScreen) screen()).ownerId);
    }

    @Test
    public void accountShowsFourEntriesOrFiveForOthersAndItsAvatar() throws Exception {
        hub(1, ProfileScreen.class);
        // The tab bar holds one row more than the account's entries: four for one's own account.
        assertEquals(1 + 4, list("tabBar").getCount());
        int friend = friend("acc");
        Social.Photo avatar = social.photo(friend, social.album(friend, "A"));
        // The avatar is set on the server before the friend's account is opened, so the profile
        // answer carries it.
        social.profile(friend).avatar = avatar.id;
        openAccount(friend);
        assertEquals(1 + 5, list("tabBar").getCount());
        // Select on the first tab opens the avatar photo itself, checked by its id.
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(PhotoViewScreen.class);
        assertEquals(avatar.id, screen().targetId);
    }

    @Test
    public void wallAndHomeFeedPage() throws Exception {
        int friend = friend("wall");
        int first = social.post(friend, friend, "bai 1", -1).id;
        // Six posts in all; the checks below show five to a page, newest first, so page 1 holds
        // five and page 2 only the oldest.
        for (int i = 2; i <= 6; i++) {
            social.post(friend, friend, "bai " + i, -1);
        }
        hub(2, FriendScreen.class);
        act("friendMenu", friendRow(friend), 2);
        waitForTitle(nick(friend) + " 1/2");
        // One row besides the five posts.
        assertEquals(1 + 5, list("list").getCount());
        Phone.press(Phone.RIGHT);
        // Page 2 holds that extra row plus the first post, the oldest of the six.
        Phone.waitUntil("page 2", () -> !AppMain.running && list("list").getCount() == 2
                && ((ListRow) list("list").getItem(1)).index == first);
        assertEquals(nick(friend) + " 2/2", screen().title);
        Phone.press(Phone.LEFT);
        waitForTitle(nick(friend) + " 1/2");

        String mine = "Trang ch\u1ee7: " + myNick;
        hub(0, FeedScreen.class);
        assertTrue(screen().title.startsWith(mine));
        // On the home feed the friend's fresh posts come first after row 0.
        assertEquals(friend, ((ListRow) list("list").getItem(1)).position);
        // Option 1 switches to the user's own wall; every post row there has kind equal to the
        // user id.
        Phone.option(1);
        Phone.waitUntil("my own wall", () -> !AppMain.running && screen().title.startsWith("Trang c\u00e1 nh\u00e2n: "));
        for (int i = 1; i < list("list").getCount(); i++) {
            assertEquals(me, ((ListRow) list("list").getItem(i)).kind);
        }
    }

    @Test
    public void postStatusOnMyWall() throws Exception {
        hub(0, FeedScreen.class);
        // With nothing typed, the control two rows below the text box is refused; the text box two
        // rows up then takes the text and the same control sends it.
        Phone.press(Phone.UP);
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SELECT);
        Phone.closeMessage("Y\u00eau c\u1ea7u nh\u1eadp n\u1ed9i dung");
        Phone.press(Phone.UP, 2);
        Phone.press(Phone.SELECT);
        Phone.enter("hi");
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SELECT);
        // social.item returns any item kind by id, so the row's item is checked as a Post before
        // its text is read; the wait ends when the new post is row 1.
        Phone.waitUntil("the new post first", () -> !AppMain.running && list("list").getCount() > 1
                && social.item(((ListRow) list("list").getItem(1)).index) instanceof Social.Post
                && "hi".equals(((Social.Post) social.item(((ListRow) list("list").getItem(1)).index)).text));
        assertEquals(me, ((Social.Post) social.item(((ListRow) list("list").getItem(1)).index)).wall);
    }

    @Test
    public void commentOnAPostAPhotoAndAnAlbum() throws Exception {
        int post = social.post(me, me, "status", -1).id;
        hub(0, FeedScreen.class);
        act("list", post(post), 0);
        // The comment screen opens with a zero count in its title.
        waitForTitle("B\u00ecnh lu\u1eadn (0)");
        writeComment("hay qua");
        // The new comment is row 2, and the post at row 0 now counts one comment.
        assertEquals("hay qua", ((Social.Comment) social.item(((ListRow) list("list").getItem(2)).index)).text);
        assertEquals(1, ((ListRow) list("list").getItem(0)).getAmount());

        int friend = friend("com");
        Social.Album album = social.album(friend, "Du lich");
        Social.Photo photo = social.photo(friend, album);
        openAlbum(friend, album.id);
        // On an album the left key opens the album's comments; on a photo, option 0 opens the
        // photo's.
        Phone.press(Phone.SOFT_LEFT);
        waitForTitle("B\u00ecnh lu\u1eadn (0)");
        writeComment("dep");
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(AlbumScreen.class);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(PhotoViewScreen.class);
        Phone.option(0);
        waitForTitle("B\u00ecnh lu\u1eadn (0)");
        writeComment("anh dep");
        // Each target got exactly one comment, so the comments were not mixed up.
        assertEquals(1, album.comments.size());
        assertEquals(1, photo.comments.size());

        int closed = friend("kin"); // a wall only its owner writes on: no comment on its posts either
        // ONLY_ME on wallWrite makes the server refuse comments too, with a message naming the
        // wall's owner.
        social.profile(closed).wallWrite = Social.ONLY_ME;
        int his = social.post(closed, closed, "rieng", -1).id;
        hub(2, FriendScreen.class);
        act("friendMenu", friendRow(closed), 2);
        Phone.waitUntil("his wall", () -> !AppMain.running && screen() instanceof FeedScreen
                && ((FeedScreen) screen()).ownerId == closed);
        act("list", post(his), 0);
        waitForTitle("B\u00ecnh lu\u1eadn (0)");
        // The same keys as writeComment, without the empty-text check.
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        Phone.enter("chao");
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.closeMessage("B\u1ea1n kh\u00f4ng c\u00f3 quy\u1ec1n vi\u1ebft l\u00ean t\u01b0\u1eddng c\u1ee7a " + nick(closed) + ".");
        assertEquals(0, social.item(his).comments.size());
        assertEquals(0, ((ListRow) list("list").getItem(0)).getAmount()); // the form's count stays
    }

    /** On the comment screen: an empty reply is refused, then text is sent and shows first. */
    private static void writeComment(String text) throws Exception {
        // DOWN and Select with no text give the refusal; UP returns to the text box.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.closeMessage("Y\u00eau c\u1ea7u nh\u1eadp n\u1ed9i dung");
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        Phone.enter(text);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        // After sending, the title is matched exactly, with no count suffix.
        waitForTitle("B\u00ecnh lu\u1eadn");
    }

    /** A friend's account from the friends list. */
    private static void openAccount(int friend) throws Exception {
        hub(2, FriendScreen.class);
        act("friendMenu", friendRow(friend), 0);
        // On the account screen targetId holds the shown user's id.
        Phone.waitUntil("the account", () -> !AppMain.running && screen().targetId == friend);
    }

    /** A user's album from the friends list: account, "Xem album", the album. */
    private static void openAlbum(int owner, int album) throws Exception {
        openAccount(owner);
        // Three rows down is the album entry of the account's tab list.
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(AlbumListScreen.class);
        select("albumList", album(album));
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(AlbumScreen.class);
    }

    @Test
    public void likeAPostOnce() throws Exception {
        int post = social.post(me, me, "like me", -1).id;
        hub(0, FeedScreen.class);
        act("list", post(post), 1);
        // countValue is a short field of the row, read through Phone.field; it reaches 1 once the
        // like is stored and the page redrawn.
        Phone.waitUntil("the page with the like", () -> !AppMain.running
                && (short) Phone.field(list("list").getItem(1), "countValue") == 1);
        assertEquals(post, ((ListRow) list("list").getItem(1)).index);
        Phone.press(Phone.SELECT);
        // A second like of the same post is refused with a message.
        Phone.pick(1);
        Phone.closeMessage("B\u1ea1n \u0111\u00e3 th\u00edch r\u1ed3i.");
    }

    @Test
    public void deleteMyPostButNotAFriendsOwn() throws Exception {
        int friend = friend("del");
        int theirs = social.post(friend, friend, "cua ban", -1).id;
        int mine = social.post(me, me, "xoa toi", -1).id;
        hub(0, FeedScreen.class);
        select("list", post(theirs));
        Phone.press(Phone.SELECT);
        // Entry 6 is disabled on a friend's own post; the right key closes the menu before the own
        // post is picked.
        assertFalse(screen().actionMenu.find(6).enabled);
        Phone.press(Phone.SOFT_RIGHT);
        act("list", post(mine), 6);
        Phone.closeMessage("B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd x\u00f3a feed?");
        // Confirming deletes on the server; the wait needs the item gone there.
        Phone.waitUntil("the post deleted", () -> !AppMain.running && social.item(mine) == null);
        for (int i = 1; i < list("list").getCount(); i++) {
            assertTrue(((ListRow) list("list").getItem(i)).index != mine);
        }
    }

    @Test
    public void friendRequestsSentAcceptedAndRejected() throws Exception {
        int stranger = user("la");
        int post = social.post(me, stranger, "ket ban nhe", -1).id;
        hub(0, FeedScreen.class);
        // Action 7 on that post sends a request to the stranger; the stranger's requests are keyed
        // by sender id.
        act("list", post(post), 7);
        Phone.closeMessage("\u0110\u00e3 g\u1eedi y\u00eau c\u1ea7u k\u1ebft b\u1ea1n t\u1edbi " + nick(stranger) + ".");
        assertTrue(social.profile(stranger).requests.containsKey(me));

        int accepted = user("yes");
        int rejected = user("no");
        social.requestFriend(accepted, me);
        social.requestFriend(rejected, me);
        hub(3, FriendRequestScreen.class);
        // Action 0 accepts and action 1 rejects; the rows are FriendRequestItems matched by the
        // sender's id.
        act("list", row -> ((FriendRequestItem) row).getIndex() == accepted, 0);
        Phone.closeMessage("B\u1ea1n v\u00e0 " + nick(accepted) + " \u0111\u00e3 tr\u1edf th\u00e0nh b\u1ea1n b\u00e8.");
        assertTrue(social.profile(me).friends.contains(accepted));
        act("list", row -> ((FriendRequestItem) row).getIndex() == rejected, 1);
        // A rejection removes the request without making a friendship.
        Phone.waitUntil("the request gone", () -> !AppMain.running && !social.profile(me).requests.containsKey(rejected));
        assertFalse(social.profile(me).friends.contains(rejected));
        for (int i = 0; i < list("list").getCount(); i++) {
            assertTrue(((FriendRequestItem) list("list").getItem(i)).getIndex() != rejected);
        }
    }

    @Test
    public void friendsListActionsAndRemove() throws Exception {
        int friend = friend("ban");
        // The friend logs in on a second connection so messages can be received;
        // try-with-resources closes it before the rest of the test.
        try (OtherPhone other = new OtherPhone(nick(friend), "pw12")) {
            hub(2, FriendScreen.class);
            assertTrue(screen().title.startsWith("B\u1ea1n b\u00e8: " + myNick));
            select("friendMenu", friendRow(friend));
            Phone.press(Phone.SELECT);
            assertEquals("M\u1eddi ch\u01a1i", screen().actionMenu.find(5).text);
            // Action 6 sends a text, which other.message() returns once it arrives.
            Phone.pick(6);
            Phone.enter("alo");
            assertEquals("alo", other.message());
            // The send must finish before the next Select reopens the menu.
            idle();
            Phone.press(Phone.SELECT);
            Phone.pick(9);
            // A zero amount is refused.
            Phone.enter("0");
            Phone.closeMessage("S\u1ed1 ti\u1ec1n chuy\u1ec3n kh\u00f4ng h\u1ee3p l\u1ec7");
            Phone.press(Phone.SELECT);
            Phone.pick(9);
            int points = AppMain.currentUser.points;
            Phone.enter("100");
            Phone.closeMessage("\u0110\u00e3 chuy\u1ec3n 100 cho " + nick(friend) + ".");
            // The balance drops by exactly the 100 transferred.
            assertEquals(points - 100, AppMain.currentUser.points);
            Phone.press(Phone.SELECT);
            Phone.pick(5);
            Phone.waitForScreen(GameSelectScreen.class);
        }
        // on the friend's own list, one who is not my friend can be added to my contacts
        int stranger = user("la");
        // stranger is on the friend's list but not on this user's.
        social.befriend(friend, stranger);
        openAccount(friend);
        Phone.press(Phone.DOWN, 4); // Bạn bè
        Phone.press(Phone.SELECT);
        Phone.waitUntil("the friend's list", () -> !AppMain.running && screen().title.startsWith("B\u1ea1n b\u00e8: " + nick(friend)));
        act("friendMenu", friendRow(stranger), 7);
        Phone.closeMessage("\u0110\u00e3 th\u00eam " + nick(stranger) + " v\u00e0o danh s\u00e1ch li\u00ean h\u1ec7.");
        hub(2, FriendScreen.class);
        // Action 8 opens the shop, as for giving a gift.
        act("friendMenu", friendRow(friend), 8);
        Phone.waitForScreen(ItemListScreen.class);
        hub(2, FriendScreen.class);
        act("friendMenu", friendRow(friend), 3);
        Phone.closeMessage("B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd x\u00f3a friend?");
        // Removal waits for the server; then no row of the list may still show the friend.
        Phone.waitUntil("the friend removed", () -> !AppMain.running && !social.profile(me).friends.contains(friend));
        for (int i = 0; i < list("friendMenu").getCount(); i++) {
            assertTrue(((ImageTextRow) list("friendMenu").getItem(i)).getIndex() != friend);
        }
    }

    @Test
    public void wallPrivacyIsKeptByTheServer() throws Exception {
        hub(0, FeedScreen.class);
        Phone.option(2);
        Phone.waitForScreen(PrivacySettingScreen.class);
        OptionList levels = Phone.field(screen(), "options");
        // The selected level starts at the server's wallView.
        assertEquals(social.profile(me).wallView, levels.getSelectedId());
        // Moves the cursor to position 1 from whichever side, in at most 8 presses; Select there
        // picks level id 2.
        for (int i = 0; i < 8 && (int) Phone.field(levels, "cursor") != 1; i++) {
            Phone.press((int) Phone.field(levels, "cursor") > 1 ? Phone.UP : Phone.DOWN);
        }
        Phone.press(Phone.SELECT);
        assertEquals(2, levels.getSelectedId());
        // The right key sends the choice; reopening the screen shows the level from the server.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitUntil("the level sent", () -> !AppMain.running && social.profile(me).wallView == 2);
        hub(0, FeedScreen.class);
        Phone.option(2);
        Phone.waitForScreen(PrivacySettingScreen.class);
        assertEquals(2, ((OptionList) Phone.field(screen(), "options")).getSelectedId());
    }

    /** "Tạo album": the left key of an empty list, else the option menu's entry. */
    private static void newAlbum(String name) throws Exception {
        // An empty album list has no option menu, so the left key opens the form.
        if (screen().optionMenu == null) {
            Phone.press(Phone.SOFT_LEFT);
        } else {
            Phone.option(3);
        }
        Phone.enter(name);
    }

    /** The row of this album in the list shown, or null. */
    private static AlbumItem albumRow(int id) {
        // Linear search by album id; null tells the caller the album is gone.
        for (int i = 0; i < list("albumList").getCount(); i++) {
            if (((AlbumItem) list("albumList").getItem(i)).getId() == id) {
                return (AlbumItem) list("albumList").getItem(i);
            }
        }
        return null;
    }

    @Test
    public void createRenameOpenAndDeleteAnAlbum() throws Exception {
        hub(4, AlbumListScreen.class);
        // Three spaces count as no name, so blank names are refused like empty ones.
        newAlbum("   ");
        Phone.closeMessage("Vui l\u00f2ng nh\u1eadp t\u00ean album");
        newAlbum("Du lich");
        Phone.waitForScreen(AlbumScreen.class);
        assertEquals("Du lich", screen().title);
        int album = screen().targetId;
        // A new album opens its add menu by itself; the first right key closes it, the second goes
        // back to the list.
        Phone.waitUntil("the add menu", () -> screen().actionMenuOpen);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(AlbumListScreen.class);
        select("albumList", album(album));
        // Option 2 on the list renames the selected album.
        Phone.option(2);
        Phone.enter("Ha Noi");
        Phone.waitUntil("the new name", () -> !AppMain.running && "Ha Noi".equals(((Social.Album) social.item(album)).name));
        assertEquals("Ha Noi", albumRow(album).getName());
        social.photo(me, (Social.Album) social.item(album)); // two photos sent from elsewhere
        social.photo(me, (Social.Album) social.item(album));
        // Option 0 on the list opens the album, now with its two photos; on the album screen
        // option 0 deletes the first.
        Phone.option(0);
        Phone.waitForScreen(AlbumScreen.class);
        assertEquals("Ha Noi", screen().title);
        // a photo deleted, then the other seen full size, which starts the history again: the ways
        // back show the list without resume, and the changed list is asked for again
        Phone.option(0);
        Phone.closeMessage("B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd x\u00f3a photo?");
        Phone.waitUntil("the photo deleted", () -> !AppMain.running && ((AlbumScreen) screen()).getCount() == 1);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(PhotoViewScreen.class);
        Phone.waitUntil("the photo", () -> Phone.field(screen(), "image") != null);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(ImageViewer.class);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(PhotoViewScreen.class);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(AlbumScreen.class);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitUntil("the album's one photo in the list", () -> !AppMain.running
                && screen() instanceof AlbumListScreen && albumRow(album) != null
                && (short) Phone.field(albumRow(album), "photoCount") == 1);
        select("albumList", album(album));
        // Option 1 deletes the selected album after the confirmation.
        Phone.option(1);
        Phone.closeMessage("B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd x\u00f3a album?");
        Phone.waitUntil("the album deleted", () -> !AppMain.running && social.item(album) == null);
        assertEquals(null, albumRow(album));
    }

    @Test
    public void deleteAPhotoAndTheHundredPhotoLimit() throws Exception {
        Social.Album full = social.album(me, "Day");
        // Fills one album to MAX_PHOTOS so adding is refused; the refusal states 100.
        for (int i = 0; i < Social.MAX_PHOTOS; i++) {
            social.photo(me, full);
        }
        Social.Album album = social.album(me, "Hai anh");
        social.photo(me, album);
        int kept = social.photo(me, album).id;
        hub(4, AlbumListScreen.class);
        select("albumList", album(album.id));
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(AlbumScreen.class);
        Phone.option(0); // the first photo
        Phone.closeMessage("B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd x\u00f3a photo?");
        Phone.waitUntil("the photo deleted", () -> !AppMain.running && ((AlbumScreen) screen()).getCount() == 1);
        // The kept photo, the second added, is now the only row.
        assertEquals(kept, ((AlbumScreen) screen()).getItem(0).getImageId());
        assertEquals(1, album.photos.size());
        Phone.press(Phone.SELECT); // the viewer numbers the photo by its place now
        Phone.waitForScreen(PhotoViewScreen.class);
        assertEquals("Xem \u1ea3nh 1/1", screen().title);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(AlbumScreen.class);

        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(AlbumListScreen.class);
        select("albumList", album(full.id));
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(AlbumScreen.class);
        // Option 1 on the full album is refused by the limit.
        Phone.option(1);
        Phone.closeMessage("S\u1ed1 l\u01b0\u1ee3ng \u1ea3nh t\u1ed1i \u0111a trong album l\u00e0: 100");
    }

    @Test
    public void viewPhotosOneByOneAndZoom() throws Exception {
        int friend = friend("xem");
        Social.Album album = social.album(friend, "Ba anh");
        for (int i = 0; i < 3; i++) {
            social.photo(friend, album);
        }
        // The owner likes the second photo.
        social.item(album.photos.get(1).id).likes.add(friend);
        openAlbum(friend, album.id);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(PhotoViewScreen.class);
        assertEquals("Xem \u1ea3nh 1/3", screen().title);
        Phone.waitUntil("the photo", () -> Phone.field(screen(), "image") != null);
        Phone.press(Phone.RIGHT);
        assertEquals("Xem \u1ea3nh 2/3", screen().title);
        Phone.waitUntil("the second photo", () -> Phone.field(screen(), "image") != null);
        // The second photo, liked beforehand, arrives with code 1.
        assertEquals(1, ((PhotoViewScreen) screen()).photo.code);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(ImageViewer.class);
        Phone.waitUntil("the big photo", () -> Phone.field(screen(), "image") != null);
        Phone.press(Phone.RIGHT);
        // Each pan step moves panX by 25: first the right key, then a tap at the screen point
        // 235,150.
        assertEquals(200 + 25, (int) Phone.field(screen(), "panX"));
        Phone.tap(235, 150);
        assertEquals(200 + 50, (int) Phone.field(screen(), "panX"));
    }

    @Test
    public void setMyPhotoAsAvatarAndReportAFriendsPhoto() throws Exception {
        Social.Album album = social.album(me, "Avatar");
        int photo = social.photo(me, album).id;
        hub(4, AlbumListScreen.class);
        select("albumList", album(album.id));
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(AlbumScreen.class);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(PhotoViewScreen.class);
        Phone.press(Phone.SOFT_LEFT);
        // Entry 3, used below to report a friend's photo, is disabled on one's own photo; entry 2
        // sets the avatar.
        assertFalse(screen().optionMenu.find(3).enabled);
        Phone.pick(2);
        Phone.closeMessage("\u0110\u00e3 ch\u1ecdn \u1ea3nh l\u00e0m avatar.");
        assertEquals(photo, social.profile(me).avatar);

        int friend = friend("bao");
        Social.Photo theirs = social.photo(friend, social.album(friend, "Xau"));
        openHub();
        // Select on the hub's first row opens the friend's new photo, the newest activity.
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(PhotoViewScreen.class);
        assertEquals(theirs.id, screen().targetId);
        Phone.option(3);
        Phone.closeMessage("C\u1ea3m \u01a1n b\u1ea1n \u0111\u00e3 b\u00e1o x\u1ea5u \u1ea3nh n\u00e0y.");
        assertTrue(theirs.reported);
    }

    @Test
    public void privateMessagesReachTheOtherUser() throws Exception {
        int friend = friend("tin");
        try (OtherPhone other = new OtherPhone(nick(friend), "pw12")) {
            openAccount(friend);
            // Five rows down on the account screen is the message entry.
            Phone.press(Phone.DOWN, 5);
            Phone.press(Phone.SELECT);
            Phone.waitForScreen(MessageDialog.class);
            // The left key sends; with no text it is refused, then Select opens the text box.
            Phone.press(Phone.SOFT_LEFT);
            Phone.closeMessage("Y\u00eau c\u1ea7u nh\u1eadp n\u1ed9i dung");
            Phone.press(Phone.SELECT);
            Phone.enter("chao ban");
            Phone.press(Phone.SOFT_LEFT);
            Phone.closeMessage("\u0110\u00e3 g\u1eedi tin nh\u1eafn t\u1edbi " + nick(friend) + ".");
            assertEquals("chao ban", other.message());
            // After sending, the dialog closes back to the account.
            Phone.waitForScreen(ProfileScreen.class);

            hub(2, FriendScreen.class);
            // Action 10 on a friends-list row opens the same message dialog.
            act("friendMenu", friendRow(friend), 10);
            Phone.waitForScreen(MessageDialog.class);
            Phone.press(Phone.SELECT);
            Phone.enter("hen gap lai");
            Phone.press(Phone.SOFT_LEFT);
            Phone.closeMessage("\u0110\u00e3 g\u1eedi tin nh\u1eafn t\u1edbi " + nick(friend) + ".");
            assertEquals("hen gap lai", other.message());
        }
    }

    /** "Xem tường" of a post's author shows his wall on the feed screen; back shows the feed again. */
    @Test
    public void backFromAWallSeenFromTheFeed() throws Exception {
        int friend = friend("tuong");
        int post = social.post(friend, friend, "tuong cua ban", -1).id;
        hub(0, FeedScreen.class);
        act("list", post(post), 3);
        // Action 3 shows the author's wall on the same FeedScreen class; ownerId tells the two
        // feeds apart.
        Phone.waitUntil("his wall", () -> !AppMain.running && ((FeedScreen) screen()).ownerId == friend);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitUntil("my home feed", () -> !AppMain.running && screen() instanceof FeedScreen
                && ((FeedScreen) screen()).ownerId == me);
        assertTrue(screen().title.startsWith("Trang ch\u1ee7: "));
    }

    /** Removing the only friend of the last page leaves no row: Select then opens no menu. */
    @Test
    public void removeTheOnlyFriendOnAPage() throws Exception {
        // Adds friends until one is left over a whole number of pages, so the last page has one
        // row; e.g. with 11 friends and a page size of 5, pages = (11 + 5 - 1) / 5 = 3 and page 3
        // holds only the eleventh.
        while (social.profile(me).friends.size() % Social.PAGE != 1) {
            friend("mot");
        }
        int pages = (social.profile(me).friends.size() + Social.PAGE - 1) / Social.PAGE;
        hub(2, FriendScreen.class);
        // One right key per page; the title carries page/pages.
        for (int page = 2; page <= pages; page++) {
            Phone.press(Phone.RIGHT);
            waitForTitle("B\u1ea1n b\u00e8: " + myNick + " " + page + "/" + pages);
        }
        assertEquals(1, list("friendMenu").getCount());
        Phone.press(Phone.SELECT);
        Phone.pick(3);
        Phone.closeMessage("B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd x\u00f3a friend?");
        Phone.waitUntil("the friend removed", () -> !AppMain.running && list("friendMenu").getCount() == 0);
        // With no row left, Select must not open the action menu.
        Phone.press(Phone.SELECT);
        assertFalse(screen().actionMenuOpen);
    }

    /** "Thích" while the photo is still on its way: the like is sent all the same. */
    @Test
    public void likeAPhotoBeforeItHasLoaded() throws Exception {
        int friend = friend("thich");
        Social.Album album = social.album(friend, "Cho");
        Social.Photo photo = social.photo(friend, album);
        openAlbum(friend, album.id);
        GameServer.Handler images = server.handler(63);
        // Handler 63 is swapped for one that never answers, so the photo never loads; finally
        // restores it for later tests.
        server.on(63, (session, request) -> { }); // the picture does not come
        try {
            Phone.press(Phone.SELECT);
            Phone.waitForScreen(PhotoViewScreen.class);
            // photo stays null while its answer is awaited.
            Phone.waitUntil("the photo asked for", () -> ((PhotoViewScreen) screen()).photo == null);
            Phone.option(1);
            assertTrue(photo.likes.contains(me));
        } finally {
            server.on(63, images);
        }
    }
}
