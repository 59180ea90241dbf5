/*
 * Lets the user walk the device file system and pick an image whose file URL is handed back to the
 * screen that asked for it. openFileBrowser records the requesting target and parent screen,
 * starts a DirectoryLoader on a new thread and shows the browser. Selecting a row starts a
 * DirectoryOpener on another thread. The package-visible changeDirectory moves currentPath and
 * reloads the list, and pickFile returns the chosen image path and closes the browser. copyStream
 * and uploadFailed are static helpers for sending a file's bytes over the app socket and for
 * cleaning up when that fails.
 */
package app.album;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.GameAction;
import vn.com.garvador.bigone.BaseScreen;
import vn.com.garvador.bigone.PendingAction;

public final class FileBrowserScreen extends BaseScreen {

    /**
     * Shared instance made on demand by getInstance; resetInstance and clears both drop it, so the
     * next call builds a fresh screen with the path back at "/".
     */
    private static FileBrowserScreen instance;
    private ItemList fileList;
    private Vector files;
    private String currentPath;
    private int requestTarget;
    /**
     * Stays -1 until showProgress records a size.
     */
    private int fileSize = -1;

    public FileBrowserScreen() {
        screenId = 33;
        // The list starts 20 pixels from the top and is 41 pixels shorter than the screen.
        fileList = new ItemList(getWidth(), getHeight() - 5 - 36, AppMain.canvas);
        fileList.setOffset(0, 20);
        files = new Vector();
        addWidget(fileList);
        currentPath = "/";
        optionMenu = new OptionMenu(AppMain.font, 5, AppMain.canvas);
        optionMenu.addOption(0, "Màn hình chính", false);
        optionMenu.refresh();
        setTitle("File hệ thống");
    }

