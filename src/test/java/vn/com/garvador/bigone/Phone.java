package vn.com.garvador.bigone;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import stubs.GameServer;
import stubs.Launcher;

/**
 * Test harness for the job tests: the stand-in game server and the MIDlet in headless
 * MicroEmulator (240x320), both started once per JVM. Input goes in through the device, as raw
 * key codes of the emulated phone.
 */
public final class Phone {
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, SELECT = -5;
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    private static final long TIMEOUT_MS = 15000;

    private static GameServer server;
    /** The phone's memory card (JSR-75 root "card/"), a temp folder; its photos/ is fileconn.dir.photos. */
    public static File card;

    private Phone() {}

    /** Starts the server and the MIDlet (once) and waits for the login screen. */
    public static synchronized GameServer start() throws Exception {
        if (server == null) {
            server = GameServer.start(GameServer.DEFAULT_PORT);
            card = Launcher.mountCard(Files.createTempDirectory("bigone-phone").toFile());
            Thread midlet = new Thread(() -> Headless.main(new String[] {"--rms", "memory",
                    "--device", "dev/device240x320.xml", "--appclassloader", "system",
                    "vn.com.garvador.bigone.AppMain"}), "midlet");
            midlet.setDaemon(true);
            midlet.start();
            waitUntil("the login screen", () -> AppMain.midlet != null && AppMain.canvas != null
                    && MIDletBridge.getMIDletAccess(AppMain.midlet) != null
                    && AppMain.currentScreen instanceof LoginScreen);
        }
        return server;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(AppMain.midlet).getDisplayAccess();
    }

    /** Waits until the device's event queue has handled everything put in before. */
    static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(done::countDown);
        if (!done.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
            throw new AssertionError("the device's event queue is stuck");
        }
    }

    /** One key press and release on the device. */
    public static void press(int code) throws InterruptedException {
        display().keyPressed(code);
        display().keyReleased(code);
        settle();
    }

    public static void press(int code, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            press(code);
        }
    }

    /** Types text on the phone's keyboard into the focused field. */
    public static void type(String text) throws InterruptedException {
        for (int i = 0; i < text.length(); i++) {
            press(text.charAt(i));
        }
    }

    public static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    /** Edits the focused field in its native text box: select, replace the text, OK. */
    public static void fill(String text) throws InterruptedException {
        press(SELECT);
        enter(text);
    }

    /** Answers the native text box now shown (ChatInputScreen) with text and its OK command. */
    public static void enter(String text) throws InterruptedException {
        waitUntil("a text box", () -> display().getCurrent() instanceof TextBox);
        TextBox box = (TextBox) display().getCurrent();
        box.setString(text);
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getCommandType() == Command.OK && command.getLabel().equals("OK")) {
                display().commandAction(command, box);
                settle();
                waitUntil("the canvas back", () -> display().getCurrent() == AppMain.canvas);
                return;
            }
        }
        throw new AssertionError("the text box has no OK command");
    }

    /** Waits until the message box with this text is on top and no request runs, then closes it. */
    public static void closeMessage(String text) throws InterruptedException {
        waitUntil("the message \"" + text + "\"", () -> !AppMain.running
                && DialogScreen.top() != null && text.equals(DialogScreen.top().text));
        press(SELECT);
    }

    /** Waits until the current screen is of this class and no request runs. */
    public static void waitForScreen(Class<? extends BaseScreen> screen) throws InterruptedException {
        waitUntil(screen.getSimpleName(), () -> !AppMain.running && screen.isInstance(AppMain.currentScreen));
    }

    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                DialogScreen top = DialogScreen.top();
                throw new AssertionError("timed out waiting for " + what + "; screen "
                        + AppMain.currentScreen + ", message " + (top == null ? null : top.text));
            }
            Thread.sleep(20);
        }
    }

    /**
     * The next start of the program: the MIDlet is stopped, its static state dropped as on a new
     * start, and it starts again; the phone's record stores stay.
     */
    public static void restart() throws Exception {
        GameSocket socket = AppMain.socket;
        AppMain.socket = null;
        AppMain.midlet.destroyApp(true);
        if (socket != null) {
            socket.disconnect();
        }
        Thread.sleep(200);
        CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(() -> {
            DialogScreen.closeAll();
            AppMain.clears();
            AppMain.cinitclone();
            app.album.ImageCache.clears();
            LoginScreen.clears();
            RegisterScreen.clears();
            AppMain.midlet.startApp();
            done.countDown();
        });
        done.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        waitUntil("the login screen", () -> AppMain.currentScreen instanceof LoginScreen
                && display().getCurrent() == AppMain.canvas);
    }
}
