package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone2.AppMain;

/**
 * List row with an icon, a label, a score line and an optional status badge chosen by kind.
 */
public final class TextListItem implements ListItem {
  /////////////////////////////////////////////////////////////////////
  // CÁC BIẾN CỤC BỘ
  ////////////////////////////////////////////////////////////////////

  //Mã định danh
  public int id;

  //Tên hiển thị
  public String label;
  private int iconId;

  public byte kind;
  private Image icon = null;


  //Chiều cao hiển thị của dòng
  private int rowHeight;

  //Nội dung
  private String scoreText = "";

  /**
   * The score line starts one title height plus a small gap below the row top.
   */
  private int textY = Theme.titleHeight + Theme.smallGap;

  /**
   * The row height is the larger of the icon width and twice textY, so both text lines fit.
   */
  public TextListItem(int id, String label, int iconId, byte kind, int score) {
    this.id = id;
    this.label = label;
    this.iconId = iconId;
    this.kind = kind;
    scoreText = "Điểm: " + String.valueOf(score);

    // Tính toán chiều cao

    rowHeight = Math.max(Theme.iconWidth, 2 * textY);
  } //Hàm khởi tạo

  //Đặt Icon
  public final void setIcon(Image img) {
    this.icon = img;
  }

  /**
   * Kiểm tra dòng có chọn được không
   *
   * @return True nếu chọn được
   */
  public final boolean isSelectable() {
    // Always selectable, although a tap is not handled and no action is attached.
    return true;
  }

  //Khung hình mới
  public final void tick(long dt) {
  }

  //Reset lại trạng thái
  public final void reset() {
  }

  //Lấy chiều cao hiển thị
  public final int getHeight() {
    return rowHeight;
  }

  /**
   * Xử lý advent click chuột
   * @param doubleTap Là double click
   * @param aKeyAction Là key action
   * @return True nếu không cần xử lý thêm
   */
  public final boolean handleTap(boolean doubleTap, boolean aKeyAction) {
    return false;
  }

  //Vẽ dòng trong danh sách
  public final void draw(Graphics g, int columnMask, int top, int width, int height, boolean active) {
    //Vẽ nền
    if (active) {
      g.setColor(Theme.backgroundColor);
      g.fillRect(0, top, width, height);
    }

    //Vẽ Icon
    if (iconId != -1) {
        // The icon is loaded once from resource type 1 and then cached. An image given through
        // setIcon skips the load, and iconId -1 draws no icon.
        if (this.icon == null) {
            this.icon = ResourceManager.getInstance().getImage(iconId, (byte) 1);
        }
        if (this.icon != null) {
            g.drawImage(icon, 0, top, Graphics.TOP | Graphics.LEFT);
        }
    }

    //Vẽ tiêu đề
    AppMain.font.drawText(g, this.label, Theme.iconWidth + Theme.margin, top, Graphics.TOP | Graphics.LEFT);

    //Vẽ mô tả
    AppMain.textPainter.drawText(g, this.scoreText, Theme.iconWidth + Theme.margin, top + this.textY, Graphics.TOP | Graphics.LEFT);

    // Vẽ biểu tượng trạng thái
    if (Theme.iconSheet != null) {
      // Only kinds 1, 2, 3 and 5 draw a badge. It is placed 18 px from the right, which fits a
      // 16-px icon with a 2-px margin.
      if (this.kind == 1) {
        Painter.drawIcon(
            g,
            width - 16 - 2,
            top + 2,
            Graphics.TOP | Graphics.LEFT,
            Theme.iconSheet,
            0,
            Theme.iconSize);
      }
      else if (this.kind == 2) {
        Painter.drawIcon(
            g,
            width - 16 - 2,
            top + 2,
            Graphics.TOP | Graphics.LEFT,
            Theme.iconSheet,
            Theme.frameBonus,
            Theme.iconSize);
      }
      else if (this.kind == 3) {
        Painter.drawIcon(
            g,
            width - 16 - 2,
            top + 2,
            Graphics.TOP | Graphics.LEFT,
            Theme.iconSheet,
            Theme.frameWarning,
            Theme.iconSize);
      }
      else if (this.kind == 5) {
        Painter.drawIcon(
            g,
            width - 16 - 2,
            top + 2,
            Graphics.TOP | Graphics.LEFT,
            Theme.iconSheet,
            Theme.frameDanger,
            Theme.iconSize);
      }
    }
    //Vẽ đường phân cách
    g.setColor(Theme.lineColor);
    // The separator spans the whole canvas width on the row's last pixel line.
    g.drawLine(0, top + rowHeight - 1, AppMain.canvas.getWidth(), top + rowHeight - 1);
  } //Vẽ dòng trong danh sách

  public final int getId() {
    return this.id;
  }

  public final int getIndex() {
    return -1;
  }

  public final Action getAction() {
    return null;
  }

  //Luôn trả về -1
  public final int hitTest(int headerHeight, int footerHeight, int yOffset, int xRel, int yRel) {
    return -1;
  }
}
