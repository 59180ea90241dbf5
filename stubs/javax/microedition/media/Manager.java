/*
 * STAND-IN (stubs/, not part of the phone program): MicroEmulator 2.0.4's Manager returns null
 * from createPlayer(String) and lists no capture content type, so a phone camera cannot be had.
 * This Manager, compiled beside the program, takes its place on the class path and gives the
 * capture player (stubs.CapturePlayer) for "capture://image" and "capture://video". It has only
 * the members the camera screen (app.album.CaptureScreen) calls.
 */
package javax.microedition.media;

import java.io.IOException;

import stubs.CapturePlayer;

public final class Manager {

    private Manager() {
    }

    /** The stand-in camera takes still images: protocol "capture" gives {"image"}. */
    public static String[] getSupportedContentTypes(String protocol) {
        if ("capture".equals(protocol)) {
            return new String[] {"image"};
        }
        return new String[0];
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator.equals("capture://image") || locator.equals("capture://video")) {
            return new CapturePlayer();
        }
        throw new MediaException("No player for " + locator);
    }
}
