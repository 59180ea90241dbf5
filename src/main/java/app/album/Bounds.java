package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Static drawing and checking helpers shared by the widgets and screens.
 */
public final class Bounds {

	private Bounds() {
	}

	/** True when (px, py) lies inside the rectangle at (x, y) of size w x h. */
	public static boolean contains(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/**
	 * Draws frame frameIndex of a horizontal strip of frameCount equal frames at (x, y), placed
	 * by a Graphics anchor. Nothing is drawn without an image or for a frame outside the strip.
	 */
	public static void drawFrame(Graphics g, int x, int y, int anchor, Image strip, int frameIndex, int frameCount) {
		drawStripFrame(g, x, y, anchor, strip, frameIndex, frameCount, Sprite.TRANS_NONE);
	}

	/** Same as drawFrame, with the frame turned by 90 degrees. */
	public static void drawRotatedFrame(Graphics g, int x, int y, int anchor, Image strip, int frameIndex, int frameCount) {
		drawStripFrame(g, x, y, anchor, strip, frameIndex, frameCount, Sprite.TRANS_ROT90);
	}

	private static void drawStripFrame(Graphics g, int x, int y, int anchor, Image strip, int frameIndex, int frameCount, int transform) {
		if (strip == null || frameCount <= 0 || frameIndex < 0 || frameIndex >= frameCount) {
			return;
		}
		int w = strip.getWidth() / frameCount;
		int h = strip.getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		g.drawRegion(strip, frameIndex * w, 0, w, h, transform, x, y, anchor);
	}

	/**
	 * Draws a box of the given width from a three part image: the left leftW columns, the middle
	 * part repeated, and the right rightW columns. (x, y) is the top left corner.
	 */
	public static void drawFrame(Graphics g, int x, int y, Image img, int width, int leftW, int rightW) {
		if (img == null) {
			return;
		}
		int imgW = img.getWidth();
		int imgH = img.getHeight();
		int midW = imgW - leftW - rightW;
		g.drawRegion(img, 0, 0, leftW, imgH, Sprite.TRANS_NONE, x, y, 20);
		if (midW > 0) {
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();
			g.clipRect(x + leftW, y, width - leftW - rightW, imgH);
			for (int px = x + leftW; px < x + width - rightW; px += midW) {
				g.drawRegion(img, leftW, 0, midW, imgH, Sprite.TRANS_NONE, px, y, 20);
			}
			g.setClip(clipX, clipY, clipW, clipH);
		}
		g.drawRegion(img, imgW - rightW, 0, rightW, imgH, Sprite.TRANS_NONE, x + width - rightW, y, 20);
	}

	/** The left edge of a box w wide placed at x by a Graphics anchor (HCENTER, RIGHT or left). */
	public static int anchorLeft(int x, int w, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			return x - (w >> 1);
		}
		return (anchor & Graphics.RIGHT) != 0 ? x - w : x;
	}

	/** The top edge of a box h high placed at y by a Graphics anchor (VCENTER, BOTTOM or top). */
	public static int anchorTop(int y, int h, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0) {
			return y - (h >> 1);
		}
		return (anchor & Graphics.BOTTOM) != 0 ? y - h : y;
	}

	/** A nickname has 4 to 20 characters, each a letter, a digit or '_'. */
	public static boolean isValidNick(String nick) {
		if (nick == null || nick.length() < 4 || nick.length() > 20) {
			return false;
		}
		for (int i = 0; i < nick.length(); i++) {
			char c = nick.charAt(i);
			if (!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_')) {
				return false;
			}
		}
		return true;
	}

	/** True for a non-empty string of decimal digits. */
	public static boolean isNumber(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/** A phone number: digits, optionally after one leading '+', 9 to 15 digits long. */
	public static boolean isPhoneNumber(String s) {
		if (s == null) {
			return false;
		}
		String digits = s.startsWith("+") ? s.substring(1) : s;
		return digits.length() >= 9 && digits.length() <= 15 && isNumber(digits);
	}

	/** The four bytes of value, most significant first. */
	public static byte[] toBytes(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	/** The int whose four bytes, most significant first, start data (the reverse of toBytes). */
	public static int parse(byte[] data) {
		return (data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | data[3] & 0xFF;
	}

	/** Splits s at every occurrence of separator; an empty separator leaves s whole. */
	public static String[] split(String s, String separator) {
		Vector parts = new Vector();
		if (separator.length() == 0) {
			parts.addElement(s);
		} else {
			int start = 0;
			int at;
			while ((at = s.indexOf(separator, start)) >= 0) {
				parts.addElement(s.substring(start, at));
				start = at + separator.length();
			}
			parts.addElement(s.substring(start));
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/** Writes value with the separator between groups of three digits: 1234567 -> 1.234.567. */
	public static String format(int value, char separator) {
		String digits = String.valueOf(Math.abs((long) value));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && (digits.length() - i) % 3 == 0) {
				sb.append(separator);
			}
			sb.append(digits.charAt(i));
		}
		return value < 0 ? "-" + sb.toString() : sb.toString();
	}

	// Other names the callers use for the members above.
	public static boolean isValid(String nick) { return isValidNick(nick); }
	public static void drawIcon(Graphics g, int x, int y, int anchor, Image strip, int frameIndex, int frameCount) { drawFrame(g, x, y, anchor, strip, frameIndex, frameCount); }
	public static void drawArrow(Graphics g, int x, int y, int anchor, Image strip, int frameIndex, int frameCount) { drawFrame(g, x, y, anchor, strip, frameIndex, frameCount); }
}
