/*
 * Drives the whole program through key presses against one GameServer that Phone.start gives the
 * class. It checks the hub's entries, options, settings, news, chat, ranking and reconnection by
 * what the screens, message boxes, sent packets, SMS outbox and server accounts show. Before each
 * test, logIn makes a new start and logs in NICK, so tests share only the server and the account
 * me. Waits are conditions polled by Phone.waitUntil, and many pair !AppMain.running with the
 * screen check so they end only once both hold.
 */
package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.album.CheckBox;
import app.album.GuildInfo2;
import app.album.ItemList;
import org.microemu.MIDletBridge;
import stubs.Accounts;
import stubs.GameServer;
import stubs.SmsOutbox;

/** The main hub's jobs, each from a new start and a login against the stand-in server. */
public class HubJobsTest {
    private static final String NICK = "hubuser1";
    /**
     * One server for every test of the class; tests add accounts and news to it and never remove
     * them.
     */
    private static GameServer server;
    /**
     * The server's record of NICK; tests read its id, points and flags to compare with what the
     * phone shows or sends.
     */
    private static Accounts.Account me;

    @BeforeClass
    public static void startPhone() throws Exception {
        server = Phone.start();
        me = server.accounts.add(NICK, "pass7");
    }

    /** A new start and the login of NICK. */
    @Before
    public void logIn() throws Exception {
        // The password must match the one given to accounts.add in startPhone.
        Phone.logIn(NICK, "pass7");
    }

    private static void back(Class<? extends BaseScreen> to) throws Exception {
        // Waiting for the expected class makes a back that lands on another screen fail at this
        // point.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(to);
    }

    /** Presses a key that ends the program, waits for the end, and starts the program again. */
    private static void exitWith(int key) throws Exception {
        org.microemu.DisplayAccess display = Phone.display();
        display.keyPressed(key);
        display.keyReleased(key);
        // The MIDlet context of AppMain.midlet turning null marks the end; the restart that
        // follows leaves a running program for the steps after it.
        Phone.waitUntil("the program's end", () -> MIDletBridge.getMIDletContext(AppMain.midlet) == null);
        Phone.restart();
    }

    private static String[] lastSms() {
        String[][] all = SmsOutbox.messages();
        // The newest message is the last one; the tests read element 0 as the recipient and
        // element 1 as the text.
        return all[all.length - 1];
    }

    private static void waitForSms(int count) throws InterruptedException {
        // Takes the expected total, not a count of new messages, so callers pass the count read
        // before their step plus one.
        Phone.waitUntil("an SMS", () -> SmsOutbox.messages().length == count);
    }

    @Test
    public void hubEntriesAndOptionsOpenTheirScreens() throws Exception {
        // The index in this array is the hub entry number; ItemListScreen sits at both 4 and 5, so
        // both entries must open that class.
        Class<?>[] screens = {GameSelectScreen.class, ConversationScreen.class, app.album.ActivityScreen.class,
            PersonalInfoScreen.class, ItemListScreen.class, ItemListScreen.class, GroupListScreen.class,
            NewsScreen.class, InfoFormScreen.class};
        for (int entry = 0; entry < screens.length; entry++) {
            Class<?> screen = screens[entry];
            Phone.entry(entry);
            // screen is a new local on each pass, so the lambda can capture it.
            Phone.waitUntil(screen.getSimpleName(), () -> !AppMain.running && screen.isInstance(AppMain.currentScreen));
            Phone.home();
        }
        Phone.option(12);
        Phone.waitForScreen(SettingsScreen.class);
        back(MainMenuScreen2.class);
        Phone.press(Phone.SOFT_RIGHT);
        // The first soft right on the hub asks whether to quit; the second answers the box without
        // quitting, which the two asserts check.
        Phone.waitForMessage("Bạn thực sự muốn thoát?");
        Phone.press(Phone.SOFT_RIGHT);
        assertNull(DialogScreen.top());
        assertTrue(AppMain.currentScreen instanceof MainMenuScreen2);
    }

    @Test
    public void versionCheckShowsTheServersVersion() throws Exception {
        Phone.option(11);
        // The text carries the version the server reports, so a change on either side breaks the
        // match.
        Phone.waitForMessage("Đã có phiên bản mới 1.2_5. Bạn có muốn tải về?");
        Phone.press(Phone.SOFT_RIGHT);
        assertNull(DialogScreen.top());
        assertTrue(AppMain.currentScreen instanceof MainMenuScreen2);
    }

