/*
 * Draws one icon from AppMain.iconImages centred in its cell, first filling a highlight one pixel
 * wider on each side when selected.
 */
package vn.com.garvador.bigone;

import app.album.Bounds;
import app.album.Drawable;

import javax.microedition.lcdui.Graphics;

public final class IconCell implements Drawable {
   private int iconIndex;

   public IconCell() {
      // With no index given, the cell draws frame -1.
      this.iconIndex = -1;
   }

   public IconCell(int iconIndex, String hint) {
      this.iconIndex = iconIndex;
   }

   public final void draw(Graphics g, int x, int y, int w, int h, boolean selected) {
      if(selected) {
         g.setColor(10243584);
         g.fillRect(x - 1, y - 1, w + 2, h + 2);
      }

      Bounds.drawFrame(g, x + (w >> 1), y + (h >> 1), 3, AppMain.iconImages, this.iconIndex, 25);
   }
}
