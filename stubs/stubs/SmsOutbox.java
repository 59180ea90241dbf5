/*
 * STAND-IN (stubs/, not part of the phone program): where the SMS stand-in
 * (org.microemu.cldc.sms.Connection) puts each text message the program sends, so a tester can
 * read it: kept in memory (messages()) and appended as one line "number<TAB>text" to the file named
 * by the system property bigone.sms.log (default: bigone-sms.log in java.io.tmpdir).
 */
package stubs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

public final class SmsOutbox {
    private static final Vector messages = new Vector();

    private SmsOutbox() {
    }

    public static String logPath() {
        return System.getProperty("bigone.sms.log",
                System.getProperty("java.io.tmpdir") + java.io.File.separator + "bigone-sms.log");
    }

    public static synchronized void add(String number, String text) throws IOException {
        messages.addElement(new String[] { number, text });
        Writer out = new OutputStreamWriter(new FileOutputStream(logPath(), true), "UTF-8");
        try {
            out.write(number + "\t" + text + "\n");
        } finally {
            out.close();
        }
    }

    /** Each sent message as {number, text}, oldest first. */
    public static synchronized String[][] messages() {
        String[][] copy = new String[messages.size()][];
        messages.copyInto(copy);
        return copy;
    }
}
