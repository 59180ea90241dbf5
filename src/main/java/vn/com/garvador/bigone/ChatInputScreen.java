/*
 * Edits one list entry's text in a full-screen text box and hands the result back to a parent
 * screen. The constructor takes the starting text, length limit and constraints from the entry and
 * adds its commands. commandAction closes the box through BaseScreen.dismissInput, copies the text
 * into the entry, opens or closes the parent's emotion panel, and on OK passes any non-empty text
 * to the parent's sendMessage. A static block registers the class and fills numeric codes, which
 * clears sets back to zero.
 */
package vn.com.garvador.bigone;

import app.album.Static;
import app.album.HomeScreen;
import app.album.ListEntry;
import teldetec.microedition.lcdui.TextBoz;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Text input screen for an editable entry
 */
public final class ChatInputScreen extends TextBoz
        implements HomeScreen, CommandListener {

    private Command okCommand;
    private Command emotionCommand;
    private BaseScreen parentScreen;
    private Command backCommand;
    /**
     * The entry being edited; when null only the typed text is used and nothing is written back.
     */
    private ListEntry chatItem;
    /**
     * Passed unchanged as the first argument of parentScreen.sendMessage; RegisterScreen passes
     * -1.
     */
    private int itemIndex;
    public static int INPUT_MESSAGE;

    static {
        Static.regClass(61);
        cinitclone();
    }
    /**
     * These fields are declared after the static block and have no initializers, so the values
     * cinitclone gives them stand; an initializer here would overwrite them, since static
     * initializers run in textual order.
     */
    public static int INPUT_NUMBER;
    public static int MODE_COMMENT;
    public static int MODE_ENTRY_ACTION;
    public static int MODE_ENTRY_EXTRA;
    public static int MODE_FEED;
    public static int MODE_FIELD;
    public static int MODE_MESSAGE;
    public static int MODE_NAME;
    public static int MODE_PASSWORD;
    public static int MODE_POST;
    public static int NAME_INPUT;
    public static int feedbackInput;
    public static int feedbackInputId;
    public static int fileNameInput;
    public static int guildNameInput;
    public static int newAlbumInput;
    public static int renameAlbumInput;
    public static int nickInputMode;
    public static int phoneInputId;
    public static int promptCommand;
    public static int emotion22;
    public static int emotionAlias;
    public static int emotion23;

    /**
     * With a null entry the box starts empty, with a 255-character limit and constraints 0
     * (TextField.ANY).
     */
    public ChatInputScreen(BaseScreen parent, ListEntry entry, int index) {
        super("BigOne",
                entry == null ? "" : entry.getText(),
                entry == null ? 255 : entry.getMaxSize(),
                entry == null ? 0 : entry.getConstraints());

        parentScreen = parent;
        chatItem = entry;
        itemIndex = index;

        okCommand = new Command("OK", Command.OK, 1);
        addCommand(okCommand);

        // Priorities order the commands: OK 1, then emotion 2 and back 3, or back 2 when there is
        // no emotion command.
        if (entry != null && entry.hasEmotion()) {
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

    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            if (chatItem != null && chatItem.hasEmotion()) {
                parentScreen.setEmotionPanel(false);
                parentScreen.emotionPanel = null;
            }
            // OK closes the box first and then writes the text back; empty text is stored in the
            // entry but not sent.
            BaseScreen.dismissInput();
            if (chatItem != null) {
                chatItem.setText(getString());
            }
            if (getString().length() > 0) {
                parentScreen.sendMessage(itemIndex, getString());
            }
        } else if (c == emotionCommand) {
            if (chatItem != null && chatItem.hasEmotion()) {
                parentScreen.setEmotionPanel(true);
                chatItem.setText(getString());
            }
            BaseScreen.dismissInput();
        } else if (c == backCommand) {
            if (chatItem != null && chatItem.hasEmotion()) {
                parentScreen.setEmotionPanel(false);
                parentScreen.emotionPanel = null;
            }
            BaseScreen.dismissInput();
        }

        // Runs after every command, putting the entry's caret at the end of its possibly updated
        // text.
        if (chatItem != null) {
            chatItem.setCaretPosition(chatItem.getText().length());
        }
    }

    /**
     * Append emoji to current input
     */
    public void appendEmoji(int index) {
        // Rebuilds the whole text with one string from AppMain.emotions appended; an index outside
        // that array throws ArrayIndexOutOfBoundsException.
        String current = getString();
        StringBuffer sb = new StringBuffer(current);
        sb.append(AppMain.emotions[index]);
        setString(sb.toString());
    }

    /**
     * Gives each code a distinct value from 1 to 23, except emotion22 and emotionAlias, which
     * share 22.
     */
    public static void cinitclone() {
        INPUT_MESSAGE = 1;
        INPUT_NUMBER = 2;
        MODE_COMMENT = 3;
        MODE_ENTRY_ACTION = 4;
        MODE_ENTRY_EXTRA = 5;
        MODE_FEED = 6;
        MODE_FIELD = 7;
        MODE_MESSAGE = 8;
        MODE_NAME = 9;
        MODE_PASSWORD = 10;
        MODE_POST = 11;
        NAME_INPUT = 12;
        feedbackInput = 13;
        feedbackInputId = 14;
        fileNameInput = 15;
        guildNameInput = 16;
        newAlbumInput = 17;
        renameAlbumInput = 18;
        nickInputMode = 19;
        phoneInputId = 20;
        promptCommand = 21;
        emotion22 = 22;
        emotionAlias = 22;
        emotion23 = 23;
    }

    /**
     * Zeroes every code that cinitclone sets; calling cinitclone again restores them.
     */
    public static void clears() {
        INPUT_MESSAGE = 0;
        INPUT_NUMBER = 0;
        MODE_COMMENT = 0;
        MODE_ENTRY_ACTION = 0;
        MODE_ENTRY_EXTRA = 0;
        MODE_FEED = 0;
        MODE_FIELD = 0;
        MODE_MESSAGE = 0;
        MODE_NAME = 0;
        MODE_PASSWORD = 0;
        MODE_POST = 0;
        NAME_INPUT = 0;
        feedbackInput = 0;
        feedbackInputId = 0;
        fileNameInput = 0;
        guildNameInput = 0;
        newAlbumInput = 0;
        renameAlbumInput = 0;
        nickInputMode = 0;
        phoneInputId = 0;
        promptCommand = 0;
        emotion22 = 0;
        emotionAlias = 0;
        emotion23 = 0;
    }
}
