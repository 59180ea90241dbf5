/*
 * Holds one id and caption of a ChoiceStrip, read through static accessors; the owner argument is
 * not stored.
 */
package app.album;

/**
 * One value of a ChoiceStrip.
 */
public final class ChoiceItem {
	private final int id;
	private final String text;

	public ChoiceItem(ChoiceStrip owner, int id, String text) {
		this.id = id;
		this.text = text;
	}

	static int getId(ChoiceItem item) {
		return item.id;
	}

	static String getText(ChoiceItem item) {
		return item.text;
	}
}
