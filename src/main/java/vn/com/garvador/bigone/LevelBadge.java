/*
 * Draws a badge showing a count, a bet suffix, a star rating and an optional mark inside a clipped
 * cell. The layout depends on RoomFormat.getSeatCount for the current AppMain.gameType: small
 * tables place star images around a badge background, while larger ones print the star count as a
 * number on a larger background.
 */
package vn.com.garvador.bigone;

import app.album.Drawable;

import javax.microedition.lcdui.Graphics;

public final class LevelBadge implements Drawable {
   public int level;
   private int count;
   private String suffix;
   private int stars;
   public boolean marked;

   public LevelBadge() {
      this.level = -1;
      this.count = 0;
      this.suffix = "";
      this.stars = 0;
      this.marked = false;
   }

   public LevelBadge(int level, int count, int tableBet, int stars, boolean marked, int unused1, int unused2) {
      this.level = level;
      this.count = count;
      // For example, a tableBet of 500 gives "500$".
      this.suffix = tableBet + "$";
      this.stars = stars;
      this.marked = marked;
   }

   public final void draw(Graphics g, int x, int y, int w, int h, boolean selected) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      // clipRect intersects the current clip, so nothing spills outside the cell; setClip at the
      // end restores the caller's clip for the next cell.
      g.clipRect(x, y, w, h);
      if(selected) {
         g.setColor(10243584);
         g.fillRect(x, y, w, h);
      }

      // At most four seats: stars 1 to 4 add, in turn, images anchored left (TOP|LEFT), right
      // (TOP|RIGHT), top (TOP|HCENTER) and bottom (BOTTOM|HCENTER). So 3 stars draws left, right
      // and top.
      if(RoomFormat.getSeatCount(AppMain.gameType) <= 4) {
         g.drawImage(AppMain.badgeBack, x + (w >> 1), y + (h >> 1) - 4, 3);
         if(this.stars > 0) {
            g.drawImage(AppMain.starLeft, x + 2, y + 15, 20);
         }

         if(this.stars > 1) {
            g.drawImage(AppMain.starRight, x + 46, y + 15, 24);
         }

         if(this.stars > 2) {
            g.drawImage(AppMain.starTop, x + (w >> 1), y, 17);
         }

         if(this.stars > 3) {
            g.drawImage(AppMain.starBottom, x + (w >> 1), y + 42, 33);
         }

         AppMain.smallFont.drawString(g, String.valueOf(this.count), x + (w >> 1), y + (h >> 1) - 2, 3);
         AppMain.smallFont.drawString(g, this.suffix, x + w, y + h + 3, 40);
         if(this.marked) {
            g.drawImage(AppMain.markedIcon, x + 2, y + h - 2, 36);
         }
      } else {
         // Larger games show the star count as text centred below the top edge, with the count at
         // the top-right corner.
         g.drawImage(AppMain.badgeBackLarge, x + (w >> 1), y + (h >> 1), 3);
         AppMain.smallFont.drawString(g, String.valueOf(this.count), x + w - 1, y, 24);
         AppMain.font.drawString(g, String.valueOf(this.stars), x + (w >> 1), y + 20, 17);
         AppMain.smallFont.drawString(g, this.suffix, x + w, y + h + 3, 40);
         if(this.marked) {
            g.drawImage(AppMain.markedIcon, x + 2, y + h - 2, 36);
         }
      }

      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }
}
