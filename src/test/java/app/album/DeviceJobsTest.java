/*
 * Drives the app through the stub phone and game server to check its device jobs: taking photos
 * with the camera, picking files from the memory card, uploading them, saving a viewed photo to
 * the card and reusing cached images after a new login. The server starts once for the class, and
 * every test gets a fresh account that is already logged in, so it starts from the main menu.
 * Small helpers reach screens by key presses and option numbers and wait for each screen to show.
 * Each test then checks state on the stub server (album photos, the guild image, request counts)
 * and the fields of the screens shown.
 */
package app.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.CapturePlayer;
import stubs.GameServer;
import stubs.Social;
import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;
import vn.com.garvador.bigone.GameAction;
import vn.com.garvador.bigone.ItemListScreen;
import vn.com.garvador.bigone.Phone;

/** The device jobs: camera, file picker and uploads, saving a photo, the image cache. */
public class DeviceJobsTest {
    /**
     * Shared by all tests. The server lives for the whole class, while me and nick are replaced
     * before each test.
     */
    private static GameServer server;
    private static Social social;
    private static int me;
    private static String nick;

    @BeforeClass
    public static void startPhone() throws Exception {
        server = Phone.start();
        social = server.social;
    }

    /** Each job starts on the main menu of a new user. */
    @Before
    public void newUser() throws Exception {
        // The nanoTime suffix (below 1,000,000) gives every test its own account, so photos and
        // albums from earlier tests do not show up.
        nick = "cam" + System.nanoTime() % 1000000;
        stubs.Accounts.Account account = server.accounts.add(nick, "pass1");
        account.flags = 0x4000; // the guild function is activated
        me = account.id;
        Phone.logIn(nick, "pass1");
    }

    private static BaseScreen screen() {
        return AppMain.currentScreen;
    }

    /** Opens the social home and picks an entry of its option menu. */
    private static void hub(int option) throws Exception {
        Phone.entry(2);
        Phone.waitForScreen(ActivityScreen.class);
        Phone.option(option);
    }

