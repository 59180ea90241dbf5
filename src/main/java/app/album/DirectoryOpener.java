/*
 * Runs the action for one chosen browser entry. A name ending in "/" or equal to ".." changes the
 * browser's directory, and any other name is picked as a file.
 */
package app.album;

public final class DirectoryOpener implements Runnable {
    // entry to open: a file, a directory or ".."

    private final String path;
    private final FileBrowserScreen browser;

    DirectoryOpener(FileBrowserScreen scr, String filepath) {
        browser = scr;
        path = filepath;
    }

    public final void run() {
        if (!path.endsWith("/") && !path.equals("..")) {
            browser.pickFile(path);
        } else {
            browser.changeDirectory(path);
        }
    }
}
