package vn.com.garvador.bigone;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import app.album.DeviceKeys;
import app.album.ItemList2;
import app.album.OptionMenu;
import app.album.Static;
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
            // startApp shows the login screen before it starts the main loop: a restart
            // must not end the program before startApp has returned
            waitUntil("the start's end", () -> !midlet.isAlive());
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
        waitForMessage(text);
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
     * A new start of the program: it ends as by its own exit (unless it has exited itself), its
     * threads finish, every class in its registry (app.album.Static) drops its static state and
     * runs its static initialisation again, and MicroEmulator starts a new MIDlet. The phone's
     * record stores stay.
     */
    public static void restart() throws Exception {
        if (MIDletBridge.getMIDletContext(AppMain.midlet) != null) {
            // Unplugged first, so that the closed connection shows no "connection lost" message
            GameSocket socket = AppMain.socket;
            AppMain.socket = null;
            display().getDisplay().callSerially(AppMain::exit);
            if (socket != null) {
                socket.disconnect();
            }
            waitUntil("the program's end", () -> MIDletBridge.getMIDletContext(AppMain.midlet) == null);
        }
        try {
            waitUntil("the program's threads to end", Phone::noProgramThread);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; still running: " + programThreads(), e);
        }
        Static registry = new Static();
        List<Object> registered = new ArrayList<>((Vector<?>) field(registry, lib.Stack.class, "registered"));
        for (Object index : registered) {
            registry.clears((Integer) index);
        }
        for (Object index : registered) {
            registry.cinitclones((Integer) index);
        }
        ((Common) field(null, Common.class, "instance")).initMIDlet(true);
        waitUntil("the login screen", () -> AppMain.currentScreen instanceof LoginScreen
                && display().getCurrent() == AppMain.canvas);
        // DeviceKeys reads the canvas when it loads, which on a real start is after startApp made it
        display().getDisplay().callSerially(DeviceKeys::cinitclone);
        settle();
    }

    /** True when no thread but this one runs the program's code. */
    private static boolean noProgramThread() {
        return programThreads().isEmpty();
    }

    /** The threads but this one that run the program's code, with their stacks. */
    private static String programThreads() {
        StringBuilder found = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread()) {
                for (StackTraceElement frame : thread.getValue()) {
                    String name = frame.getClassName();
                    if (name.matches("(vn\\.com\\.garvador|app\\.album|lib|teldetec)\\..*")
                            && !name.startsWith(Phone.class.getName())) {
                        found.append(thread.getKey()).append(java.util.Arrays.toString(thread.getValue()));
                        break;
                    }
                }
            }
        }
        return found.toString();
    }

    /** A new start and the login of this account from the login screen, up to the main hub. */
    public static void logIn(String nick, String password) throws Exception {
        restart();
        submitLogin(nick, password);
        waitForScreen(MainMenuScreen2.class);
    }

    /** On the login screen: fills in nick and password and presses "Đăng nhập". */
    public static void submitLogin(String nick, String password) throws Exception {
        press(UP, 4);
        fill(nick);
        press(DOWN);
        fill(password);
        press(DOWN, 2);
        press(SELECT);
    }

    /** On the main hub: moves to the entry at this index of its grid and opens it. */
    public static void entry(int index) throws Exception {
        waitForScreen(MainMenuScreen2.class);
        ItemList2 grid = field(AppMain.currentScreen, "menuList");
        for (int i = 0; i < 12 && grid.getSelectedIndex() != index; i++) {
            press(grid.getSelectedIndex() > index ? LEFT : RIGHT);
        }
        press(SELECT);
    }

    /**
     * Back to the main hub by keys: the option menu's "Màn hình chính" where the screen has one,
     * else the back key (which also answers an open question "no").
     */
    public static void home() throws Exception {
        for (int i = 0; i < 10 && !(AppMain.currentScreen instanceof MainMenuScreen2 && DialogScreen.top() == null); i++) {
            waitUntil("no request", () -> !AppMain.running);
            Integer id = DialogScreen.top() == null ? menuId(AppMain.currentScreen.optionMenu, "Màn hình chính") : null;
            if (id != null) {
                option(id);
            } else {
                press(SOFT_RIGHT);
            }
        }
        waitForScreen(MainMenuScreen2.class);
    }

    /** The id of the menu's entry with this text, or null. */
    private static Integer menuId(OptionMenu menu, String text) {
        for (Object entry : menu == null ? new Vector<>() : (Vector<?>) field(menu, OptionMenu.class, "items")) {
            if (text.equals(field(entry, "text"))) {
                return field(entry, "id");
            }
        }
        return null;
    }

    /** On the player search form, from its level box "from": levels 1 to 9, search, and the results. */
    public static void searchLevelsOneToNine() throws Exception {
        fill("1");
        press(DOWN);
        fill("9");
        press(DOWN, 4);
        press(SELECT);
        waitForScreen(SearchResultScreen.class);
    }

    /** Opens the option menu (left soft key) and picks the entry with this id. */
    public static void option(int id) throws Exception {
        press(SOFT_LEFT);
        pick(id);
    }

    /**
     * Picks the entry with this id of the menu now open (the option menu, or else the action menu)
     * and waits for the reply to the request it sends, if any.
     */
    public static void pick(int id) throws Exception {
        BaseScreen screen = AppMain.currentScreen;
        waitUntil("a menu", () -> !AppMain.running && (screen.menuOpen || screen.actionMenuOpen));
        OptionMenu menu = screen.actionMenuOpen ? screen.actionMenu : screen.optionMenu;
        for (int i = 0; i < 20 && menu.getSelectedId() != id; i++) {
            press(DOWN);
        }
        if (menu.getSelectedId() != id) {
            throw new AssertionError("no entry " + id + " in the menu");
        }
        press(SELECT);
        waitUntil("the reply", () -> !AppMain.running);
    }

    /** Waits until the message box with this text is on top and no request runs. */
    public static void waitForMessage(String text) throws InterruptedException {
        waitUntil("the message \"" + text + "\"", () -> !AppMain.running
                && DialogScreen.top() != null && text.equals(DialogScreen.top().text));
    }

    /** A private field of the program's object (what a screen shows but does not give out). */
    public static <T> T field(Object owner, String name) {
        return field(owner, owner.getClass(), name);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> declaring, String name) {
        try {
            Field field = declaring.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
