/*
 * Drives the phone client through the top-up and shop menus against the GameServer that
 * Phone.start returns, then checks both the server's account record and the client's
 * AppMain.currentUser. A one-time setup creates a buyer and a befriended second account and logs
 * the buyer in. Before each test Phone.home returns to the main menu, so each test navigates from
 * there by menu entry number. The accounts are static and shared, so the balances asserted in the
 * shop test rely on the other tests leaving me.points unchanged, which the top-up test checks.
 */
package app.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.Accounts;
import stubs.GameServer;
import stubs.Reply;
import stubs.SmsOutbox;
import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.DialogScreen;
import vn.com.garvador.bigone.ItemListScreen;
import vn.com.garvador.bigone.Phone;

/** Top-up and shop jobs, from the main menu of one logged-in new user. */
public class ShopJobsTest {
    private static GameServer server;
    private static Accounts.Account me;
    private static Accounts.Account friend;

    @BeforeClass
    public static void logIn() throws Exception {
        server = Phone.start();
        // The nanoTime remainder varies the nicks from run to run.
        long n = System.nanoTime() % 1000000;
        me = server.accounts.add("buyer" + n, "pass1");
        friend = server.accounts.add("friend" + n, "pass1");
        // The friendship lets the buyer find this account in the friends list for the gift at the
        // end of shopBrowseBuyUseAndGive.
        server.social.befriend(me.id, friend.id);
        Phone.logIn(me.nick, "pass1");
    }

    @Before
    public void toMainMenu() throws Exception {
        Phone.home();
    }

    @Test
    public void topUpBySmsOrCardNeverCredits() throws Exception {
        int points = me.points;
        // Counting the outbox first lets the wait below react only to a message this test causes.
        int before = SmsOutbox.messages().length;
        Phone.entry(4);
        Phone.waitForScreen(ItemListScreen.class);
        // Kept so the later wait can poll popupShown on this same screen object.
        ItemListScreen shop = (ItemListScreen) AppMain.currentScreen;
        Phone.press(Phone.SELECT);
        Phone.waitUntil("the SMS", () -> SmsOutbox.messages().length > before);
        String[][] sent = SmsOutbox.messages();
        // The latest outbox entry must equal this pair, whose body carries the buyer's nick.
        assertArrayEquals(new String[] {"8577", "BIGONE NAP " + me.nick}, sent[sent.length - 1]);
        Phone.press(Phone.SOFT_LEFT);
        Phone.closeMessage("Soạn tin BIGONE NAP " + me.nick + " gửi 8577 (giá 5000đ).");

        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.closeMessage("Mã thẻ");
        Phone.press(Phone.SELECT);
        Phone.fill("12AB34");
        // popupShown turns true once the form is shown again after the code is typed.
        Phone.waitUntil("the form back", () -> shop.popupShown);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        // the form's own empty box and the server's answer, in whichever order they came
        java.lang.reflect.Field open = DialogScreen.class.getDeclaredField("open");
        open.setAccessible(true);
        java.util.Vector<?> boxes = (java.util.Vector<?>) open.get(null);
        Phone.waitUntil("both boxes", () -> boxes.size() == 2);
        String[] texts = {((DialogScreen) boxes.elementAt(0)).text, ((DialogScreen) boxes.elementAt(1)).text};
        // Sorting makes the check independent of arrival order; the empty string sorts before any
        // other.
        java.util.Arrays.sort(texts);
        assertArrayEquals(new String[] {"", "Thẻ Viettel 12AB34 không hợp lệ hoặc đã được sử dụng."}, texts);
        Phone.press(Phone.SELECT, 2);
        // The refused card leaves both the server record and the client's copy at the starting
        // balance.
        assertEquals(points, me.points);
        assertEquals(points, AppMain.currentUser.points);
    }

    @Test
    public void shopBrowseBuyUseAndGive() throws Exception {
        Phone.entry(5);
        Phone.waitForScreen(ItemListScreen.class);
        Phone.option(13); // group "Vật phẩm": Bùa may mắn 1500$, Thẻ đổi nick 10000$
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.pick(1);
        // Worked balance: the later assertions imply 5000 at the start, too little for the 10000
        // card; 5000 - 1500 for the charm leaves 3500.
        Phone.closeMessage("Tài khoản của bạn không đủ tiền để mua Thẻ đổi nick (giá 10000$).");
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        Phone.pick(1);
        Phone.closeMessage("Bạn đã mua Bùa may mắn với giá 1500$.");
        // The client's balance updates after the message, so the test waits for it to match the
        // server before asserting.
        Phone.waitUntil("the new balance", () -> AppMain.currentUser.points == me.points);
        assertEquals(3500, me.points);

        Phone.press(Phone.RIGHT); // the bag
        Phone.press(Phone.SELECT);
        Phone.pick(1);
        Phone.closeMessage("Bạn đã sử dụng Bùa may mắn.");
        // A new account's bag starts empty, so using its only item leaves it empty.
        assertEquals(0, server.shop.bag(me.id).size());

        Phone.press(Phone.RIGHT); // pictures: Khung vàng 8000$, Khung bạc 2000$
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT); // yes, buy it
        Phone.closeMessage("Bạn đã mua Khung bạc với giá 2000$.");
        assertEquals(2, AppMain.currentUser.ownedFlags);
        assertEquals(1500, me.points);

        // "Tặng quà" on a friend opens the shop with the friend as receiver
        Phone.home();
        Phone.entry(2);
        Phone.waitForScreen(ActivityScreen.class);
        Phone.option(2);
        Phone.waitForScreen(FriendScreen.class);
        Phone.press(Phone.SELECT);
        Phone.pick(8);
        Phone.waitForScreen(ItemListScreen.class);
        Phone.press(Phone.SELECT); // Hoa hồng 500$
        Phone.pick(1);
        Phone.enter("Chúc mừng");
        Phone.closeMessage("Bạn đã tặng Hoa hồng cho " + friend.nick + ": Chúc mừng");
        Phone.waitUntil("the new balance", () -> AppMain.currentUser.points == me.points);
        // 1500 - 500 for the rose leaves 1000.
        assertEquals(1000, me.points);
        assertEquals(Integer.valueOf(1), server.shop.bag(friend.id).get(101));
    }

    @Test
    public void anEmptyTopUpListIgnoresTheLeftKey() throws Exception {
        GameServer.Handler shop = server.handler(5);
        // Handler 5 is swapped for one answering reply 4102 with five zero shorts, which the
        // screen shows as an empty top-up list; finally puts the saved handler back so later tests
        // see the real shop.
        server.on(5, (session, request) -> session.answer(request,
                new Reply(4102).putShort(0).putShort(0).putShort(0).putShort(0).putShort(0)));
        try {
            Phone.entry(4);
            Phone.waitForScreen(ItemListScreen.class);
            Phone.press(Phone.SOFT_LEFT);
            // The left key sends nothing here, so the last packet is still the request that opened
            // the list.
            assertEquals(5, AppMain.lastPacket.code);
        } finally {
            server.on(5, shop);
        }
    }
}
