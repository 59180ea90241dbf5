/*
 * Provides one list row for entering a comment, holding a text area and a post button, with focus
 * 0 on the text area and 1 on the button. canApply moves focus between the two and layoutItem sets
 * it from a pointer hit. getCurrentItem returns the focused control, and drawRow highlights it
 * only while the row is selected. The row height, reported by getCount, is computed once in the
 * constructor from the controls' sizes and BlogResources spacing.
 */
package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.AppMain;

public final class CommentInputRow implements ItemSource {
   private int iconId;
   private int index;
   private int focus = 0;
   private int height;
   private Button postButton;
   private ImageField textArea;
   private Image image = null;

   public CommentInputRow(int position, int iconId) {
      this.index = 0;
      // Width is (100 - sideMargin) percent of the canvas minus 12 and innerPadding, e.g. canvas
      // 240, sideMargin 10, innerPadding 4 gives 216 - 12 - 4 = 200.
      this.textArea = new ImageField((((100 - BlogResources.sideMargin) * AppMain.canvas.getWidth()) / 100) - 12 - BlogResources.innerPadding, 32, AppMain.inputFont);
      this.textArea.setName("textarea");
      this.postButton = new Button(50, 22);
      this.postButton.setText("Gửi");
      this.postButton.setName("btPost");
      this.iconId = iconId;
      // Stacks the label gap, two tiny gaps, text area, button and a bottom gap; the check below
      // makes the row never shorter than scaledMarginX + innerPadding.
      this.height = BlogResources.itemGapLarge + 2 * BlogResources.gapTiny + this.textArea.getHeight() + this.postButton.getHeight() + BlogResources.gapSmall;
      if(this.height < BlogResources.scaledMarginX + BlogResources.innerPadding) {
         this.height = BlogResources.scaledMarginX + BlogResources.innerPadding;
      }

   }

   public final void update(long time) {
   }

   /**
    * Returns false when focus cannot move further that way (forward from the button, back from the
    * text area). With apply false it only answers; with apply true it also moves focus and
    * repaints.
    */
   public final boolean canApply(boolean forward, boolean apply) {
      if(forward) {
         if(this.focus == 1) {
            return false;
         }
      } else if(this.focus == 0) {
         return false;
      }

      if(apply) {
         if(forward) {
            ++this.focus;
         } else {
            --this.focus;
         }

         AppMain.repaint();
      }

      return true;
   }

   public final void reset() {
   }

   public final int getCount() {
      // getCount gives the row height in pixels, not an item count.
      return this.height;
   }

   public final void drawRow(Graphics g, int x, int y, int w, int h, boolean selected) {
      if(selected) {
         g.setColor(BlogResources.highlightColor);
         g.fillRect(0, y, w, h);
      }

      if(this.iconId != -1) {
         // Loaded on first draw; if the cache returns null it is tried again on the next draw.
         if(this.image == null) {
            this.image = ImageCache.getInstance().getImage(this.iconId, (byte)1);
         }

         if(this.image != null) {
            g.drawImage(this.image, 0, y, 20);
         }
      }

      AppMain.font.drawString(g, "Nội dung đăng", 0 + BlogResources.scaledMarginX + BlogResources.innerPadding, y, 20);
      this.textArea.draw(g, 0 + BlogResources.scaledMarginX + BlogResources.innerPadding, y + BlogResources.itemGapLarge + BlogResources.gapTiny, this.focus == 0 && selected);
      // The button's right edge lines up with the text area's right edge, and its bottom sits
      // gapSmall above the row's bottom.
      this.postButton.draw(g, 0 + BlogResources.scaledMarginX + BlogResources.innerPadding + this.textArea.getWidth() - this.postButton.getWidth(), y + this.height - this.postButton.getHeight() - BlogResources.gapSmall, 20, this.focus == 1 && selected);
      g.setColor(BlogResources.dividerColor);
      // Divider on the row's last pixel line, across the full canvas width.
      g.drawLine(0, y + this.height - 1, 0 + AppMain.canvas.getWidth(), y + this.height - 1);
   }

   public final Bitmap getCurrentItem() {
      // Any focus other than 0 or 1 yields null.
      return this.focus == 0?this.textArea:(this.focus == 1?this.postButton:null);
   }

   public final ImageField getTextArea() {
      return this.textArea;
   }

   public final int getIndex() {
      return this.index;
   }

   public final int getSelectedIndex() {
      return this.focus;
   }

   public final boolean isSelected() {
      return true;
   }

   // picks the text area (0) or the post button (1) under the pointer, -1 if neither
   public final int layoutItem(int px, int py, int x, int y, int w) {
      // A hit also sets focus as a side effect, so tapping a control focuses it.
      return Bounds.contains(px, py, 0 + BlogResources.scaledMarginX + BlogResources.innerPadding, y + BlogResources.itemGapLarge + BlogResources.gapTiny, this.textArea.getWidth(), this.textArea.getHeight())?((this.focus = 0)):(Bounds.contains(px, py, w - this.postButton.getWidth() - 12, y + this.height - this.postButton.getHeight() - BlogResources.gapSmall, this.postButton.getWidth(), this.postButton.getHeight())?((this.focus = 1)):-1);
   }

   public final void setImage(Image image) {
      this.image = image;
   }
}
