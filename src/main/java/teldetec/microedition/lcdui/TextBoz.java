package teldetec.microedition.lcdui;

import app.album.Static;

import javax.microedition.lcdui.TextBox;

/**
 * The native text box the application edits text in (ChatInputScreen).
 */
public class TextBoz extends TextBox {

	static {
		Static.regClass(51);
		cinitclone();
	}

	public TextBoz(String title, String text, int maxSize, int constraints) {
		super(title, text, maxSize, constraints);
	}

	public static void cinitclone() {
	}

	public static void clears() {
	}
}
