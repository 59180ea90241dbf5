package vn.com.garvador.bigone;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text style: a MIDP font with its own colour. Drawing methods set the colour themselves, so
 * callers need not set one first.
 */
public final class GameFont {

    private final Font face;
    private final int color;
    private final int shadowColor;

    public GameFont(int style, int size, int color, int shadowColor) {
        this.face = Font.getFont(Font.FACE_SYSTEM, style, size);
        this.color = color;
        this.shadowColor = shadowColor;
    }

    public final int getHeight() {
        return face.getHeight();
    }

    public final int stringWidth(String s) {
        return face.stringWidth(s);
    }

    public final int charWidth(char c) {
        return face.charWidth(c);
    }

    /**
     * Returns s unchanged when it fits in maxWidth, else the longest head of s that fits together
     * with "..".
     */
    public final String truncate(String s, int maxWidth) {
        if (face.stringWidth(s) <= maxWidth) {
            return s;
        }
        int room = maxWidth - face.stringWidth("..");
        int len = s.length();
        while (len > 0 && face.substringWidth(s, 0, len) > room) {
            len--;
        }
        return s.substring(0, len) + "..";
    }

    /**
     * Draws s at (x, y). The anchor is a Graphics anchor; VCENTER (2) is taken as the vertical
     * centre of the line, which MIDP itself does not allow for text.
     */
    public final void drawString(Graphics g, String s, int x, int y, int anchor) {
        g.setFont(face);
        g.setColor(color);
        paint(g, s, x, y, anchor);
    }

    /** Draws s at (x, y) in the colour last set on g, where the style's own would not show. */
    public final void drawInColor(Graphics g, String s, int x, int y, int anchor) {
        g.setFont(face);
        paint(g, s, x, y, anchor);
    }

    /** Draws a text run (a caption, a name) at (x, y). */
    public final void drawText(Graphics g, String s, int x, int y, int anchor) {
        drawString(g, s, x, y, anchor);
    }

    /** Draws a text run cut to maxWidth with truncate. */
    public final void drawText(Graphics g, String s, int x, int y, int maxWidth, int anchor) {
        drawString(g, truncate(s, maxWidth), x, y, anchor);
    }

    /** Draws s over a copy of itself one pixel down and right in the shadow colour. */
    public final void drawShadowed(Graphics g, String s, int x, int y, int anchor) {
        g.setFont(face);
        g.setColor(shadowColor);
        paint(g, s, x + 1, y + 1, anchor);
        g.setColor(color);
        paint(g, s, x, y, anchor);
    }

    private void paint(Graphics g, String s, int x, int y, int anchor) {
        if (s == null) {
            return;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= face.getHeight() >> 1;
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
        }
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            anchor |= Graphics.TOP;
        }
        if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) {
            anchor |= Graphics.LEFT;
        }
        g.drawString(s, x, y, anchor);
    }
}
