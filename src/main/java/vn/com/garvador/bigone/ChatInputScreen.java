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

    private Command backCommand;
    private Command emotionCommand;
    private BaseScreen parentScreen;
    private Command okCommand;
    private ListEntry chatItem;
    private int itemIndex;
    public static int emotion1;

    static {
        Static.regClass(61);
        cinitclone();
    }
    /**
     * These fields have no initializers, so the values set by cinitclone in the static block above
     * stay. An initializer added here would run after it and overwrite them.
     */
    public static int emotion2;
    public static int emotion3;
    public static int emotion4;
    public static int emotion5;
    public static int emotion6;
    public static int emotion7;
    public static int emotion8;
    public static int emotion9;
    public static int emotion10;
    public static int emotion11;
    public static int emotion12;
    public static int emotion13;
    public static int emotion14;
    public static int emotion15;
    public static int emotion16;
    public static int emotion17;
    public static int emotion18;
    public static int emotion19;
    public static int emotion20;
    public static int emotion21;
    public static int emotion22;
    public static int emotionAlias;
    public static int emotion23;

    public ChatInputScreen(BaseScreen parent, ListEntry entry, int index) {
        // With no entry, the box starts empty with max size 255 and constraints 0.
        super("BigOne",
                entry == null ? "" : entry.getText(),
                entry == null ? 255 : entry.getMaxSize(),
                entry == null ? 0 : entry.getConstraints());

        parentScreen = parent;
        chatItem = entry;
        itemIndex = index;

        // backCommand carries the "OK" label and type, and okCommand is the BACK command.
        // commandAction branches on these fields, not on their names.
        backCommand = new Command("OK", Command.OK, 1);
        addCommand(backCommand);

        // The emotion command exists only for entries with emotions. It takes priority 2 and moves
        // back to priority 3 so it stays last.
        if (entry != null && entry.hasEmotion()) {
            emotionCommand = new Command("Cam xuc", Command.OK, 2);
            okCommand = new Command("Tro lai", Command.BACK, 3);
            addCommand(emotionCommand);
            addCommand(okCommand);
        } else {
            okCommand = new Command("Tro lai", Command.BACK, 2);
            addCommand(okCommand);
        }

        setCommandListener(this);
    }

    /**
     * OK writes the text back to the entry before sending. Emotion keeps the text while the panel
     * opens. Back discards the edit. Every path dismisses the input.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            if (chatItem != null && chatItem.hasEmotion()) {
                parentScreen.setEmotionPanel(false);
                parentScreen.emotionPanel = null;
            }
            BaseScreen.dismissInput();
            if (chatItem != null) {
                chatItem.setText(getString());
            }
            // Empty text is never sent, though the entry is still updated.
            if (getString().length() > 0) {
                parentScreen.sendMessage(itemIndex, getString());
            }
        } else if (c == emotionCommand) {
            if (chatItem != null && chatItem.hasEmotion()) {
                parentScreen.setEmotionPanel(true);
                chatItem.setText(getString());
            }
            BaseScreen.dismissInput();
        } else if (c == okCommand) {
            if (chatItem != null && chatItem.hasEmotion()) {
                parentScreen.setEmotionPanel(false);
                parentScreen.emotionPanel = null;
            }
            BaseScreen.dismissInput();
        }

        // After any command the caret goes to the end of the entry's text.
        if (chatItem != null) {
            chatItem.setCaretPosition(chatItem.getText().length());
        }
    }

    /**
     * Append emoji to current input
     */
    public void appendEmoji(int index) {
        String current = getString();
        StringBuffer sb = new StringBuffer(current);
        sb.append(AppMain.emotions[index]);
        setString(sb.toString());
    }

    public static void cinitclone() {
        emotion1 = 1;
        emotion2 = 2;
        emotion3 = 3;
        emotion4 = 4;
        emotion5 = 5;
        emotion6 = 6;
        emotion7 = 7;
        emotion8 = 8;
        emotion9 = 9;
        emotion10 = 10;
        emotion11 = 11;
        emotion12 = 12;
        emotion13 = 13;
        emotion14 = 14;
        emotion15 = 15;
        emotion16 = 16;
        emotion17 = 17;
        emotion18 = 18;
        emotion19 = 19;
        emotion20 = 20;
        emotion21 = 21;
        emotion22 = 22;
        emotionAlias = 22;
        emotion23 = 23;
    }

    public static void clears() {
        emotion1 = 0;
        emotion2 = 0;
        emotion3 = 0;
        emotion4 = 0;
        emotion5 = 0;
        emotion6 = 0;
        emotion7 = 0;
        emotion8 = 0;
        emotion9 = 0;
        emotion10 = 0;
        emotion11 = 0;
        emotion12 = 0;
        emotion13 = 0;
        emotion14 = 0;
        emotion15 = 0;
        emotion16 = 0;
        emotion17 = 0;
        emotion18 = 0;
        emotion19 = 0;
        emotion20 = 0;
        emotion21 = 0;
        emotion22 = 0;
        emotionAlias = 0;
        emotion23 = 0;
    }
}
