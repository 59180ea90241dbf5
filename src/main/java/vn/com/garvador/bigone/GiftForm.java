package vn.com.garvador.bigone;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Native text box asking for the phone number of the friend to invite. OK hands the number to
 * the parent screen as the phone-number result, which checks it and sends the invitation request;
 * any text may be typed, so the parent's checks decide.
 */
public final class GiftForm extends TextBox implements CommandListener {
    private BaseScreen parent;
    private Command okCommand;
    private Command backCommand;

    public GiftForm(BaseScreen parent, String title) {
        super(title, "", 15, TextField.ANY);
        this.parent = parent;
        okCommand = new Command("OK", Command.OK, 1);
        backCommand = new Command("Tro lai", Command.BACK, 2);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        BaseScreen.dismissInput();
        if (c == okCommand) {
            parent.onResult(ChatInputScreen.phoneInputId, getString());
        }
    }
}
