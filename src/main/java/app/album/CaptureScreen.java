/*
 * Shows a live camera preview on a full-screen canvas and passes a captured image back to the
 * screen that opened it. open checks the platform's video-capture property and builds the screen;
 * the constructor creates, realizes and prefetches a capture player and attaches its video
 * control, after which open starts playback and shows the canvas. A failure at any of these steps
 * clears the static supported flag, frees the player, shows a message and goes back, and open
 * checks that flag after each step before going on. Back frees the camera, while the capture key
 * or command starts a CaptureThread, and deliverImage stops and frees the camera before handing
 * the bytes and slot to the owner.
 */
package app.album;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;

public final class CaptureScreen
extends Canvas
implements CommandListener
{
    private Command backCommand;
    private Command captureCommand;
    private Player player;
    private VideoControl videoControl;
    /**
     * True from a successful player.start() until the next stopPlayback; it keeps the player from
     * being started or stopped twice.
     */
    private boolean playing;
    private String message;
    /**
     * Cleared by markUnsupported on any failure; open sets it to true before each attempt and
     * reads it after the constructor and again after startPlayback.
     */
    private static boolean supported;
    private static int displayWidth;
    private static int displayHeight;
    public BaseScreen owner;
    /**
     * Passed back unchanged to owner.onResult so the owner knows which slot the image belongs to.
     */
    private int slot;

    static
    {
        Static.regClass(1);
        cinitclone();
    }

    private CaptureScreen(BaseScreen owner, int slot)
    {
      this.captureCommand = null;
      this.player = null;
      this.videoControl = null;
      this.playing = false;
      this.message = null;
        this.owner = owner;
        this.slot = slot;
        this.backCommand = new Command("Back", 2, 1);
        this.addCommand(this.backCommand);
        this.captureCommand = new Command("Capture", 4, 1);
        this.addCommand(this.captureCommand);
        this.setCommandListener(this);
        try
        {
            int i;
            // Uses the image capture locator when any supported capture content type starts with
            // "image", and falls back to the video locator otherwise.
            String[] contentTypes = Manager.getSupportedContentTypes("capture");
            boolean imageCapture = false;
            for (i = 0; i < contentTypes.length; ++i)
            {
                if (!contentTypes[i].startsWith("image")) continue;
                imageCapture = true;
                break;
            }
            if (imageCapture)
            {
                this.player = Manager.createPlayer("capture://image");
            } else
            {
                this.player = Manager.createPlayer("capture://video");
            }
            // realize and then prefetch move the player into the prefetched state, so its controls
            // are available and start() can run.
            this.player.realize();
            this.player.prefetch();
            this.videoControl = (VideoControl)this.player.getControl("VideoControl");
            if (this.videoControl == null)
            {
                CaptureScreen.markUnsupported(false);
                this.release();
                AppMain.showMessage(-1, "Can't get video control", owner);
                BaseScreen.goBack();
                return;
            }
            // Mode 1 is VideoControl.USE_DIRECT_VIDEO, which draws the video onto this Canvas.
            this.videoControl.initDisplayMode(1, this);
            this.videoControl.setDisplayFullScreen(true);
            int width = this.getWidth();
            int height = this.getHeight();
            CaptureScreen.displayWidth = this.videoControl.getDisplayWidth();
            CaptureScreen.displayHeight = this.videoControl.getDisplayHeight();
            // Centers the video area in the canvas; for example, a 240×320 canvas and a 176×144
            // video give location (32, 88). A video larger than the canvas gives negative offsets.
            int x = (width - CaptureScreen.displayWidth) / 2;
            int y = (height - CaptureScreen.displayHeight) / 2;
            this.videoControl.setDisplayLocation(x, y);
            return;
        }
        catch (IOException e)
        {
            // IOException, MediaException and SecurityException (for example, a denied camera
            // permission) all take the same path: mark unsupported, free the player, show the
            // message and go back.
            CaptureScreen.markUnsupported(false);
            this.release();
            AppMain.showMessage(-1, "\u0110i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n kh\u00f4ng h\u1ed7 tr\u1ee3 ch\u1ee9c n\u0103ng n\u00e0y", owner);
            BaseScreen.goBack();
            return;
        }
        catch (MediaException e)
        {
            CaptureScreen.markUnsupported(false);
            this.release();
            AppMain.showMessage(-1, "\u0110i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n kh\u00f4ng h\u1ed7 tr\u1ee3 ch\u1ee9c n\u0103ng n\u00e0y", owner);
            BaseScreen.goBack();
            return;
        }
        catch (SecurityException e)
        {
            CaptureScreen.markUnsupported(false);
            this.release();
            AppMain.showMessage(-1, "\u0110i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n kh\u00f4ng h\u1ed7 tr\u1ee3 ch\u1ee9c n\u0103ng n\u00e0y", owner);
            BaseScreen.goBack();
            return;
        }
    }

    private void release()
    {
        if (this.player != null)
        {
            this.player.close();
            this.player = null;
        }
        this.videoControl = null;
    }

    /**
     * Fills the canvas with 0xFFFF00 behind the direct video area.
     */
    public final void paint(Graphics graphics)
    {
        graphics.setColor(16776960);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
    }

    /**
     * Synchronized with stopPlayback so that starting and stopping cannot interleave. playing is
     * set only after start and setVisible have both succeeded.
     */
    private synchronized void startPlayback()
    {
        if (this.player != null && !this.playing)
        {
            try
            {
                this.player.start();
                this.videoControl.setVisible(true);
            }
            catch (MediaException e)
            {
                CaptureScreen.markUnsupported(false);
                // The screen is dropped, so the camera it holds is freed, as in the constructor.
                this.release();
                AppMain.showMessage(-1, "\u0110i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n kh\u00f4ng h\u1ed7 tr\u1ee3 ch\u1ee9c n\u0103ng n\u00e0y", this.owner);
                BaseScreen.goBack();
                return;
            }
            catch (SecurityException e)
            {
                CaptureScreen.markUnsupported(false);
                this.release();
                AppMain.showMessage(-1, "\u0110i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n kh\u00f4ng h\u1ed7 tr\u1ee3 ch\u1ee9c n\u0103ng n\u00e0y", this.owner);
                BaseScreen.goBack();
                return;
            }
            this.playing = true;
        }
    }

    private synchronized void stopPlayback()
    {
        if (this.player != null && this.playing)
        {
            try
            {
                // The video is hidden before the player stops. Unlike startPlayback, a failure
                // here does not release the player, and playing is cleared in either case.
                this.videoControl.setVisible(false);
                this.player.stop();
            }
            catch (MediaException e)
            {
                CaptureScreen.markUnsupported(false);
                AppMain.showMessage(-1, "\u0110i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n kh\u00f4ng h\u1ed7 tr\u1ee3 ch\u1ee9c n\u0103ng n\u00e0y", this.owner);
                BaseScreen.goBack();
            }
            this.playing = false;
        }
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // Back leaves the screen first and frees the camera afterwards.
        if (command == this.backCommand)
        {
            BaseScreen.goBack();
            AppMain.repaint();
            this.release();
            return;
        }
        if (command == this.captureCommand)
        {
            this.startCapture();
        }
    }

    public final void keyPressed(int keyCode)
    {
        // Game action 8 is Canvas.FIRE, which triggers the same capture as the Capture command.
        if (this.getGameAction(keyCode) == 8)
        {
            this.startCapture();
        }
    }

    private void startCapture()
    {
        // Each call starts a new CaptureThread that holds this screen.
        new CaptureThread(this).start();
    }

    /**
     * Stops the preview and frees the player before the owner receives the image, so getPlayer and
     * getVideoControl return null from then on.
     */
    final void deliverImage(byte[] imageData)
    {
        this.stopPlayback();
        this.release();
        this.owner.onResult(this.slot, imageData);
    }

    public static void open(int slot, BaseScreen owner)
    {
        String property = System.getProperty("supports.video.capture");
        // Accepts the value "true" in any letter case and with surrounding spaces; a missing
        // property means unsupported.
        boolean capturable = System.getProperty("supports.video.capture") != null && property.trim().toUpperCase().equals("TRUE");
        if (capturable)
        {
            ImageCache.getInstance().evictUnused();
            // A failure of an earlier opening does not bar this one.
            CaptureScreen.supported = true;
            CaptureScreen captureScreen = new CaptureScreen(owner, slot);
            // The constructor reports failure only through supported, so the flag is checked
            // before playback starts and again before the screen is shown, because startPlayback
            // can also fail.
            if (supported)
            {
                captureScreen.startPlayback();
            }
            if (supported)
            {
                Display.getDisplay(AppMain.midlet).setCurrent(captureScreen);
            }
            return;
        }
        CaptureScreen.markUnsupported(false);
        AppMain.showMessage(-1, "\u0110i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n kh\u00f4ng h\u1ed7 tr\u1ee3 ch\u1ee9c n\u0103ng n\u00e0y", owner);
        BaseScreen.goBack();
    }

    /**
     * These static accessors return the screen's current player and video control, and both are
     * null once release has run.
     */
    static Player getPlayer(CaptureScreen captureScreen)
    {
        return captureScreen.player;
    }

    static VideoControl getVideoControl(CaptureScreen captureScreen)
    {
        return captureScreen.videoControl;
    }

    /**
     * Ignores its argument, always clears supported and returns false.
     */
    static boolean markUnsupported(boolean unsupported)
    {
        CaptureScreen.supported = false;
        return false;
    }

    public static void cinitclone()
    {
        // Restores the defaults set by the class initializer; the constructor later replaces the
        // display size with the video control's own values.
        supported = true;
        displayWidth = 100;
        displayHeight = 150;
    }

    public static void clears()
    {
        // Zeroes the static state and sets supported to false; open sets supported again before
        // using it.
        CaptureScreen.supported = false;
        CaptureScreen.displayWidth = 0;
        CaptureScreen.displayHeight = 0;
    }

}
