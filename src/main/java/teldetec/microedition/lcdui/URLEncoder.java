package teldetec.microedition.lcdui;

import app.album.Static;

/**
 * Registered in the class registry (index 52); it keeps no static state.
 */
public final class URLEncoder {

	static {
		Static.regClass(52);
		cinitclone();
	}

	private URLEncoder() {
	}

	public static void cinitclone() {
	}

	public static void clears() {
	}
}
