/*
 * Draws a fixed-height list row with an optional icon, bold text and an arrow near the right edge.
 * It has no inner controls: canApply is always false, getSelectedIndex -1, getCurrentItem null and
 * layoutItem -1. getIndex returns the id given at construction.
 */
package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.AppMain;

public final class ImageTextRow implements ItemSource {
   public int id;
   public String text;
   private int iconId;
   private byte kind;
   private Image icon = null;
   private int height;
   public byte arrowType;
   public byte state;

   public final void drawRow(Graphics g, int x, int y, int w, int h, boolean selected) {
      if(selected) {
         g.setColor(BlogResources.highlightColor);
         g.fillRect(0, y, w, h);
      }

      if(this.iconId != -1) {
         if(this.icon == null) {
            // Fetched lazily on first draw; stays null and is retried if the cache has no image
            // yet.
            this.icon = ImageCache.getInstance().getImage(this.iconId, (byte)1);
         }

         if(this.icon != null) {
            g.drawImage(this.icon, 0, y, 20);
         }
      }

      AppMain.boldFont.drawString(g, this.text, 0 + BlogResources.scaledMarginX + BlogResources.innerPadding, y, 20);
      // Arrow centred vertically at h >> 1 (half the height) and 25 pixels in from the right edge.
      Bounds.drawArrow(g, w + 0 - 25, y + (h >> 1), 6, AppMain.arrowIcons, this.arrowType, 5);
      g.setColor(BlogResources.dividerColor);
      g.drawLine(0, y + this.height - 1, 0 + AppMain.canvas.getWidth(), y + this.height - 1);
   }

   public final boolean isSelected() {
      return true;
   }

   public final int getIndex() {
      return this.id;
   }

   public final void update(long time) {
   }

   public final void reset() {
   }

   public final int getCount() {
      return this.height;
   }

   public final boolean canApply(boolean forward, boolean apply) {
      return false;
   }

   public final int getSelectedIndex() {
      return -1;
   }

   public final Bitmap getCurrentItem() {
      return null;
   }

   public final int layoutItem(int px, int py, int x, int y, int w) {
      return -1;
   }

   public final byte getKind() {
      return this.kind;
   }

   public ImageTextRow(int id, String text, int iconId, byte kind, byte arrowType, byte state) {
      this.id = id;
      this.text = text;
      this.iconId = iconId;
      this.kind = kind;
      // Every row of this kind is scaledMarginX pixels tall.
      this.height = BlogResources.scaledMarginX;
      this.arrowType = arrowType;
      this.state = state;
   }

   public final void setImage(Image image) {
      this.icon = image;
   }

   /**
    * Same as setImage; both replace the cached icon.
    */
   public final void setIcon(Image image) { setImage(image); }
}