    @Test
    public void activationSendsTheServersSmsAndStaysUnactivated() throws Exception {
        // SMS sent by earlier tests stay in the outbox, so the wait counts from the number read
        // here.
        int sent = SmsOutbox.messages().length;
        Phone.option(13);
        Phone.closeMessage("Tài khoản của bạn chưa được kích hoạt. Hãy kích hoạt nó. Đồng ý?");
        Phone.closeMessage("Bạn đã gửi yêu cầu kích hoạt thành công. Vui lòng đợi trong giây lát");
        waitForSms(sent + 1);
        assertEquals("8577", lastSms()[0]);
        assertEquals("BO KH " + NICK, lastSms()[1]);
        // Bit 4 of flags stays clear on both the server and the phone, so sending the request does
        // not activate the account.
        assertEquals(0, me.flags & 4);
        assertEquals(0, AppMain.currentUser.flags & 4);
    }

    @Test
    public void inviteByPhoneChecksTheNumberAndSendsTheLink() throws Exception {
        int sent = SmsOutbox.messages().length;
        Phone.option(9);
        // The empty number and the non-digit number each get their own message, so option 9 is
        // opened again for each try.
        Phone.enter("");
        Phone.closeMessage("Vui lòng nhập số điện thoại người nhận");
        Phone.option(9);
        Phone.enter("abc");
        Phone.closeMessage("Số điện thoại không hợp lệ");
        Phone.option(9);
        Phone.enter("0912345678");
        Phone.closeMessage("Bạn đã gửi lời mời đến số điện thoại 0912345678 thành công");
        waitForSms(sent + 1);
        assertEquals("0912345678", lastSms()[0]);
        // The text is passed as the assert's message so a failure prints it.
        assertTrue(lastSms()[1], lastSms()[1].endsWith("DK MIEN PHI: http://game.example/bigone/?ref=" + me.id));
    }

