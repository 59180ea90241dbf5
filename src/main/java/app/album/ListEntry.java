package app.album;

import javax.microedition.lcdui.TextField;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.GameFont;

/**
 * The editable text both text fields share. Typed characters (the printable key codes 32 to 126)
 * go in at the caret, key 8 deletes the character before it; the native editor
 * (ChatInputScreen) reads and writes the text through the same members.
 */
public abstract class ListEntry extends Bitmap {
	protected StringBuffer text = new StringBuffer();
	protected GameFont font;
	/** MIDP TextField constraints, e.g. TextField.NUMERIC or TextField.PASSWORD. */
	protected int constraints;
	protected int maxSize = 255;
	protected int caret;
	protected boolean editable = true;

	protected ListEntry(int width, int height, GameFont font) {
		this.width = width;
		this.height = height;
		this.font = font;
		this.focusable = this.selectable = true;
	}

	public String getText() {
		return text.toString();
	}

	/** Replaces the text, cut to the maximum length, and puts the caret at its end. */
	public void setText(String s) {
		text.setLength(0);
		if (s != null) {
			text.append(s.length() > maxSize ? s.substring(0, maxSize) : s);
		}
		caret = text.length();
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxLength(int maxSize) {
		this.maxSize = maxSize;
		if (text.length() > maxSize) {
			text.setLength(maxSize);
		}
		setCaretPosition(caret);
	}

	public int getConstraints() {
		return constraints;
	}

	public void setInputMode(int constraints) {
		this.constraints = constraints;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** Emoticons are offered for free text only, not for numbers or passwords. */
	public boolean hasEmotion() {
		return (constraints & TextField.CONSTRAINT_MASK) == TextField.ANY && (constraints & TextField.PASSWORD) == 0;
	}

	public void setCaretPosition(int position) {
		caret = position < 0 ? 0 : position > text.length() ? text.length() : position;
	}

	/** Removes the whole text. */
	public void reset() {
		text.setLength(0);
		caret = 0;
		AppMain.repaint();
	}

	/** Removes the character before the caret. */
	public void deleteChar() {
		if (editable && caret > 0) {
			text.deleteCharAt(--caret);
			AppMain.repaint();
		}
	}

	protected boolean isNumeric() {
		int kind = constraints & TextField.CONSTRAINT_MASK;
		return kind == TextField.NUMERIC || kind == TextField.PHONENUMBER || kind == TextField.DECIMAL;
	}

	/** The text as drawn: one '*' per character in password mode. */
	protected String shownText() {
		if ((constraints & TextField.PASSWORD) == 0) {
			return text.toString();
		}
		StringBuffer stars = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			stars.append('*');
		}
		return stars.toString();
	}

	public boolean handleKey(int key) {
		if (!editable) {
			return false;
		}
		if (key == 8) {
			deleteChar();
			return true;
		}
		if (key < 32 || key > 126) {
			return false;
		}
		if (isNumeric() && (key < '0' || key > '9')) {
			return false;
		}
		if (text.length() < maxSize) {
			text.insert(caret++, (char) key);
			AppMain.repaint();
		}
		return true;
	}

	// Other names the callers use for the members above.
	public void setMaxChars(int maxSize) { setMaxLength(maxSize); }
	public void setMaximum(int maxSize) { setMaxLength(maxSize); }
	public void setValue(int maxSize) { setMaxLength(maxSize); }
	public void setProgress(int maxSize) { setMaxLength(maxSize); }
	public void setConstraints(int constraints) { setInputMode(constraints); }
	public void setInputType(int constraints) { setInputMode(constraints); }
	public void clear() { reset(); }
	public void clearText() { reset(); }
	public void hide() { reset(); }
	public void openEditor() { deleteChar(); }
}
