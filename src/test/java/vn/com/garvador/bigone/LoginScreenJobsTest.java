/*
 * Drives the login screen of each new start through key presses against one server that holds
 * taken1 and player1. The registration and login forms are first filled with bad input, and each
 * message box is closed. Then a valid submission must reach MainMenuScreen2, and the server's
 * account records and AppMain's saved user are checked after restarts.
 */
package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.Accounts;
import stubs.GameServer;

/** The start jobs, each from the login screen of a new start against the stand-in server. */
public class LoginScreenJobsTest {
    /**
     * Compared whole, so the text must match to the last character.
     */
    private static final String INVALID_NICK = "Tên đăng nhập không hợp lệ, phải có độ dài từ 4 đến 20 ký tự, "
            + "không chứa ký tự đặc biệt.";
    private static GameServer server;

    @BeforeClass
    public static void startPhone() throws Exception {
        server = Phone.start();
        server.accounts.add("taken1", "secret1");
        server.accounts.add("player1", "pass1");
    }

    @Before
    public void newStart() throws Exception {
        // Every test starts at the login screen, with whatever the previous start saved.
        Phone.restart();
    }

    private static void register(String nick, String password, String retype) throws Exception {
        // Three steps up move focus to the nick field; the fields follow in order, then the
        // button.
        Phone.press(Phone.UP, 3);
        Phone.fill(nick);
        Phone.press(Phone.DOWN);
        Phone.fill(password);
        Phone.press(Phone.DOWN);
        Phone.fill(retype);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
    }

    @Test
    public void registerChecksTheFormThenCreatesTheAccount() throws Exception {
        // "new" plus up to six digits gives 4 to 9 characters, inside the 4-to-20 rule and
        // unlikely to exist already.
        String nick = "new" + System.nanoTime() % 1000000;
        Phone.press(Phone.DOWN, 4);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(RegisterScreen.class);
        // Each bad form gets its own message: a two-letter nick, a three-letter password, a retype
        // that differs and a taken nick.
        register("ab", "abcd", "abcd");
        Phone.closeMessage(INVALID_NICK);
        register(nick, "abc", "abc");
        Phone.closeMessage("Vui lòng nhập mật khẩu có ít nhất 4 ký tự");
        register(nick, "abcd", "abce");
        Phone.closeMessage("Mật khẩu nhập lại không trùng");
        register("taken1", "abcd", "abcd");
        Phone.closeMessage("Tên nick đã có người sử dụng.");
        register(nick, "abcd", "abcd");
        Phone.waitForScreen(MainMenuScreen2.class);
        // The server holds the password that was given.
        assertEquals("abcd", server.accounts.find(nick).password);
    }

    @Test
    public void logInChecksTheFormAndRemembersTheAccount() throws Exception {
        Phone.submitLogin("", "pass1");
        Phone.closeMessage("Vui lòng nhập tên nick");
        Phone.submitLogin("player1", "");
        Phone.closeMessage("Vui lòng nhập mật khẩu");
        Phone.submitLogin("player1", "wrong");
        Phone.closeMessage("Sai tên nick hoặc mật khẩu.");
        Phone.submitLogin("player1", "pass1");
        Phone.waitForScreen(MainMenuScreen2.class);

        // "Nhớ tài khoản" starts ticked: the next start fills in nick and password.
        Phone.restart();
        // The saved nick and password fill the form, so three steps down and select log in.
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(MainMenuScreen2.class);
        assertEquals(server.accounts.find("player1").id, AppMain.currentUser.id);

        // Select unticks the box: the next start fills in the nick alone.
        Phone.restart();
        // The remember box is two steps down; select unticks it, and one more step reaches the
        // button.
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(MainMenuScreen2.class);
        Phone.restart();
        assertEquals("player1", AppMain.currentUser.nickname);
        assertEquals("", AppMain.currentUser.password);
    }

    @Test
    public void forgotPasswordAndTermsShowTheServersAnswer() throws Exception {
        // The menu's first entry asks for a nick and answers with a reset message; the second
        // entry shows the server's terms.
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.SELECT);
        Phone.enter("player1");
        Phone.closeMessage("Đã nhận yêu cầu lấy lại mật khẩu của nick player1.");
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.closeMessage(Accounts.TERMS);
    }

    @Test
    public void logInSendsTheNickWithoutTheSpacesAroundIt() throws Exception {
        // The spaces around the nick are trimmed before it is sent.
        Phone.submitLogin(" player1 ", "pass1");
        Phone.waitForScreen(MainMenuScreen2.class);
        assertEquals("player1", AppMain.currentUser.nickname);
    }
}
