package app.album;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.GameFont;

/**
 * The one-line text field: form inputs and the input bar at the bottom of the screens. Text that
 * is wider than the field scrolls so that the caret stays in view. Select opens the native editor
 * (ChatInputScreen), which the screens do.
 */
public class ProgressBar extends ListEntry {
	static {
		Static.regClass(49);
		cinitclone();
	}

	/** Milliseconds the caret stays shown or hidden. */
	private static final int BLINK_MS = 500;
	/**
	 * The caret blink shared by all fields. No initializers: cinitclone in the static block above
	 * sets them.
	 */
	private static boolean caretShown;
	private static long blinkTime;

	private Canvas canvas;

	public ProgressBar(int width, int height, GameFont font) {
		super(width, height, font);
		this.maxSize = 100;
	}

	/** The canvas the field is shown on; its width bounds the bottom input bar. */
	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public void update(long elapsed) {
		blinkTime += elapsed;
		if (blinkTime >= BLINK_MS) {
			blinkTime = 0;
			caretShown = !caretShown;
		}
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		int w = canvas != null && width > canvas.getWidth() ? canvas.getWidth() : width;
		g.setColor(editable ? 0xFFFFFF : 0xE0E0E0);
		g.fillRect(x, y, w, height);
		g.setColor(focused ? 0xF7A400 : 0x808080);
		g.drawRect(x, y, w - 1, height - 1);
		String shown = shownText();
		int room = w - 6;
		int caretX = font.stringWidth(shown.substring(0, caret));
		int shift = caretX > room ? caretX - room : 0;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(x + 2, y + 1, w - 4, height - 2);
		font.drawString(g, shown, x + 3 - shift, y + (height >> 1), Graphics.LEFT | Graphics.VCENTER);
		if (focused && editable && caretShown) {
			int cx = x + 3 - shift + caretX;
			g.setColor(0x000000);
			g.drawLine(cx, y + 3, cx, y + height - 4);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public static void cinitclone() {
		caretShown = true;
		blinkTime = 0;
	}

	public static void clears() {
		caretShown = false;
		blinkTime = 0;
	}

	// Other names the callers use for the members above.
	public void setFont(Canvas canvas) { setCanvas(canvas); }
	public void setStyle(Canvas canvas) { setCanvas(canvas); }
	public void setTheme(Canvas canvas) { setCanvas(canvas); }
}
