package unnamed;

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

import vn.com.garvador.bigone2.AppMain;
import vn.com.garvador.bigone2.BaseScreen;

/**
 * Canvas that shows the camera viewfinder. A capture result goes back to owner together with the
 * slot that was passed to open().
 */
public final class VideoCaptureScreen extends Canvas implements CommandListener {
  /////////////////////////////////////////////////////////////////////
  // KHAI BÁO BIẾN CỤC BỘ
  ////////////////////////////////////////////////////////////////////

  //Lệnh Back
  private Command backCommand;
  //Lệnh Chụp
  private Command captureCommand = null;

  //Máy phát
  private Player player = null;

  //Điều khiển Video
  private VideoControl videoControl = null;

  //Trạng thái đang phát
  private boolean capturing = false;

  //Chuỗi trạng thái
  private String statusText = null;

  //Màn hình nhận kết quả chụp
  public BaseScreen owner = null;

  //Số khe
  private int slot;

  //Có/không hỗ trợ chụp Video
  private static boolean supported;

  //Chiều rộng hiển thị
  private static int displayWidth;

  //Chiều cao hiển thị
  private static int displayHeight;

  static {
    Static.regClass(1);
    // Sets supported back to true when the class loads. In the code shown this and cinitclone are
    // the places that set it to true, with open() before each screen it builds.
    cinitclone();
  }

  //Hàm khởi tạo
  private VideoCaptureScreen(BaseScreen owner, int slot) {
    this.owner = owner;
    this.slot = slot;

    //Các lệnh
    backCommand = new Command("Back", Command.BACK, 1);
    addCommand(backCommand);

    captureCommand = new Command("Capture", Command.OK, 1);
    addCommand(captureCommand);

    setCommandListener(this);

    try {
      //Tạo player
      boolean hasImageCapture = false;
      String[] types = Manager.getSupportedContentTypes("capture");

      for (int i = 0; i < types.length; i++) {
        if (types[i].startsWith("image")) {
          hasImageCapture = true;
          break;
        }
      }

      if (hasImageCapture)
        player = Manager.createPlayer("capture://image");
      else
        player = Manager.createPlayer("capture://video");

      // The player has to be realized before getControl, which throws IllegalStateException on an
      // unrealized player. Prefetching also acquires the camera up front.
      player.realize();
      player.prefetch();

      //Lấy đối tượng điều khiển video từ máy phát
      videoControl = (VideoControl) player.getControl("VideoControl");
      // Without a video control nothing can be shown. supported is cleared so that open() neither
      // starts playback nor shows this screen.
      if (videoControl == null) {
        supported = false;
        releasePlayer();
        AppMain.showError(-1, "Can't get video control", owner);
        BaseScreen.dispose();
        return;
      }

      //Đặt kiểu hiển thị rõ ràng
      videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
      // initDisplayMode above must run first, because the full-screen and size calls throw
      // IllegalStateException before it.
      videoControl.setDisplayFullScreen(true);

      int formWidth = (int) this.getWidth();
      int formHeight = (int) this.getHeight();

      displayWidth = videoControl.getDisplayWidth();
      displayHeight = videoControl.getDisplayHeight();

      // Centres the video on the canvas. For example, a 240x320 canvas with a 176x144 video gives
      // x=32, y=88. The values go negative when the video is larger than the canvas.
      int x = (formWidth - displayWidth) / 2;
      int y = (formHeight - displayHeight) / 2;

      videoControl.setDisplayLocation(x, y);
    }
    catch (IOException ioe) {
      // Every failure path clears supported and frees the camera, so open() skips starting and
      // displaying the screen.
      supported = false;
      releasePlayer();
      AppMain.showError(-1, "Điện thoại của bạn không hỗ trợ chức năng này", owner);
      BaseScreen.dispose();
    }
    catch (MediaException me) {
      supported = false;
      releasePlayer();
      AppMain.showError(-1, "Điện thoại của bạn không hỗ trợ chức năng này", owner);
      BaseScreen.dispose();
    }
    catch (SecurityException se) {
      supported = false;
      releasePlayer();
      AppMain.showError(-1, "Điện thoại của bạn không hỗ trợ chức năng này", owner);
      BaseScreen.dispose();
    }
  }

