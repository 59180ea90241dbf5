package teldetec.microedition.lcdui;

import app.album.Static;

/**
 * Registered in the class registry (index 50); it keeps no static state.
 */
public final class Database {

	static {
		Static.regClass(50);
		cinitclone();
	}

	private Database() {
	}

	public static void cinitclone() {
	}

	public static void clears() {
	}
}