    public static FileBrowserScreen getInstance() {
        if (instance == null) {
            instance = new FileBrowserScreen();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public void paint(Graphics g) {
        paintBackground(g);
        fileList.paint(g);
        paintTitle(g);
        paintInfo(g);
        paintMenu(g);
        paintTitleBar(g);
        paintProgress(g);
        paintHints(g);
        paintStatus(g);
    }

    protected void onSelect() {
        // With no entries nothing is selected, so the press is ignored; otherwise the chosen name
        // goes to a DirectoryOpener on its own thread, so this handler returns at once.
        if (files.size() > 0) {
            FileEntry item = (FileEntry) fileList.getSelectedItem();
            final String fileName = item.getFileName();
            (new Thread(new DirectoryOpener(this, fileName))).start();
        }
    }

    protected void onShow() {
    }

    public void updateSoftKeys() {
        if (!isBusy()) {
            setSoftKeys(1, 1, 1,
                    "Menu", "Trở về", "Chọn");
        } else {
            super.updateSoftKeys();
        }
    }

    private void refreshFiles() {
        Thread loadFiles = new Thread(new DirectoryLoader(this));
        loadFiles.start();
    }

    void changeDirectory(String dir) {
        // At the root, ".." is ignored and any other name replaces the path whole instead of being
        // appended to it.
        if (currentPath.equals("/")) {
            if (dir.equals("..")) {
                return;
            }
            currentPath = dir;
        } else {
            if (dir.equals("..")) {
                // The search starts two from the end to skip the trailing slash: for "E:/photos/"
                // it finds the slash at index 2 and leaves "E:/"; for "E:/" it finds none, so the
                // path goes back to "/".
                int newEnd = currentPath.lastIndexOf('/', currentPath.length() - 2);
                if (newEnd != -1) {
                    currentPath = currentPath.substring(0, newEnd + 1);
                } else {
                    currentPath = "/";
                }
            } else {
                // Below the root the name is appended as given, so it has to end in its own slash
                // for the next append or ".." to work.
                currentPath += dir;
            }
        }
        refreshFiles();
    }

    void pickFile(String file) {
        // Matching ignores case; a name with no dot yields the whole name as its extension, which
        // then fails the test.
        String ext = getExtension(file);
        String type = ext.toUpperCase();
        if (type.equals("PNG") | type.equals("JPG") | type.equals("JPEG")) {
            String path = "file://localhost/" + currentPath + file;
            // The request on top of the history stack names the screen waiting for the result; it
            // is answered with requestTarget and the file URL, then popped.
            PendingAction req = (PendingAction) BaseScreen.history.lastElement();
            req.target.onResult(requestTarget, path);
            int lastScreen = BaseScreen.history.size();
            BaseScreen.history.removeElementAt(lastScreen - 1);
            // The asking screen is shown again as a step back (a result handler may have pushed the browser).
            AppMain.showScreen(req.target, 2);
        } else {
            AppMain.showMessage(-1, "Chọn file không hợp lệ", this);
        }
    }

    private static String getExtension(String file) {
        return file.substring(file.lastIndexOf('.') + 1);
    }

    public void openFileBrowser(int target, BaseScreen src) {
        // The FileConnection API reports its version through this system property; without it
        // there is no file access, so the browser is not shown.
        boolean fileConnectionSupported = (System.getProperty("microedition.io.file.FileConnection.version") != null);
        if (fileConnectionSupported) {
            setParentScreen(src);
            requestTarget = target;
            refreshFiles();
            AppMain.showScreen(this, 1);
        } else {
            AppMain.showMessage(-1,
                    "Điện thoại của bạn không hỗ trợ tính năng này", this);
        }
    }

    // copies the stream to the file sink in 20480-byte pages
    public static void copyStream(InputStream input, int contentLength)
            throws IOException {
        // The page count rounds up: 50000 bytes is 2 full pages plus a remainder of 9040, so 3
        // pages; 0 bytes gives no pages and writes nothing.
        short pages = (short) (contentLength / 20480);
        if (contentLength % 20480 > 0) {
            pages++;
        }
        ImageCache imageCache = ImageCache.getInstance();
        imageCache.ensureFreeMemory(20480);
        byte buffer[] = new byte[20480];
        for (short count = 0; count < pages; count++) {
            // Every page but the last is full; the last holds the remainder, 50000 - 2*20480 =
            // 9040 in the example above.
            int offset = count == pages - 1 ? contentLength - (pages - 1) * 20480 : 20480;
            if (count == pages - 1) {
                // writeBytes is given the whole buffer, so the last page gets an array of exactly
                // its size rather than a full 20480 bytes.
                buffer = new byte[offset];
                System.gc();
            }
            int done = 0;
            // read may return fewer bytes than asked for, so it is repeated until the page is
            // full.
            while (done < offset) {
                int got = input.read(buffer, done, offset - done);
                if (got == -1) {
                    // A stream shorter than contentLength fails the copy rather than send the
                    // buffer's stale bytes.
                    throw new IOException("Lỗi đọc file");
                }
                done += got;
            }
            AppMain.socket.writeBytes(buffer);
        }
    }

    /**
     * An upload that failed: the file and its stream are closed and the error shown to listener.
     * Once the request is out, the server waits for file bytes that will not come, so the
     * connection is given up, as after a timeout.
     */
    public static void uploadFailed(InputStream input, FileConnection file, IOException e,
            BaseScreen listener) {
        // Failures while closing are swallowed, so the error message is still shown.
        try {
            if (input != null) input.close();
            if (file != null) file.close();
        } catch (IOException closing) {
        }
        if (AppMain.running) AppMain.onTimeout();
        AppMain.showMessage(-1, e.getMessage(), listener);
    }

    public int getFileSize() {
        return fileSize;
    }

    public void showProgress(int fileSize) {
        this.fileSize = fileSize;
        // The total is shown in whole kilobytes, rounded down: 51200 bytes shows as 50kb.
        GameAction.getInstance().setText("Đang tải:0%(0kb/" + (fileSize / 1024)
                + "kb)");
    }

    protected void onOption(int option) {
        switch (option) {
            case 0:
                Navigator.getInstance().goTo(2);
                break;
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    static Vector getFiles(FileBrowserScreen screen) {
        return screen.files;
    }

    static String getCurrentPath(FileBrowserScreen screen) {
        return screen.currentPath;
    }

    /**
     * Codes are 2 for images, 3 for MP3 or WMV, 4 for text, 6 for video and 5 for anything else,
     * including names with no known extension; matching ignores case.
     */
    static byte classifyFile(FileBrowserScreen screen, String fileName) {
        String ext = getExtension(fileName);
        String type = ext.toUpperCase();
        if (type.equals("PNG") | type.equals("JPG") | type.equals("JPEG")) {
            return 2;
        }
        if (type.equals("MP3") | type.equals("WMV")) {
            return 3;
        }
        if (type.equals("TXT")) {
            return 4;
        }
        if (type.equals("MP4") | type.equals("3GP") | type.equals("MPEG")
                | type.equals("AVI")) {
            return 6;
        }
        return 5;
    }

    static ItemList getFileList(FileBrowserScreen screen) {
        return screen.fileList;
    }

    static {
        // Registers the class under id 29 when it loads, then runs the cinitclone hook.
        Static.regClass(29);
        cinitclone();
    }
}
