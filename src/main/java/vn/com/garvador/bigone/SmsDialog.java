package vn.com.garvador.bigone;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message (WMA, "sms://number") on its own thread, then shows the success or the
 * failure text to the listener. Used for the friend invitation, account activation and top-up.
 */
public final class SmsDialog implements Runnable {
    private String number;
    private String text;
    private BaseScreen listener;
    private String successText;
    private String failureText;
    private boolean showResult;

    public SmsDialog(String number, String text, BaseScreen listener, String successText, String failureText) {
        this(number, text, listener, successText, failureText, true);
    }

    public SmsDialog(String number, String text, BaseScreen listener, String successText, String failureText,
            boolean showResult) {
        this.number = number;
        this.text = text;
        this.listener = listener;
        this.successText = successText;
        this.failureText = failureText;
        this.showResult = showResult;
    }

    public void show() {
        new Thread(this).start();
    }

    public void run() {
        boolean sent = send(number, text);
        String result = sent ? successText : failureText;
        if (showResult && result.length() > 0) {
            AppMain.showMessage(-1, result, listener);
        }
        AppMain.repaint();
    }

    /** Returns false when the phone has no SMS support, the number is refused or sending fails. */
    static boolean send(String number, String text) {
        try {
            MessageConnection connection = (MessageConnection) Connector.open("sms://" + number, 2);
            try {
                TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                message.setPayloadText(text);
                connection.send(message);
            } finally {
                connection.close();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
