package vn.com.garvador.bigone;

import app.album.DeviceKeys;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas everything is drawn on, and the main loop. It paints the current screen,
 * its menus and dialogs, and, while a request runs, the GameAction overlay on top; it hands keys (normalized by
 * DeviceKeys) and pointer presses to the current screen, and ticks the screen and the overlay.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /** Main loop period in milliseconds. */
    private static final int TICK = 50;

    GameCanvas() {
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        BaseScreen screen = AppMain.currentScreen;
        if (screen == null) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            return;
        }
        screen.paint(g);
        screen.paintOverlays(g);
        if (AppMain.running) {
            GameAction.getInstance().paint(g);
        }
    }

    protected void keyPressed(int keyCode) {
        handleKey(DeviceKeys.getInstance().normalizeKey(keyCode));
    }

    /** A held direction key (221 up to 224 right) repeats; other keys act once. */
    protected void keyRepeated(int keyCode) {
        int key = DeviceKeys.getInstance().normalizeKey(keyCode);
        if (key >= 221 && key <= 224) {
            handleKey(key);
        }
    }

    /**
     * While a request runs only the right soft key (the overlay's "Hủy") acts: it asks the overlay
     * to cancel and, when it may close, gives the screen its own soft keys back.
     */
    private void handleKey(int key) {
        if (AppMain.running) {
            if (key == -202 && GameAction.getInstance().tryClose()) {
                AppMain.running = false;
                if (AppMain.currentScreen != null) {
                    AppMain.currentScreen.updateSoftKeys();
                }
                repaint();
            }
            return;
        }
        BaseScreen screen = AppMain.currentScreen;
        if (screen != null) {
            screen.keyPressed(key);
            repaint();
        }
    }

    protected void pointerPressed(int x, int y) {
        BaseScreen screen = AppMain.currentScreen;
        if (AppMain.running || screen == null) {
            return;
        }
        screen.onPointerPressed(x, y);
        repaint();
    }

    protected void sizeChanged(int width, int height) {
        repaint();
    }

    /**
     * The main loop: ticks the overlay and the current screen (their animations and timers) and
     * repaints, until the MIDlet is destroyed.
     */
    public void run() {
        long last = System.currentTimeMillis();
        while (AppMain.isLooping()) {
            long now = System.currentTimeMillis();
            long elapsed = now - last;
            last = now;
            if (AppMain.running) {
                GameAction.getInstance().update(elapsed);
            }
            BaseScreen screen = AppMain.currentScreen;
            if (screen != null) {
                screen.update(elapsed);
                repaint();
            }
            try {
                Thread.sleep(TICK);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
