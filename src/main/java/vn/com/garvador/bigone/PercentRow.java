/*
 * Draws one list row with a game name from RoomFormat, a level frame, a percentage and a level
 * number at fixed x positions. Update and reset do nothing, and the row always reports itself
 * selectable.
 */
package vn.com.garvador.bigone;

import app.album.Bounds;
import app.album.ListItem;

import javax.microedition.lcdui.Graphics;

public final class PercentRow implements ListItem {
   private int id;
   private int value;
   private String valueText;
   private String percentText;

   public PercentRow(PersonalInfoScreen screen, int id, int value, int level, byte percent) {
      this.id = id;
      this.value = value;
      this.valueText = "" + level;
      // For example, percent 15 gives "++15%" and level 3 gives "3".
      this.percentText = "++" + percent + "%";
   }

   public final void drawRow(Graphics g, int x, int y, int w, int h, boolean selected) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      // The clip starts at x 0 rather than at x, so the row spans the full width.
      g.clipRect(0, y, w, h);
      if(selected) {
         g.setColor(10243584);
         g.fillRect(0, y, w, h);
      }

      AppMain.font.drawString(g, RoomFormat.getGameName(this.id), 2, y + 7, 20);
      // value is 1-based, so a value of 1 draws frame 0 of AppMain.levelImages.
      Bounds.drawFrame(g, 53, y + (h >> 1), 6, AppMain.levelImages, this.value - 1, 9);
      AppMain.smallFont.drawString(g, this.percentText, 78, y + (h >> 1), 6);
      AppMain.smallFont.drawString(g, this.valueText, 117, y + (h >> 1), 6);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   public final void update(long dt) {
   }

   public final void reset() {
   }

   public final boolean isSelected() {
      return true;
   }

   public final int getIndex() {
      return this.id;
   }
}
