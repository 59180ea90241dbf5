package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone2.AppMain;

/**
 * List row for an Account, showing up to four item icons above a wrapped description. It is not
 * tappable and its hit test always misses.
 */
public final class ListRow implements ListItem {
  /////////////////////////////////////////////////////////////////////
  // KHAI BÁO BIẾN CỤC BỘ
  ////////////////////////////////////////////////////////////////////

  //Mã định danh
  private int id;

  //Dữ liệu hiển thị
  private Account data;

  //Văn bản mô tả
  private MessageView scrollText;

  //Chiều cao hiển thị của dòng
  private int rowHeight;

  //Có/không mở rộng
  private boolean expanded;

  //Trạng thái của phần tử
  private short state = 0;

  //Hàm khởi tạo
  public ListRow(boolean orientation, Account data) {
    //Khởi tạo
    this.id = data.id;
    this.data = data;

    //Tạo view văn bản mô tả
    int textWidth = AppMain.canvas.getWidth() - 4;
    // The text wraps to the canvas width minus 4.
    scrollText = new MessageView(textWidth, 0, 20, AppMain.font);
    scrollText.setWrap(true);
    scrollText.setText(data.getDescription());
    scrollText.setPosition(0, 0);

    //Xác định chiều cao hiển thị của dòng
    short[] iconSizes = ResourceManager.loadSizes((byte) 8);

    // The height is the icon area (gap, second size entry of resource type 8, gap) plus the text
    // height and a small gap. For example, 2+16+2+30+1 = 51.
    rowHeight = Theme.gap + iconSizes[1] + Theme.gap + scrollText.getTextHeight() + Theme.smallGap;

    //Trong chế độ đầu tiên không mở rộng
    expanded = false;
  } //Hàm khởi tạo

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

  //Cho biết có/không mở rộng
  public final boolean isSelectable() {
    // The row can be chosen only while expanded, and the constructor starts it collapsed.
    if (expanded) {
      return true;
    }
    return false;
  }

  //Xác định phần tử này được chọn tại vị trí nào
  //Luôn trả về -1
  public final int hitTest(int headerHeight, int footerHeight, int yOffset, int xRel, int yRel) {
    return -1;
  }

  //Vẽ dòng trong danh sách
  public final void draw(Graphics g, int columnMask, int top, int width, int height, boolean active) {
    int textOffsetL = Theme.margin;

    //Vẽ nền
    if (active) {
      g.setColor(Theme.backgroundColor);
      g.fillRect(0, top, width, height);
    }

    //Vẽ biểu tượng (tối đa 4)
    int iconOffsetL = Theme.margin;
    // Draws at most four icons, even when the account has more items.
    int nCount = data.getItemCount() > 4 ? 4 : data.getItemCount();

    for (int i = 0; i < nCount; i++) {
      int iconId = this.data.getItem(i).getIconId();
      Image img = this.data.getItem(i).getImage();

      if (iconId != -1) {
        if (img == null) {
          // Falls back to the type-8 icon, the same type whose size set the row height.
          img = ResourceManager.getInstance().getImage(iconId, (byte) 8);
        }

        if (img != null) {
          // Spacing uses each image's own width. For example, margin 2 and 16-px icons give x = 2,
          // 20, 38, 56.
          g.drawImage(img, iconOffsetL + i * (img.getWidth() + Theme.margin), top + Theme.gap, Graphics.TOP | Graphics.LEFT);
        }
      }
    }

    // Draw the description text
    if (scrollText != null)
      scrollText.paint(g, textOffsetL, top + rowHeight - scrollText.getTextHeight() - Theme.smallGap);

    //Vẽ đường phân cách
    g.setColor(Theme.lineColor);
    // The separator sits on the row's last pixel line and spans the whole canvas width, not the
    // width argument.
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

  public final short getState() {
    return this.state;
  }

  public final void setState(short value) {
    this.state = value;
  }
}
