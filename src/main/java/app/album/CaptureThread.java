package app.album;

import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;

/**
 * Takes the snapshot CaptureScreen asks for, away from the event thread, and hands the image
 * bytes back to the screen, which passes them on to its owner.
 */
final class CaptureThread extends Thread {
    private final CaptureScreen screen;

    CaptureThread(CaptureScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // One snapshot at a time: a second press waits here and then finds the camera released by
        // the first delivery.
        synchronized (screen) {
            VideoControl videoControl = CaptureScreen.getVideoControl(screen);
            if (videoControl == null) {
                return;
            }
            try {
                screen.deliverImage(videoControl.getSnapshot(null));
            } catch (MediaException e) {
                CaptureScreen.markUnsupported(false);
                // The screen is left, so the camera it holds is freed.
                CaptureScreen.getPlayer(screen).close();
                AppMain.showMessage(-1, "Điện thoại của bạn không hỗ trợ chức năng này", screen.owner);
                BaseScreen.dismissInput();
            } catch (SecurityException e) {
                CaptureScreen.markUnsupported(false);
                CaptureScreen.getPlayer(screen).close();
                AppMain.showMessage(-1, "Điện thoại của bạn không hỗ trợ chức năng này", screen.owner);
                BaseScreen.dismissInput();
            }
        }
    }
}
