/*
 * Shows stored news one record at a time from the record store BIGONE_NEWS. currentIndex is
 * zero-based and maps to record id currentIndex + 1. Each record is read as an int that is
 * skipped, a UTF date that becomes the title, and UTF content for the body. Commands 2 and 3, taps
 * on the title-bar arrows, and paint's arrows all test currentIndex against newsCount.
 */
package vn.com.garvador.bigone;

import app.album.Static;
import app.album.Container;
import app.album.TextViewer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class NewsScreen extends BaseScreen {
    private static NewsScreen instance;

    /**
     * Stays -1 when the store is empty. In that case getRecord(0) fails in loadNews and the empty
     * catch leaves the title and body as they were.
     */
    private int currentIndex;
    /**
     * Counted only in the constructor, so records added later show up only after the instance is
     * rebuilt through resetInstance or clears.
     */
    private int newsCount;
    private TextViewer newsBody;
    private Container newsView;

    static {
        Static.regClass(75);
        cinitclone();
    }

    public NewsScreen() {
        screenId = 8;
        currentIndex = -1;

        int screenW = screenWidth();
        // The view starts at y 21 and is 41 px shorter than the screen, which leaves the top strip
        // for the title and the arrows that paint draws at y 9.
        int contentH = screenHeight() - 41;
        newsView = new Container(screenW, contentH, AppMain.canvas);
        newsView.setPosition(0, 21);

        newsBody = new TextViewer(screenWidth(), 0, 20, AppMain.smallFont);
        newsCount = countNews();
        if (newsCount > 0) {
            currentIndex = 0;
        }

        newsBody.setPosition(2, 2);
        newsView.add(newsBody);
        loadNews();
        setContent(newsView);
    }

    public static NewsScreen getInstance() {
        if (instance == null) {
            instance = new NewsScreen();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public final void onShow() {
        super.onShow();
        // Viewing news clears the unread counter after the base onShow.
        AppMain.unreadNewsCount = 0;
    }

    public final void paint(Graphics g) {
        final int screenW = screenWidth();
        paintBackground(g);
        paintTitle(g);

        // With 3 records, index 0 shows only the right arrow and index 2 only the left. With no
        // records, currentIndex -1 equals newsCount - 1, so neither arrow is drawn.
        if (currentIndex > 0) {
            g.drawImage(AppMain.leftArrow, 5, 9, Graphics.VCENTER | Graphics.LEFT);
        }
        if (currentIndex != newsCount - 1) {
            g.drawImage(AppMain.rightArrow, screenW - 5, 9, Graphics.VCENTER | Graphics.RIGHT);
        }

        if (newsView != null) {
            newsView.paint(g);
        }

        paintSoftKeys(g);
        paintDialog(g);
        paintPopup(g);
    }

    public final void onRightSoftKey() {
        AppMain.showScreen(MainMenuScreen2.getInstance(), 2);
    }

    public final void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        final int screenW = screenWidth();

        // arrows in the title bar page through the stored news
        if (currentIndex < newsCount - 1
                && x > screenW - 15 && y < 20) {
            currentIndex++;
            loadNews();
            AppMain.repaint();
            return;
        }
        if (currentIndex > 0 && x < 15 && y < 20) {
            currentIndex--;
            loadNews();
            AppMain.repaint();
        }
    }

    public final void onNavigate(int command) {
        super.onNavigate(command);
        if (!hasPopup()) {
            switch (command) {
                case 2:
                    if (currentIndex > 0) {
                        currentIndex--;
                        loadNews();
                        AppMain.repaint();
                    }
                    break;

                case 3:
                    if (currentIndex < newsCount - 1) {
                        currentIndex++;
                        loadNews();
                        AppMain.repaint();
                    }
                    break;
            }
        }
    }

    private static int countNews() {
        int count = 0;
        RecordStore store = null;
        try {
            // Opening with create set to true makes the store if it is missing. Any failure yields
            // 0, and the store is closed in finally either way.
            store = RecordStore.openRecordStore("BIGONE_NEWS", true);
            count = store.getNumRecords();
        } catch (Exception e) {
        } finally {
            try {
                if (store != null) store.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return count;
    }

    private void loadNews() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("BIGONE_NEWS", true);

            byte[] data = store.getRecord(currentIndex + 1);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);

            // The leading int is read only to move past it.
            dis.readInt();

            String date = dis.readUTF();
            title = (new StringBuffer())
                    .append("Tin tức - ").append(date).toString();

            String content = dis.readUTF();
            newsBody.setText(content);
            newsView.setContentHeight(newsBody.getContentHeight());
            newsView.layout();

            System.gc();
        } catch (Exception e) {
        } finally {
            try {
                if (store != null) store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public final void updateSoftKeys() {
        if (!hasPopup()) {
            setSoftKeys(-1, 1, "", "Trở về");
        } else {
            super.updateSoftKeys();
        }
    }

    public static void clears() {
        instance = null;
    }

    public static void cinitclone() {
    }
}
