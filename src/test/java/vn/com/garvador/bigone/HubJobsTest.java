package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.GameServer;

public class HubJobsTest {
    private static GameServer server;

    @BeforeClass
    public static void startPhone() throws Exception {
        server = Phone.start();
        server.accounts.add("hubuser1", "pass7");
    }

    static void logIn() throws Exception {
        Phone.restart();
        Phone.press(Phone.UP, 4);
        Phone.fill("hubuser1");
        Phone.press(Phone.DOWN);
        Phone.fill("pass7");
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(MainMenuScreen2.class);
    }

    @Test
    public void probe() throws Exception {
        logIn();
    }
}
