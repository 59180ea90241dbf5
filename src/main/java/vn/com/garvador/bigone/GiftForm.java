package vn.com.garvador.bigone;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Native form asking for the phone number of the friend to invite. OK hands the number to the
 * parent screen as the phone-number result, which checks it and sends the invitation request.
 */
public final class GiftForm extends Form implements CommandListener {
    private BaseScreen parent;
    private TextField phoneField;
    private Command okCommand;
    private Command backCommand;

    public GiftForm(BaseScreen parent, String title) {
        super(title);
        this.parent = parent;
        phoneField = new TextField("S\u1ED1 \u0111i\u1EC7n tho\u1EA1i ng\u01B0\u1EDDi nh\u1EADn:", "", 15, TextField.ANY);
        append(phoneField);
        okCommand = new Command("OK", Command.OK, 1);
        backCommand = new Command("Tro lai", Command.BACK, 2);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        BaseScreen.dismissInput();
        if (c == okCommand) {
            parent.onResult(ChatInputScreen.phoneInputId, phoneField.getString());
        }
    }
}
