/*
 * STAND-IN (stubs/, not part of the phone program): MicroEmulator 2.0.4 has no JSR-135
 * VideoControl. This declares the members the camera screen (app.album.CaptureScreen and
 * CaptureThread) calls; stubs.CapturePlayer implements it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Shows the video of a player and takes snapshots of it.
 */
public interface VideoControl extends Control {

    /** The video is drawn directly on the Canvas given to initDisplayMode. */
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    int getDisplayWidth();

    int getDisplayHeight();

    void setVisible(boolean visible);

    void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

    /** Returns the current frame encoded as an image (PNG when imageType is null). */
    byte[] getSnapshot(String imageType) throws MediaException;
}
