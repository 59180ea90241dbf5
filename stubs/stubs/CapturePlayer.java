/*
 * STAND-IN (stubs/, not part of the phone program): the phone camera. MicroEmulator has no
 * camera, so the stand-in javax.microedition.media.Manager gives this player for
 * "capture://image" and "capture://video". Its VideoControl shows no live picture, and
 * getSnapshot returns a blank white 160x120 PNG as the photo. install() sets the property
 * "supports.video.capture" that the camera screen checks before it opens the camera. As on a
 * phone, one player at a time holds the camera, from prefetch until it is deallocated or closed.
 * Only a test makes it fail (refuseNextStart).
 */
package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

public final class CapturePlayer implements Player, VideoControl {

    /** The system property app.album.CaptureScreen reads; "true" means the phone can capture. */
    public static final String CAPTURE_PROPERTY = "supports.video.capture";

    /** Size of a camera frame, and so of each snapshot. */
    static final int FRAME_WIDTH = 160;
    static final int FRAME_HEIGHT = 120;

    /** The player now holding the camera, else null. */
    private static CapturePlayer holder;

    /** Set by a test: the next start() is refused, as when the phone's user denies the camera. */
    public static volatile boolean refuseNextStart;

    private int state = UNREALIZED;
    private final Vector<PlayerListener> listeners = new Vector<PlayerListener>();
    /** The Canvas given to initDisplayMode; null until then. */
    private Canvas canvas;
    private boolean fullScreen;

    /** Makes the phone report a camera: sets CAPTURE_PROPERTY to "true". */
    public static void install() {
        System.setProperty(CAPTURE_PROPERTY, "true");
    }

    public void realize() throws MediaException {
        checkNotClosed();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    /** Claims the camera; another player still holding it makes this fail. */
    public void prefetch() throws MediaException {
        realize();
        synchronized (CapturePlayer.class) {
            if (state == REALIZED) {
                if (holder != null) {
                    throw new MediaException("The camera is in use");
                }
                holder = this;
                state = PREFETCHED;
            }
        }
    }

    public void start() throws MediaException {
        if (refuseNextStart) {
            refuseNextStart = false;
            throw new SecurityException("The camera was refused");
        }
        prefetch();
        if (state != STARTED) {
            state = STARTED;
            notifyListeners(PlayerListener.STARTED, Long.valueOf(TIME_UNKNOWN));
        }
    }

    public void stop() throws MediaException {
        checkNotClosed();
        if (state == STARTED) {
            state = PREFETCHED;
            notifyListeners(PlayerListener.STOPPED, Long.valueOf(TIME_UNKNOWN));
        }
    }

    public void deallocate() {
        checkNotClosed();
        if (state == STARTED) {
            state = PREFETCHED;
            notifyListeners(PlayerListener.STOPPED, Long.valueOf(TIME_UNKNOWN));
        }
        if (state == PREFETCHED) {
            state = REALIZED;
            freeCamera();
        }
    }

    public void close() {
        if (state != CLOSED) {
            state = CLOSED;
            freeCamera();
            notifyListeners(PlayerListener.CLOSED, null);
            listeners.removeAllElements();
        }
    }

    /** A live camera has no media time to move to. */
    public long setMediaTime(long now) throws MediaException {
        checkNotClosed();
        throw new MediaException("A capture player cannot seek");
    }

    public long getMediaTime() {
        checkNotClosed();
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        checkNotClosed();
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        checkNotClosed();
        return "image/png";
    }

    public void setLoopCount(int count) {
        checkNotClosed();
        if (count == 0) {
            throw new IllegalArgumentException("Loop count 0");
        }
    }

    public void addPlayerListener(PlayerListener listener) {
        checkNotClosed();
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        checkNotClosed();
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        checkRealized();
        return new Control[] {this};
    }

    /** Gives this player's VideoControl under its short or full name, else null. */
    public Control getControl(String controlType) {
        checkRealized();
        if ("VideoControl".equals(controlType)
                || "javax.microedition.media.control.VideoControl".equals(controlType)) {
            return this;
        }
        return null;
    }

    /** Only direct video on a Canvas is offered; returns null as JSR-135 does for that mode. */
    public Object initDisplayMode(int mode, Object arg) {
        if (canvas != null) {
            throw new IllegalStateException("Display mode already set");
        }
        if (mode != USE_DIRECT_VIDEO || !(arg instanceof Canvas)) {
            throw new IllegalArgumentException("Only USE_DIRECT_VIDEO on a Canvas");
        }
        canvas = (Canvas) arg;
        return null;
    }

    /** The stand-in draws no live picture, so there is nothing to move; the call is checked only. */
    public void setDisplayLocation(int x, int y) {
        checkDisplayMode();
    }

    public int getDisplayWidth() {
        checkDisplayMode();
        return fullScreen ? canvas.getWidth() : FRAME_WIDTH;
    }

    public int getDisplayHeight() {
        checkDisplayMode();
        return fullScreen ? canvas.getHeight() : FRAME_HEIGHT;
    }

    /** The stand-in draws no live picture, so there is nothing to show or hide; the call is checked only. */
    public void setVisible(boolean visible) {
        checkDisplayMode();
    }

    public void setDisplayFullScreen(boolean fullScreenMode) throws MediaException {
        checkDisplayMode();
        fullScreen = fullScreenMode;
    }

    /** The photo: a blank white FRAME_WIDTH x FRAME_HEIGHT PNG, whatever imageType asks. */
    public byte[] getSnapshot(String imageType) throws MediaException {
        checkDisplayMode();
        BufferedImage frame = new BufferedImage(FRAME_WIDTH, FRAME_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, FRAME_WIDTH, FRAME_HEIGHT);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(frame, "png", png);
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
        return png.toByteArray();
    }

    private void freeCamera() {
        synchronized (CapturePlayer.class) {
            if (holder == this) {
                holder = null;
            }
        }
    }

    private void notifyListeners(String event, Object data) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.elementAt(i).playerUpdate(this, event, data);
        }
    }

    private void checkNotClosed() {
        if (state == CLOSED) {
            throw new IllegalStateException("Player closed");
        }
    }

    private void checkRealized() {
        checkNotClosed();
        if (state == UNREALIZED) {
            throw new IllegalStateException("Player not realized");
        }
    }

    private void checkDisplayMode() {
        checkNotClosed();
        if (canvas == null) {
            throw new IllegalStateException("initDisplayMode not called");
        }
    }
}
