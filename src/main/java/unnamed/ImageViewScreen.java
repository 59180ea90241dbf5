/*
 * Shows one image, chosen by id, on a singleton screen and lets the user pan it with key actions
 * or with taps near the view edges. offsetX and offsetY hold the image point placed at the centre
 * of the view, whose height is the view height less 20 pixels, and -1 marks them unset. paint
 * loads the image lazily and sets the offsets to the image centre on its first draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone2.AppMain;
import vn.com.garvador.bigone2.BaseScreen;

public final class ImageViewScreen extends BaseScreen {
  /////////////////////////////////////////////////////////////////////
  // KHAI BÁO BIẾN CỤC BỘ
  ////////////////////////////////////////////////////////////////////
  //Hình ảnh để vẽ
  private Image image = null;

  //Thông tin sprite hiển thị
  private Sprite imageSource = null;

  //Instance duy nhất của lớp
  private static ImageViewScreen instance;

  //Giá trị Pan theo chiều ngang và chiều đứng
  private int offsetX = -1;
  private int offsetY = -1;

  //Kích thước ảnh
  private int imageWidth = -1;
  private int imageHeight = -1;

  //Bước dịch chuyển
  final static private int STEP = 25;

  static {
    Static.regClass(2);
    cinitclone();
  }

  //Hàm khởi tạo
  public ImageViewScreen() {
    //Loại màn hình xem ảnh
    screenType = 36;
  }

  /**
   * Clearing image makes the next paint fetch the sprite for the new id, and the offsets of -1
   * recentre it.
   */
  public final void setTarget(int id) {
    this.id = id;
    image = null;

    offsetY = -1;
    offsetX = -1;
    imageWidth = -1;
    imageHeight = -1;
  }

  //Trả về instance duy nhất của lớp
  public static ImageViewScreen getInstance() {
    if (instance == null) {
      instance = new ImageViewScreen();
    }

    return instance;
  }


  public final void onShow() {
    super.onShow();

    // Reuses onClose so the Close soft key is set while the screen is not ready; otherwise the
    // base close handling runs.
    this.onClose();

    AppMain.refresh();
  }

  //Xử lý sự kiện bàn phím
  public final void onKeyAction(int action) {
    super.onKeyAction(action);

    // Keys pan only while isReady is false, the same state in which onClose shows the Close key.
    if (!this.isReady()) {
      panImage(action);
    }
  }

  //Di chuyển ảnh: 0 lên, 1 xuống, 2 trái, 3 phải
  private void panImage(int action) {
    if (this.image != null) {
      int width = this.getViewWidth();
      int height = this.getViewHeight() - 20;
      int xOrigin = width >> 1;
      int yOrigin = height >> 1;
      int x = xOrigin;
      int y = yOrigin;

      if (this.offsetX == -1) {
        this.imageWidth = (int) this.image.getWidth();
        this.imageHeight = (int) this.image.getHeight();
        this.offsetX = imageWidth >> 1;
        this.offsetY = imageHeight >> 1;
      }

      switch (action) {
        case 0:
          // Each move runs only if the image is taller than the view, and steps by STEP or by the
          // smaller distance left, so the image edge stops at the view edge. For example, view
          // height 300 (yOrigin 150) and an image 400 high with offsetY 200: y = 50 moves offsetY
          // to 175, then y = 25 moves it to 150, then y = 0 stops.
          if (this.imageHeight > height) {
            if ((y = this.offsetY - yOrigin) >= STEP)
              this.offsetY -= STEP;
            else if (y > 0)
              this.offsetY -= y;
          }
          break;
        case 1:
          if (this.imageHeight > height) {
            // y is the image height still hidden below the view; this mirrors case 0 against the
            // bottom edge.
            if ((y = this.imageHeight - (this.offsetY + yOrigin)) >= STEP)
              this.offsetY += STEP;
            else if (y > 0)
              this.offsetY += y;
          }
          break;
        case 2:
          if (this.imageWidth > width) {
            // The horizontal cases use the same clamping with the view width.
            if ((x = this.offsetX - xOrigin) >= STEP)
              this.offsetX -= STEP;
            else if (x > 0)
              this.offsetX -= x;
          }
          break;
        case 3:
          if (this.imageWidth > width) {
            if ((x = this.imageWidth - (this.offsetX + xOrigin)) >= STEP)
              this.offsetX += STEP;
            else if (x > 0)
              this.offsetX += x;
          }
          break;
      }

      AppMain.refresh();
    }
  }

  //Vẽ màn hình
  public final void paint(Graphics g) {
    int screenWidth = this.getViewWidth();
    int screenHeight = this.getViewHeight() - 20;
    int xOrigin = screenWidth >> 1;
    int yOrigin = screenHeight >> 1;
    int xImgOrigin, yImgOrigin;
    int imageX, imageY;

    //Vẽ giao diện
    drawFrame(g);

    //Nếu ảnh null thì lấy ảnh
    if (image == null) {
      // Sprite kind 15 is looked up for id; if no image comes back, the waiting text is drawn and
      // the load is tried again on the next paint.
      imageSource = ResourceManager.getInstance().getSprite(id, (byte) 15);
      image = ResourceManager.getInstance().getImage(imageSource);
    }

    //Vẽ hình
    if (image != null) {
      //Lấy kích thước ảnh
      if (this.offsetX == -1) {
        this.imageWidth = (int) image.getWidth();
        this.imageHeight = (int) image.getHeight();
        this.offsetX = imageWidth >> 1;
        this.offsetY = imageHeight >> 1;
      }

      xImgOrigin = this.imageWidth >> 1;
      yImgOrigin = this.imageHeight >> 1;
      // Places the image centre so that offset lands on the view centre. For example, width 400 in
      // a 240 view with offsetX 200 gives imageX = 200-(200-120) = 120.
      imageX = xImgOrigin - (this.offsetX - xOrigin);
      imageY = yImgOrigin - (this.offsetY - yOrigin);

      g.drawImage(image, imageX, imageY, Graphics.HCENTER | Graphics.VCENTER);
    }
    else
      AppMain.textPainter.drawText(g, "Vui lòng đợi...", xOrigin, yOrigin, Graphics.HCENTER | Graphics.VCENTER);

    //Vẽ các mũi tên
    if (image != null) {
      // Each arrow shows that more image lies beyond that edge, using the same tests that decide
      // whether panImage can move that way.
      if (offsetX > xOrigin) {
        g.drawImage(AppMain.leftArrow, 0, yOrigin, Graphics.VCENTER | Graphics.LEFT);
      }

      if (imageWidth > offsetX + xOrigin) {
        g.drawImage(AppMain.rightArrow, screenWidth, yOrigin, Graphics.VCENTER | Graphics.RIGHT);
      }

      if (offsetY > yOrigin) {
        g.drawImage(AppMain.upArrow, xOrigin, 0, Graphics.TOP | Graphics.HCENTER);
      }

      if (imageHeight > offsetY + yOrigin) {
        g.drawImage(AppMain.downArrow, xOrigin, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
      }
    }

    //Vẽ thực đơn
    drawMenu(g);

    //Vẽ phím chức năng
    drawSoftKeys(g);

    drawHint(g);
  }


  public final void onClose() {
    if (!this.isReady()) {
      setSoftKeys(-1, 1, "", "Đóng");
    }
    else
      super.onClose();
  }

  public final void onPointerPressed(int x, int y) {
    int screenWidth = this.getViewWidth();
    int screenHeight = this.getViewHeight() - 20;
    int xOrigin = screenWidth >> 1;
    int yOrigin = screenHeight >> 1;
    final int EDGE_ZONE = 20;

    super.onPointerPressed(x, y);

    // A tap within 20 pixels of the middle of the left or right edge pans sideways; one near the
    // middle of the top or bottom edge pans vertically.
    if (y < yOrigin + EDGE_ZONE && y > yOrigin - EDGE_ZONE) {
      if (x > screenWidth - EDGE_ZONE)
        panImage(3);
      else if (x < EDGE_ZONE)
        panImage(2);
    }

    if (x < xOrigin + EDGE_ZONE && x > xOrigin - EDGE_ZONE) {
      if (y > screenHeight - EDGE_ZONE)
        panImage(1);
      else if (y < EDGE_ZONE)
        panImage(0);
    }
  }

  public final void clearImage() {
    // The offsets are kept, so the reloaded image keeps its pan position.
    this.image = null;
  }


  public static void cinitclone() {

  }

  public static void clears() {
    // The next getInstance builds a new screen with fresh state.
    instance = null;
  }
}