  //Giải phóng tài nguyên
  private void releasePlayer() {
    // Can be called more than once. After the first call only the control reference is cleared.
    if (player != null) {
      player.close();
      player = null;
    }

    videoControl = null;
  }

  //Vẽ nền
  public final void paint(Graphics g) {
    g.setColor(0xFFFF00);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());
  }

  //Bắt đầu phát lại video
  private synchronized void startPlayback() {
    // The capturing flag keeps start and stop paired, so repeated calls do nothing.
    if (player != null && !capturing) {
      try {
        player.start();
        videoControl.setVisible(true);
      }
      catch (MediaException me) {
        supported = false;
        // The screen is dropped, so the camera it holds is freed, as in the constructor.
        releasePlayer();
        AppMain.showError(-1, "Điện thoại của bạn không hỗ trợ chức năng này", owner);
        BaseScreen.dispose();
        return;
      }
      catch (SecurityException me) {
        supported = false;
        releasePlayer();
        AppMain.showError(-1, "Điện thoại của bạn không hỗ trợ chức năng này", owner);
        BaseScreen.dispose();
        return;
      }

      capturing = true;
    }
  }

  //Dừng phát video
  private synchronized void stopPlayback() {
    if (player != null && capturing) {
      try {
        videoControl.setVisible(false);
        player.stop();
      }
      catch (MediaException me) {
        supported = false;
        AppMain.showError(-1, "Điện thoại của bạn không hỗ trợ chức năng này", owner);
        BaseScreen.dispose();
      }

      capturing = false;
    }
  }

  //Xử lý Command
  public final void commandAction(Command c, Displayable d) {
    if (c == backCommand) {
      BaseScreen.dispose();
      AppMain.refresh();
      releasePlayer();
    }
    else if (c == captureCommand)
      startCapture();
  }

  //Xử lý sự kiện bàn phím
  public final void keyPressed(int keyCode) {
    int gameAction = getGameAction(keyCode);

    //8: FIRE
    if (gameAction == 8)
      startCapture();
  }

  //Bắt đầu chụp
  private void startCapture() {
    // Returns at once. Each command or FIRE press starts a new thread.
    new CaptureThread(this).start();
  }

  //Xử lý sự kiện chụp
  final void onCaptured(byte[] captureData) {
    // Playback stops and the camera is freed before the owner sees the data.
    stopPlayback();
    releasePlayer();
    owner.onCaptureResult(slot, captureData);
  }


  /**
   * Mở chức năng chụp ảnh
   *
   * @param slot  Khe
   * @param owner Màn hình gọi hàm
   */
  public static void open(int slot, BaseScreen owner) {
    //Kiểm tra đầu tiên
    String sCapture = System.getProperty("supports.video.capture");
    boolean canCapture = false;

    // Capture counts as supported only if the property is present and reads "true" in any case
    // after trimming.
    if (sCapture != null && sCapture.trim().toUpperCase().equals("TRUE"))
      canCapture = true;

    //Có nên mở chức năng chụp
    if (canCapture) {

      //Giải phóng bộ nhớ đệm tài nguyên
      ResourceManager.getInstance().clearCache();

      // A failure of an earlier opening does not bar this one.
      supported = true;

      //Tạo màn hình chụp video
      VideoCaptureScreen videoCaptureScreen = new VideoCaptureScreen(owner, slot);

      // supported is checked again here because the constructor may have cleared it.
      if (supported) videoCaptureScreen.startPlayback();
      if (supported) Display.getDisplay(AppMain.display).setCurrent(videoCaptureScreen);
    }
    else {
      supported = false;
      AppMain.showError(-1, "Điện thoại của bạn không hỗ trợ chức năng này", owner);
      BaseScreen.dispose();
    }
  }

  static Player getPlayer(VideoCaptureScreen obj) {
    return obj.player;
  }

  static VideoControl getVideoControl(VideoCaptureScreen obj) {
    return obj.videoControl;
  }

  /**
   * The argument is ignored. This always clears supported and returns false.
   */
  static boolean clearSupported(boolean p) {
    supported = false;
    return supported;
  }

  /**
   * Default size values. The constructor overwrites them once a video control is obtained.
   */
  public static void cinitclone() {
    supported = true;
    displayWidth = 100;
    displayHeight = 150;
  }

  public static void clears() {
    supported = false;
    displayWidth = 0;
    displayHeight = 0;
  }
}