    /** On the wall now shown: selects the composer's attach button and presses it. */
    private static FeedScreen attach() throws Exception {
        Phone.waitForScreen(FeedScreen.class);
        FeedScreen wall = (FeedScreen) screen();
        ItemList list = Phone.field(wall, "list");
        // A negative index means nothing is selected yet, so DOWN is pressed to make a selection.
        // Otherwise UP is pressed until row 0, the composer, is selected.
        while (list.getSelectedIndex() != 0) {
            Phone.press(list.getSelectedIndex() < 0 ? Phone.DOWN : Phone.UP);
        }
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SELECT);
        return wall;
    }

    /** Back on the wall with an image attached: sends the post and waits for it on the wall. */
    private static void send(FeedScreen wall) throws Exception {
        Phone.waitForScreen(FeedScreen.class);
        // Row 0 is the composer, so the new post appears at row 1 and the row count grows by one.
        // The wait also needs row 1 to carry a frame id other than -1, and no request may still be
        // running.
        Vector rows = Phone.field(wall, "items");
        int before = rows.size();
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SELECT);
        Phone.waitUntil("the wall with the photo post", () -> !AppMain.running && rows.size() == before + 1
                && ((ListRow) rows.elementAt(1)).frameId != -1);
        // The overlay keeps its last text, which must be an upload progress line ending in a form
        // such as 42%(3kb/7kb).
        assertTrue(progress(), progress().matches("\u0110ang t\u1ea3i:\\d+%\\(\\d+kb/\\d+kb\\)"));
    }

    /** Shoots with the camera screen now shown and waits until its owner is back on the canvas. */
    private static void shoot() throws Exception {
        // The camera is its own Displayable, not part of the game canvas. The first wait makes
        // sure SELECT goes to the camera, and the second makes sure the app has taken the display
        // back.
        Phone.waitUntil("the camera", () -> Display.getDisplay(AppMain.midlet).getCurrent() instanceof CaptureScreen);
        Phone.press(Phone.SELECT);
        Phone.waitUntil("the canvas", () -> Display.getDisplay(AppMain.midlet).getCurrent() == AppMain.canvas);
    }

    /** The request overlay's text (the upload progress). */
    private static String progress() throws Exception {
        return Phone.field(GameAction.getInstance(), "text");
    }

    @Test
    public void cameraPhotoIsSentFromWallAlbumAndGuildForm() throws Exception {
        // Installs the stub camera. Clearing its system property near the end of the test makes
        // the camera unavailable again.
        CapturePlayer.install();
        hub(0);
        FeedScreen wall = attach();
        // Entry 0 of the attach menu is the camera and entry 1 is the file browser.
        Phone.pick(0);
        shoot();
        send(wall);

        // The album is made on the server before the album list opens, so that list shows it.
        Social.Album album = social.album(me, "Du lich");
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(ActivityScreen.class);
        Phone.option(4);
        Phone.waitForScreen(AlbumListScreen.class);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(AlbumScreen.class);
        // In an album, option 0 takes a photo with the camera and option 1 uploads a file from the
        // card.
        Phone.option(0);
        shoot();
        // Both the server's album and the screen's count must reach one photo before the test
        // moves on.
        Phone.waitUntil("the photo in the album", () -> !AppMain.running && album.photos.size() == 1
                && ((AlbumScreen) screen()).getCount() == 1);

        // Goes back one screen at a time, at most five times, and waits after each step until no
        // request is running. The cap stops the loop if the social home never comes back.
        for (int i = 0; i < 5 && !(screen() instanceof ActivityScreen); i++) {
            Phone.press(Phone.SOFT_RIGHT);
            Phone.waitUntil("no request", () -> !AppMain.running);
        }
        Phone.option(8);
        Phone.waitForScreen(GuildScreen.class);
        Phone.option(4);
        Phone.waitForScreen(GuildForm.class);
        Phone.fill("Bang anh dep");
        Phone.press(Phone.DOWN);
        Phone.fill("Khau hieu cua bang");
        // From the slogan row, three steps down reach the image button: past the approval and fee
        // rows.
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.SELECT);
        Phone.pick(0);
        shoot();
        Phone.waitForScreen(GuildForm.class);
        // the camera hands its photo to the form from its own thread, after the canvas is back
        Phone.waitUntil("the photo on the form", () -> Phone.field(screen(), "tempImage") != null);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.closeMessage("Bang h\u1ed9i Bang anh dep \u0111\u00e3 \u0111\u01b0\u1ee3c t\u1ea1o.");
        // The server must have stored a non-empty image for the guild this user now leads.
        assertTrue(server.shop.guilds.ledBy(me).image.length > 0);

        // With the camera turned off, choosing the camera from the wall must show the
        // not-supported message instead of a camera screen.
        System.clearProperty(CapturePlayer.CAPTURE_PROPERTY);
        Phone.waitForScreen(GuildScreen.class);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(ActivityScreen.class);
        Phone.option(0);
        attach();
        Phone.pick(0);
        Phone.closeMessage("\u0110i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n kh\u00f4ng h\u1ed7 tr\u1ee3 ch\u1ee9c n\u0103ng n\u00e0y");
    }

    /** In the file browser now shown, selects the entry with this name and opens it. */
    private static void open(String name) throws Exception {
        FileBrowserScreen browser = FileBrowserScreen.getInstance();
        ItemList list = FileBrowserScreen.getFileList(browser);
        Phone.waitUntil("the listing with " + name, () -> {
            // The listing counts as ready only when no request is running, the browser is the
            // current screen and a row is selected.
            if (AppMain.running || screen() != browser || list.getSelectedIndex() < 0) {
                return false;
            }
            for (Object entry : FileBrowserScreen.getFiles(browser)) {
                if (((FileEntry) entry).getFileName().equals(name)) {
                    return true;
                }
            }
            return false;
        });
        // First moves to row 0, then goes down at most 20 rows until the name matches. Folder
        // entries end in a slash, and ".." leads to the parent folder.
        Phone.press(Phone.UP, list.getSelectedIndex());
        for (int i = 0; i < 20 && !((FileEntry) list.getSelectedItem()).getFileName().equals(name); i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SELECT);
    }

    @Test
    public void fileFromThePhoneIsPickedAndUploaded() throws Exception {
        File folder = new File(Phone.card, "j11");
        folder.mkdirs();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "a.png"));
        Files.write(new File(folder, "notes.txt").toPath(), "hello".getBytes());
        hub(0);
        FeedScreen wall = attach();
        Phone.pick(1);
        FileBrowserScreen browser = cardFolder("j11");
        // A file that is not an image is refused with a message, and the browser stays open for
        // another pick.
        open("notes.txt");
        Phone.closeMessage("Ch\u1ecdn file kh\u00f4ng h\u1ee3p l\u1ec7");
        open("..");
        open("j11/");
        open("a.png");
        Phone.waitForScreen(FeedScreen.class);
        Vector rows = Phone.field(wall, "items");
        // The composer keeps the full URL of the picked file until the post is sent.
        assertEquals("file://localhost/card/j11/a.png", ((ComposerItem) rows.elementAt(0)).getFilePath());
        send(wall);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(ActivityScreen.class);
    }

    @Test
    public void photoIsSavedToTheCard() throws Exception {
        // Puts one photo into a new album, so the first row of the album opens it.
        social.photo(me, social.album(me, "Luu"));
        ownAlbum();
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(PhotoViewScreen.class);
        PhotoViewScreen viewer = (PhotoViewScreen) screen();
        Phone.waitUntil("the photo", () -> viewer.photo != null);
        // A blank name and a name with a slash are refused, each with its own message. Only the
        // third name saves the file.
        String[] names = {" ", "a/b", "anh1"};
        String[] answers = {"Vui l\u00f2ng nh\u1eadp t\u00ean file", "T\u00ean file kh\u00f4ng h\u1ee3p l\u1ec7", null};
        for (int i = 0; i < names.length; i++) {
            Phone.option(4);
            Phone.enter(names[i]);
            if (answers[i] != null) {
                Phone.closeMessage(answers[i]);
            }
        }
        File saved = new File(Phone.card, "photos/anh1.jpg");
        // The saved file must equal the photo's payload without its first 13 bytes. The test waits
        // on the file length because the file is written while the test keeps running.
        byte[] image = Arrays.copyOfRange(viewer.photo.payload, 13, viewer.photo.payload.length);
        Phone.waitUntil("the saved photo", () -> saved.length() == image.length);
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
    }

    /** Opens the shop's rows of all items ("Cửa hàng", "Tất cả"); each row's icon is an image of kept type 7. */
    private static ItemListScreen shop() throws Exception {
        Phone.entry(5);
        Phone.waitForScreen(ItemListScreen.class);
        Phone.option(11);
        Phone.waitForScreen(ItemListScreen.class);
        return (ItemListScreen) screen();
    }

    /** True once the first row of the shop shows its icon. */
    private static java.util.function.BooleanSupplier iconShown(ItemListScreen shop) {
        // True once the shop has rows and the first row's icon field is filled.
        return () -> {
            Vector rows = Phone.field(shop, "rows");
            return rows.size() > 0 && Phone.field(rows.elementAt(0), "icon") != null;
        };
    }

    @Test
    public void keptImagesAreShownAfterARestartWithoutANewRequest() throws Exception {
        GameServer.Handler images = server.handler(63);
        AtomicInteger asked = new AtomicInteger();
        // Wraps the handler for request 63 so each request is counted and then passed to the real
        // handler. The finally block puts the real handler back for the other tests.
        server.on(63, (session, request) -> {
            asked.incrementAndGet();
            images.handle(session, request);
        });
        try {
            // With the cache store deleted, the first shop visit has to ask the server for its
            // icons.
            javax.microedition.rms.RecordStore.deleteRecordStore("BIGONE_CACHE"); // other tests' images
        } catch (javax.microedition.rms.RecordStoreNotFoundException e) {
            // none kept yet
        }
        try {
            Phone.waitUntil("the row icons", iconShown(shop()));
            assertTrue(asked.get() > 0);
            // Logging in again starts the app anew. The counter is reset only after that, so it
            // counts just the requests made while opening the shop. Zero requests means the icons
            // came from the record store.
            Phone.logIn(nick, "pass1");
            asked.set(0);
            Phone.waitUntil("the row icons", iconShown(shop()));
            assertEquals(0, asked.get());
        } finally {
            server.on(63, images);
        }
    }

    /** Opens the card's folder name in the file browser, from wherever the browser stands. */
    private static FileBrowserScreen cardFolder(String name) throws Exception {
        FileBrowserScreen browser = FileBrowserScreen.getInstance();
        // Steps up with ".." until the browser is at the root, so the helper works at any folder
        // depth. From there it opens card/ and then the named folder.
        while (!FileBrowserScreen.getCurrentPath(browser).equals("/")) {
            open("..");
        }
        open("card/");
        open(name + "/");
        return browser;
    }

    /** Opens the user's only album (made by the test) from the social home. */
    private static void ownAlbum() throws Exception {
        hub(4);
        Phone.waitForScreen(AlbumListScreen.class);
        // DOWN and then SELECT open the only album this user has.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(AlbumScreen.class);
    }

    @Test
    public void cameraOpensAgainAfterItWasRefused() throws Exception {
        CapturePlayer.install();
        Social.Album album = social.album(me, "Lan sau");
        ownAlbum();
        // Makes the next camera start fail, which brings up the not-supported message.
        CapturePlayer.refuseNextStart = true;
        Phone.option(0);
        Phone.closeMessage("\u0110i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n kh\u00f4ng h\u1ed7 tr\u1ee3 ch\u1ee9c n\u0103ng n\u00e0y");
        // the refused screen gave the camera back, and its failure does not bar this opening
        Phone.option(0);
        shoot();
        Phone.waitUntil("the photo in the album", () -> !AppMain.running && album.photos.size() == 1);
    }

    @Test
    public void albumUploadOfAFileThatCannotBeReadIsReported() throws Exception {
        File folder = new File(Phone.card, "j31");
        folder.mkdirs();
        File gone = new File(folder, "gone.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", gone);
        Social.Album album = social.album(me, "Mat file");
        ownAlbum();
        Phone.option(1);
        FileBrowserScreen browser = cardFolder("j31");
        // The wait needs both listing entries to be loaded before the file is deleted, so the
        // listing still shows a file the app can no longer read.
        Phone.waitUntil("the listing of j31", () -> !AppMain.running && FileBrowserScreen.getFiles(browser).size() == 2);
        gone.delete(); // the card changed after the listing
        open("gone.png");
        // The error dialog must name the file. After it is closed, the album must still have no
        // photo.
        Phone.waitUntil("the error", () -> vn.com.garvador.bigone.DialogScreen.top() != null
                && vn.com.garvador.bigone.DialogScreen.top().text.contains("gone.png"));
        Phone.press(Phone.SELECT);
        Phone.waitForScreen(AlbumScreen.class);
        assertEquals(0, album.photos.size());
    }
}