    @Test
    public void feedbackFromTheHubAndTheGuide() throws Exception {
        Phone.option(10);
        Phone.enter("");
        // Empty feedback sends no packet: the last one is still the login's, code 1, and no box
        // opens.
        assertEquals("nothing sent after the login", 1, AppMain.lastPacket.code);
        assertNull(DialogScreen.top());
        Phone.option(10);
        Phone.enter("Xin chào");
        Phone.closeMessage("Cảm ơn " + NICK + " đã góp ý.");
        Phone.entry(8);
        Phone.waitForScreen(InfoFormScreen.class);
        // Two steps down reach the send button with the field still empty, and the box that
        // follows has empty text.
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SELECT);
        Phone.closeMessage("");
        Phone.press(Phone.UP);
        Phone.fill("Xin chào");
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.closeMessage("Cảm ơn " + NICK + " đã góp ý.");
    }

    @Test
    public void newsFromTheLoginPageWithLeftAndRight() throws Exception {
        server.accounts.news.add(new Accounts.News(2, "02/01/2024", "Tin thứ hai"));
        // A new login is needed for the added item to count as unread.
        logIn();
        assertTrue(AppMain.unreadNewsCount > 0);
        Phone.entry(7);
        Phone.waitForScreen(NewsScreen.class);
        // Opening the news screen resets the unread count to zero.
        assertEquals(0, AppMain.unreadNewsCount);
        String first = AppMain.currentScreen.title;
        Phone.press(Phone.RIGHT);
        assertEquals("Tin tức - 02/01/2024", AppMain.currentScreen.title);
        Phone.press(Phone.RIGHT);
        // Right on the last item keeps it, and left goes back to the first item's title.
        assertEquals("Tin tức - 02/01/2024", AppMain.currentScreen.title);
        Phone.press(Phone.LEFT);
        assertEquals(first, AppMain.currentScreen.title);
        back(MainMenuScreen2.class);
    }

    @Test
    public void guideShowsItsTabs() throws Exception {
        Phone.entry(8);
        Phone.waitForScreen(InfoFormScreen.class);
        // The tab view is read from the screen's private field by reflection.
        GuildInfo2 tabs = (GuildInfo2) Phone.field(AppMain.currentScreen, "tabView");
        // Tabs start at 0, so the right presses select 1, 2 then 3, and the one left press goes
        // back to 2.
        for (int tab = 1; tab < 4; tab++) {
            Phone.press(Phone.RIGHT);
            assertEquals(tab, tabs.getSelectedTab());
        }
        Phone.press(Phone.LEFT);
        assertEquals(2, tabs.getSelectedTab());
        back(MainMenuScreen2.class);
    }

    @Test
    public void settingsSendOnlyChangesAndComeBackAfterARestart() throws Exception {
        Phone.option(12);
        Phone.waitForScreen(SettingsScreen.class);
        back(MainMenuScreen2.class);
        // Leaving settings unchanged sends nothing.
        assertEquals("nothing sent after the login", 1, AppMain.lastPacket.code);

        Phone.option(12);
        Phone.waitForScreen(SettingsScreen.class);
        Phone.press(Phone.SOFT_LEFT); // sound off
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_LEFT); // no chat in the room
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SOFT_LEFT); // not game 1
        back(MainMenuScreen2.class);
        // Leaving after changes sends one packet of code 32, and the wait polls until bit 1 of the
        // server's flags is set.
        assertEquals(32, AppMain.lastPacket.code);
        Phone.waitUntil("the flags on the server", () -> (me.flags & 1) == 1);

        // A new start and login make the screen read the settings back from what was saved and
        // sent.
        logIn();
        Phone.option(12);
        Phone.waitForScreen(SettingsScreen.class);
        SettingsScreen settings = (SettingsScreen) AppMain.currentScreen;
        assertFalse(((CheckBox) Phone.field(settings, "soundCheck")).isChecked());
        assertFalse(((CheckBox) Phone.field(settings, "chatCheck")).isChecked());
        assertFalse(((CheckBox) Phone.field(settings, "privateChatCheck")).isChecked());
        CheckBox[] games = (CheckBox[]) Phone.field(settings, "gameChecks");
        assertFalse(games[0].isChecked());
        assertTrue(games[1].isChecked());
    }

    @Test
    public void exitFromTheHubAndTheLoginMenu() throws Exception {
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForMessage("Bạn thực sự muốn thoát?");
        // SELECT confirms the quit, and exitWith waits for the end and starts again at the login
        // screen.
        exitWith(Phone.SELECT);
        Phone.press(Phone.SOFT_LEFT);
        // Soft left opens the login screen's menu, where the quit entry is three steps down.
        Phone.press(Phone.DOWN, 3);
        exitWith(Phone.SELECT);
    }

    @Test
    public void wipeFromSettingsAndTheLoginMenu() throws Exception {
        Phone.entry(7);
        Phone.waitForScreen(NewsScreen.class);
        assertTrue(AppMain.currentScreen.title.startsWith("Tin tức - "));
        back(MainMenuScreen2.class);
        Phone.option(12);
        Phone.waitForScreen(SettingsScreen.class);
        // The wipe entry is four steps down in settings.
        Phone.press(Phone.DOWN, 4);
        Phone.press(Phone.SELECT);
        Phone.closeMessage("Dữ liệu trong máy đã được xóa");
        back(MainMenuScreen2.class);
        Phone.entry(7);
        Phone.waitForScreen(NewsScreen.class);
        // After the wipe, the news screen opens with an empty title.
        assertEquals("no news: a blank page", "", AppMain.currentScreen.title);

        Phone.restart();
        assertEquals("", AppMain.savedNick);
        assertTrue(AppMain.soundOn);
        // A restart after the wipe brings back the defaults: no saved nick, sound on and
        // enabledGames -1.
        assertEquals(-1, AppMain.currentUser.enabledGames);

        // Logging in saves the nick again, so the second wipe, two steps down in the login menu,
        // has something to clear.
        logIn();
        Phone.restart();
        assertEquals(NICK, AppMain.savedNick);
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SELECT);
        Phone.closeMessage("Dữ liệu trong máy đã được xóa");
        Phone.restart();
        assertEquals("", AppMain.savedNick);
        assertEquals("", AppMain.currentUser.password);
    }

    @Test
    public void chatRelaysPrivateMessagesBetweenTwoPlayers() throws Exception {
        server.accounts.add("chatmate1", "pass8");
        // A second client, logged in as chatmate1, that the test uses to send and await frames.
        OtherPhone other = new OtherPhone("chatmate1", "pass8");
        Phone.entry(1);
        Phone.waitForScreen(ConversationScreen.class);
        ConversationScreen chat = (ConversationScreen) AppMain.currentScreen;
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.SELECT); // channel "Đang trực tuyến" -> its players
        // The list holds one item, the other client, after the online channel is chosen.
        Phone.waitUntil("the players online", () -> !AppMain.running && chat.getItems().size() == 1);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SELECT);
        // Type 3 and the owner id mark a private conversation with the other player.
        assertEquals(3, chat.getType());
        assertEquals(other.id, chat.getOwnerId());

        Phone.press(Phone.SELECT);
        Phone.enter("Xin chào");
        // Reads the frame the other client got, in the order it was sent: sender id, sender nick,
        // one byte read only to move past it, then the text.
        DataInputStream line = other.await(4116);
        assertEquals(me.id, line.readInt());
        assertEquals(NICK, line.readUTF());
        line.readByte();
        assertEquals("Xin chào", line.readUTF());

        // In the open conversation with him his answer is added without a message box
        ItemList shown = (ItemList) Phone.field(chat, "shown");
        // While that conversation is open, the message goes straight into its list and no box
        // opens.
        other.send(100, me.id, "Chào bạn");
        Phone.waitUntil("his line", () -> shown.getCount() == 2);
        assertNull(DialogScreen.top());
        // elsewhere it pops up, and "Trả lời" opens the conversation
        back(ConversationScreen.class);
        other.send(100, me.id, "Bạn khỏe không?");
        // Away from the conversation, the message opens a box of code 7 with the sender, a
        // two-digit hour and minute, and the text. SELECT answers it and adds the line to the
        // list.
        Phone.waitUntil("the message box", () -> DialogScreen.top() != null && DialogScreen.top().code == 7);
        assertTrue(DialogScreen.top().text, DialogScreen.top().text.matches("chatmate1 \\d\\d:\\d\\d\nBạn khỏe không\\?"));
        Phone.press(Phone.SELECT);
        assertEquals(3, shown.getCount());
        // After the answer, the list has three lines and the mode is 3.
        assertEquals(3, chat.getMode());

        // Past 100 lines the oldest goes, and the newest still ends at the list's bottom
        for (int i = 0; i < 98; i++) {
            other.send(100, me.id, "Dòng " + i);
            if (i % 40 == 39) {
                // Three lines exist before the loop, so after message i the list holds 4+i: 43 at
                // i=39 and 83 at i=79.
                int count = 4 + i;
                Phone.waitUntil("his lines", () -> shown.getCount() == count);
            }
        }
        Object first = shown.getItem(0);
        // Three lines plus 98 make 101, one past 100, so the first item must change.
        Phone.waitUntil("the oldest line gone", () -> shown.getItem(0) != first);
        // scrollY is private, so it is read by reflection.
        java.lang.reflect.Field scroll = ItemList.class.getDeclaredField("scrollY");
        scroll.setAccessible(true);
        int rows = 0;
        for (int i = 0; i < shown.getCount(); i++) {
            rows += ((ChatLine) shown.getItem(i)).getCount();
        }
        assertEquals(100, shown.getCount());
        // The scroll equals the rows of all lines minus the visible height, which puts the last
        // row at the bottom.
        assertEquals(rows - shown.getHeight(), scroll.getInt(shown));
        other.close();
    }

    @Test
    public void personalInfoShowsMyAccount() throws Exception {
        Phone.entry(3);
        Phone.waitForScreen(PersonalInfoScreen.class);
        assertEquals(NICK, AppMain.currentScreen.title);
        assertEquals(me.id, AppMain.currentScreen.targetId);
        // The profile shows the points followed by "$"; one press right shows a game list of 13,
        // and another shows the detail marked as not activated.
        assertTrue(((app.album.TextViewer) Phone.field(AppMain.currentScreen, "profileText")).getText().contains(me.points + "$"));
        Phone.press(Phone.RIGHT);
        assertEquals(13, ((ItemList) Phone.field(AppMain.currentScreen, "gameList")).getCount());
        Phone.press(Phone.RIGHT);
        assertTrue(((app.album.TextViewer) Phone.field(AppMain.currentScreen, "detailText")).getText().contains("Chưa kích hoạt"));
        back(MainMenuScreen2.class);
    }

    @Test
    public void rankingListsTheRichestAndFindsMe() throws Exception {
        for (int i = 0; i < 12; i++) {
            // nanoTime modulo 100000 plus i makes the nicks unlikely to clash with other accounts.
            // Points run from 100000 to 100011, so the first row shows 100011.
            Accounts.Account rich = server.accounts.add("rich" + System.nanoTime() % 100000 + i, "pass9");
            rich.points = 100000 + i;
            rich.level = 2;
        }
        Phone.entry(6);
        Phone.waitForScreen(GroupListScreen.class);
        GroupListScreen ranking = (GroupListScreen) AppMain.currentScreen;
        // A page holds ten rows.
        assertEquals(10, ranking.getCount());
        assertEquals(100011, ((SearchEntry) ranking.getItems().elementAt(0)).money);
        Phone.option(3); // "Vị trí của tôi": a later page, since twelve are richer
        Phone.waitUntil("my row", () -> !AppMain.running && ((SearchEntry) ranking.getPanel().getSelectedItem()).id == me.id);
        int myFirst = ((SearchEntry) ranking.getItems().elementAt(0)).id;
        Phone.option(1); // "Trang trước" goes on from my page
        // myFirst holds the first id of my page, so the wait can tell that the earlier page has
        // loaded.
        Phone.waitUntil("the page before mine", () -> !AppMain.running
                && ((SearchEntry) ranking.getItems().elementAt(0)).id != myFirst);
        java.util.List<Integer> firstRows = new java.util.ArrayList<>();
        // Records each page's first id and goes on until the box for a step past the last page
        // appears, so the last entry recorded is the last page.
        while (DialogScreen.top() == null) {
            firstRows.add(((SearchEntry) ranking.getItems().elementAt(0)).id);
            Phone.option(2); // "Trang sau" up to the answer past the last page
        }
        Phone.closeMessage("Đây là trang cuối.");
        Phone.option(1); // "Trang trước" still pages
        // From the last page, previous shows the one before it, which is the second-to-last id
        // recorded.
        assertEquals(firstRows.get(firstRows.size() - 2), (Integer) ((SearchEntry) ranking.getItems().elementAt(0)).id);
        Phone.option(3); // "Vị trí của tôi"
        Phone.waitUntil("my row", () -> !AppMain.running && ((SearchEntry) ranking.getPanel().getSelectedItem()).id == me.id);
        Phone.press(Phone.RIGHT); // tab "Cao thủ": by level
        // subPageLoaded marks the second tab's rows; the twelve level-2 accounts lead it.
        Phone.waitUntil("the masters", () -> !AppMain.running && ranking.subPageLoaded);
        assertEquals(2, ((SearchEntry) ranking.getItems().elementAt(0)).level);
        Phone.press(Phone.SELECT); // a player's account, and back to the ranking and the hub
        Phone.waitForScreen(app.album.ProfileScreen.class);
        back(GroupListScreen.class);
        back(MainMenuScreen2.class);
    }

    /**
     * The server ends the connection while the phone waits for a frame, inside a new frame's body
     * and inside the body of a frame seen before: each time the phone connects again, and the hub
     * still gets its answers.
     */
    @Test
    public void aLostConnectionIsMadeAgain() throws Exception {
        // The server's frame counter, read by reflection and advanced by the test.
        java.util.concurrent.atomic.AtomicInteger seq = Phone.field(server, "seq");
        for (int cut = 0; cut < 3; cut++) {
            GameSocket lost = AppMain.socket;
            java.util.Vector<?> sessions = Phone.field(server, "sessions");
            // The newest session's socket is the phone's current line.
            java.net.Socket line = Phone.field(sessions.lastElement(), "socket");
            if (cut > 0) {
                // all but its last bytes; a new frame takes the server's next number, 0 was seen before
                byte[] frame = stubs.Reply.message(-1, "Xin chào").toFrame(0, -1, cut == 1 ? seq.getAndIncrement() : 0);
                // The frame is sent three bytes short, so the phone is inside its body when the
                // line closes. Cut 1 numbers it with the server's next number, and cut 2 numbers
                // it with 0, which was seen before.
                line.getOutputStream().write(frame, 0, frame.length - 3);
            }
            // On cut 0 no partial frame is sent, so the line closes while the phone waits for a
            // frame.
            line.close();
            // A new socket object that reports connected marks the reconnect.
            Phone.waitUntil("a new connection", () -> AppMain.socket != lost && AppMain.socket.connected);
            // The version check's round trip shows that answers arrive on the new line.
            Phone.option(11);
            Phone.waitForMessage("Đã có phiên bản mới 1.2_5. Bạn có muốn tải về?");
            Phone.press(Phone.SOFT_RIGHT);
        }
    }
}
