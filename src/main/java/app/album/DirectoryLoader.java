/*
 * Rebuilds the browser's file list for its current path, as a Runnable. At "/" it lists the file
 * system roots. Otherwise it opens the folder read-only, adds a ".." entry first and then one
 * entry per child. Names ending in "/" become directory entries, and other names are typed by the
 * browser's classifier. Each entry takes the next running index. After success or failure, the
 * list component is refilled and laid out, then reset to its first row, and the app repaints.
 */
package app.album;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import vn.com.garvador.bigone.AppMain;

public final class DirectoryLoader implements Runnable {
    private final FileBrowserScreen browser;

    DirectoryLoader(FileBrowserScreen fb) {
        browser = fb;
    }

    public final void run() {
        String filename;
        FileConnection currentDir = null;
        Enumeration e;
        // Cleared first, so entries from the previous folder never remain; after a failure the
        // list holds only what was added before the error.
        FileBrowserScreen.getFiles(browser).removeAllElements();
        int index = 0;

        try {
            if ("/".equals(FileBrowserScreen.getCurrentPath(browser))) {
                e = FileSystemRegistry.listRoots();
            } else {
                // Mode 1 is the read-only access mode of the connector.
                currentDir = (FileConnection) Connector.open("file:///" + FileBrowserScreen.getCurrentPath(browser), 1);
                e = currentDir.list();
                // The ".." row takes index 0, so child indices start at 1 inside a folder but at 0
                // at the root.
                FileBrowserScreen.getFiles(browser).addElement(new FileEntry(0, "..", (byte) 1));
                index++;
            }

            while (e.hasMoreElements()) {
                filename = (String) e.nextElement();
                // A trailing "/" marks a directory in file connection listings.
                if (filename.charAt(filename.length() - 1) == '/') {
                    FileBrowserScreen.getFiles(browser).addElement(new FileEntry(index, filename, (byte) 0));
                    index++;
                } else {
                    FileBrowserScreen.getFiles(browser).addElement(new FileEntry(index, filename, FileBrowserScreen.classifyFile(browser, filename)));
                    index++;
                }
            }

            if (currentDir != null) {
                currentDir.close();
            }
        } catch (IOException ioe) {
            AppMain.showMessage(-1, ioe.getMessage(), FileBrowserScreen.getInstance());
            // The folder was opened before the failure: it is closed here too.
            if (currentDir != null) {
                try {
                    currentDir.close();
                } catch (IOException closing) {
                }
            }
        }
        // Reached after both success and failure, so the list always reflects what was collected.
        FileBrowserScreen.getFileList(browser).setItems(FileBrowserScreen.getFiles(browser));
        FileBrowserScreen.getFileList(browser).refreshLayout();
        FileBrowserScreen.getFileList(browser).setSelectedIndex(0);
        AppMain.repaint();
    }
}
