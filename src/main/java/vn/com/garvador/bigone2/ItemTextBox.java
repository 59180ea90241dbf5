/*
 * Native text box that edits one ListEntry's text for a BaseScreen. The constructor seeds it from
 * the entry and adds OK and back commands, plus an emoticon command when the entry supports
 * emoticons. commandAction writes the text back and restores the owner's input state. appendSymbol
 * lets a symbol picker append entries of AppMain.symbols. The static initializer fills the SYMBOL_
 * fields through cinitclone, and clears sets them all to 0.
 */
package vn.com.garvador.bigone2;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import teldetec.microedition.lcdui.TextBoz;

import unnamed.ListEntry;
import unnamed.Static;
import unnamed.SymbolPicker;

public final class ItemTextBox extends TextBoz
        implements SymbolPicker, CommandListener {
    private Command okCommand;
    private Command backCommand;
    private Command emotionCommand;
    /**
     * Entry being edited; it may be null. In that case the box opens empty with a 255-character
     * limit and flags 0, and no text is written back to an entry.
     */
    private ListEntry item;
    private BaseScreen owner;
    /**
     * Passed to owner.setItemText on OK; RegisterScreen passes -1.
     */
    private int index;
    public static int SYMBOL_1;
    public static int SYMBOL_2;
    public static int SYMBOL_3;
    public static int SYMBOL_4;
    public static int SYMBOL_5;
    public static int SYMBOL_6;
    public static int SYMBOL_7;
    public static int SYMBOL_8;
    public static int SYMBOL_9;
    public static int SYMBOL_10;
    public static int SYMBOL_11;
    public static int SYMBOL_12;
    public static int SYMBOL_13;
    public static int SYMBOL_14;
    public static int SYMBOL_15;
    public static int SYMBOL_16;
    public static int SYMBOL_17;
    public static int SYMBOL_18;
    public static int SYMBOL_19;
    public static int SYMBOL_20;
    public static int SYMBOL_21;
    public static int SYMBOL_22;
    public static int SYMBOL_23;
    public static int SYMBOL_24;

    static {
        Static.regClass(61);
        cinitclone();
    }

    public ItemTextBox(BaseScreen owner, ListEntry item, int index) {
        super("BigOne", item == null ? "" : item.getText(),
                item == null ? 255 : item.getMaxLength(),
                item == null ? 0 : item.getFlags());
        this.owner = owner;
        this.item = item;
        this.index = index;
        // With emoticons, back moves to priority 3, after the emoticon command.
        okCommand = new Command("OK", Command.OK, 1);
        addCommand(okCommand);
        if (item != null && item.hasEmoticons()) {
            emotionCommand = new Command("Cam xuc", Command.OK, 2);
            backCommand = new Command("Tro lai", Command.BACK, 3);
            addCommand(emotionCommand);
            addCommand(backCommand);
        } else {
            backCommand = new Command("Tro lai", Command.BACK, 2);
            addCommand(backCommand);
        }
        setCommandListener(this);
    }

    /**
     * OK and back both leave emoticon mode and clear owner.activeBox, but only for entries with
     * emoticons. OK also copies the text into the entry, and into the owner at index only when the
     * text is non-empty, so an empty result updates the entry but not the owner. The emoticon
     * command turns emoticon mode on and saves the text but leaves activeBox set. Every branch
     * calls BaseScreen.resetInput.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            if (item != null && item.hasEmoticons()) {
                owner.setEmoticonMode(false);
                owner.activeBox = null;
            }
            BaseScreen.resetInput();
            if (item != null) {
                item.setText(getString());
            }
            if (getString().length() > 0) {
                owner.setItemText(index, getString());
            }
        } else if (c == emotionCommand) {
            if (item != null && item.hasEmoticons()) {
                owner.setEmoticonMode(true);
                item.setText(getString());
            }
            BaseScreen.resetInput();
        } else if (c == backCommand) {
            if (item != null && item.hasEmoticons()) {
                owner.setEmoticonMode(false);
                owner.activeBox = null;
            }
            BaseScreen.resetInput();
        }
        // After any command the entry's caret is placed after its last character.
        if (item != null) {
            item.setCaret(item.getText().length());
        }
    }

    /**
     * index selects from AppMain.symbols. The whole string is replaced by the old text plus the
     * symbol, so the symbol always lands at the end, wherever the cursor is.
     */
    public void appendSymbol(int index) {
        setString(getString() + AppMain.symbols[index]);
    }

    public static void cinitclone() {
        SYMBOL_1 = 1;
        SYMBOL_2 = 2;
        SYMBOL_3 = 3;
        SYMBOL_4 = 4;
        SYMBOL_5 = 5;
        SYMBOL_6 = 6;
        SYMBOL_7 = 7;
        SYMBOL_8 = 8;
        SYMBOL_9 = 9;
        SYMBOL_10 = 10;
        SYMBOL_11 = 11;
        SYMBOL_12 = 12;
        SYMBOL_13 = 13;
        SYMBOL_14 = 14;
        SYMBOL_15 = 15;
        SYMBOL_16 = 16;
        SYMBOL_17 = 17;
        SYMBOL_18 = 18;
        SYMBOL_19 = 19;
        SYMBOL_20 = 20;
        SYMBOL_21 = 21;
        SYMBOL_22 = 22;
        SYMBOL_23 = 22;
        SYMBOL_24 = 23;
    }

    public static void clears() {
        SYMBOL_1 = 0;
        SYMBOL_2 = 0;
        SYMBOL_3 = 0;
        SYMBOL_4 = 0;
        SYMBOL_5 = 0;
        SYMBOL_6 = 0;
        SYMBOL_7 = 0;
        SYMBOL_8 = 0;
        SYMBOL_9 = 0;
        SYMBOL_10 = 0;
        SYMBOL_11 = 0;
        SYMBOL_12 = 0;
        SYMBOL_13 = 0;
        SYMBOL_14 = 0;
        SYMBOL_15 = 0;
        SYMBOL_16 = 0;
        SYMBOL_17 = 0;
        SYMBOL_18 = 0;
        SYMBOL_19 = 0;
        SYMBOL_20 = 0;
        SYMBOL_21 = 0;
        SYMBOL_22 = 0;
        SYMBOL_23 = 0;
        SYMBOL_24 = 0;
    }
}
