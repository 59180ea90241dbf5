package vn.com.garvador.bigone;

import app.album.AlbumListScreen;
import app.album.AlbumScreen;
import app.album.FeedScreen;
import app.album.FriendScreen;
import app.album.GangScreen;
import app.album.GuildScreen;
import app.album.Static;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Message box drawn over the current screen. Code -1 and the codes of plain server messages only
 * inform; the question codes below get two soft keys, and "yes" carries out what the question
 * asked. Boxes stack: the newest is shown and answered first.
 */
public final class DialogScreen {
    private static Vector open;

    public int code;
    public String text;
    public BaseScreen listener;
    public Object[] args;
    private Vector lines;

    static {
        Static.regClass(7);
        cinitclone();
    }

    public DialogScreen(int code, String text, BaseScreen listener) {
        this.code = code;
        this.text = text;
        this.listener = listener;
    }

    /** Shows a new box on top of any open one and returns it. */
    public static DialogScreen show(int code, String text, BaseScreen listener) {
        DialogScreen dialog = new DialogScreen(code, text, listener);
        open.addElement(dialog);
        AppMain.repaint();
        return dialog;
    }

    /** Keeps the values the answer needs (a url, an id, an SMS number and text). */
    public DialogScreen open(Object[] args) {
        this.args = args;
        return this;
    }

    /** The box shown and answered now, or null when none is open. */
    public static DialogScreen top() {
        return isOpen() ? (DialogScreen) open.lastElement() : null;
    }

    public static boolean isOpen() {
        return open != null && open.size() > 0;
    }

    public static void closeAll() {
        open.removeAllElements();
    }

    /** True for the codes that ask something and act on "yes". */
    public boolean isQuestion() {
        switch (code) {
            case 3: case 4: case 7: case 13: case 14: case 18: case 22: case 24: case 25:
            case 27: case 28: case 29: case 35: case 43: case 45: case 47:
                return true;
            default:
                return false;
        }
    }

    /** Left soft key, select and fire answer yes; right soft key and clear answer no. */
    public static boolean handleKey(int key) {
        if (!isOpen()) {
            return false;
        }
        DialogScreen top = (DialogScreen) open.lastElement();
        if (key == -201 || key == -203 || key == 225) {
            top.answer(true);
        } else if (key == -202 || key == -204) {
            top.answer(!top.isQuestion());
        }
        return true;
    }

    /** A tap on the left half of the soft-key bar answers yes, on the right half no. */
    public static boolean handlePointer(int x, int y) {
        if (!isOpen()) {
            return false;
        }
        if (y >= BaseScreen.getHeight() - 20) {
            handleKey(x < (BaseScreen.getWidth() >> 1) ? -201 : -202);
        }
        return true;
    }

    public void answer(boolean yes) {
        open.removeElement(this);
        if (yes) {
            confirm();
        } else {
            decline();
        }
        AppMain.repaint();
    }

    private void confirm() {
        switch (code) {
            case 3:
                AppMain.exit();
                break;
            case 4:
                AppMain.sendRequest(listener, 9, true, new Object[] { args[0], args[1], Boolean.TRUE });
                break;
            case 7:
                // args are the sender's id and name: open the private chat with him
                ConversationScreen.getInstance().openPrivate(((Integer) args[0]).intValue(), (String) args[1]);
                break;
            case 14:
                try {
                    if (AppMain.midlet.platformRequest((String) args[0])) {
                        AppMain.exit();
                    }
                } catch (Exception e) {
                    AppMain.showMessage(-1, e.toString(), listener);
                }
                break;
            case 22:
                ((FeedScreen) listener).deleteItem();
                break;
            case 24:
                ((AlbumListScreen) listener).deleteAlbum();
                break;
            case 25:
                ((AlbumScreen) listener).sendSelectedInfo();
                break;
            case 27:
                ((FriendScreen) listener).removeSelected();
                break;
            case 28:
                AppMain.sendRequest(listener, 127, true, null);
                break;
            case 29:
                // buy the product whose picture was chosen; reply 4162 refreshes its detail
                AppMain.sendRequest(listener, 94, true, args);
                break;
            case 35:
                new SmsDialog((String) args[0], (String) args[1], listener,
                        "B\u1EA1n \u0111\u00E3 g\u1EEDi y\u00EAu c\u1EA7u k\u00EDch ho\u1EA1t th\u00E0nh c\u00F4ng. Vui l\u00F2ng \u0111\u1EE3i trong gi\u00E2y l\u00E1t",
                        "G\u1EEDi y\u00EAu c\u1EA7u k\u00EDch ho\u1EA1t th\u1EA5t b\u1EA1i").show();
                break;
            case 43:
                ((GangScreen) listener).deleteSelected();
                break;
            case 45:
                ((GuildScreen) listener).deleteGuild();
                break;
            case 47:
                new SmsDialog((String) args[0], (String) args[1], listener,
                        "B\u1EA1n \u0111\u00E3 g\u1EEDi tin nh\u1EAFn \u0111\u0103ng k\u00FD th\u00E0nh c\u00F4ng",
                        "G\u1EEDi tin nh\u1EAFn \u0111\u0103ng k\u00FD th\u1EA5t b\u1EA1i").show();
                break;
            case 13:
            case 18:
                // the table screen answers draw offers and take-back requests
                if (listener != null) {
                    listener.onResult(code, args);
                }
                break;
        }
    }

    private void decline() {
        switch (code) {
            case 4:
                AppMain.sendRequest(listener, 9, true, new Object[] { args[0], args[1], Boolean.FALSE });
                break;
            case 14:
                // a forced update leaves no way to go on
                if (args != null && ((Integer) args[1]).intValue() != 0) {
                    AppMain.exit();
                }
                break;
            case 13:
            case 18:
                if (listener != null) {
                    listener.onResult(code, null);
                }
                break;
        }
    }

    public static void paintAll(Graphics g) {
        if (isOpen()) {
            ((DialogScreen) open.lastElement()).paint(g);
        }
    }

    public void paint(Graphics g) {
        int w = BaseScreen.getWidth();
        int h = BaseScreen.getHeight();
        GameFont font = AppMain.font;
        int boxW = w - 20;
        if (lines == null) {
            lines = wrap(text, font, boxW - 8);
        }
        int lineH = font.getHeight() + 2;
        int boxH = lines.size() * lineH + 8;
        int boxX = 10;
        int boxY = (h - 20 - boxH) >> 1;
        g.setClip(0, 0, w, h);
        g.setColor(14725248);
        g.fillRect(boxX, boxY, boxW, boxH);
        g.setColor(3158064);
        g.drawRect(boxX, boxY, boxW - 1, boxH - 1);
        for (int i = 0; i < lines.size(); i++) {
            font.drawString(g, (String) lines.elementAt(i), w >> 1, boxY + 4 + i * lineH, Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(0);
        g.fillRect(0, h - 20, w, 20);
        String left;
        String right;
        if (code == 7) {
            left = "Tr\u1EA3 l\u1EDDi";
            right = "\u0110\u00F3ng";
        } else if (isQuestion()) {
            left = "\u0110\u1ED3ng \u00FD";
            right = "H\u1EE7y";
        } else {
            left = "OK";
            right = "";
        }
        font.drawString(g, left, 3, h - 10, Graphics.LEFT | Graphics.VCENTER);
        font.drawString(g, right, w - 3, h - 10, Graphics.RIGHT | Graphics.VCENTER);
    }

    public static void cinitclone() {
        open = new Vector();
    }

    public static void clears() {
        open = null;
    }

    /** Breaks text at spaces and line breaks into lines no wider than width. */
    static Vector wrap(String text, GameFont font, int width) {
        Vector result = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String paragraph = text.substring(start, end);
            String line = "";
            int pos = 0;
            while (pos < paragraph.length()) {
                int space = paragraph.indexOf(' ', pos);
                String word = space < 0 ? paragraph.substring(pos) : paragraph.substring(pos, space);
                pos = space < 0 ? paragraph.length() : space + 1;
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && font.stringWidth(candidate) > width) {
                    result.addElement(line);
                    line = word;
                } else {
                    line = candidate;
                }
            }
            result.addElement(line);
            start = end + 1;
        }
        return result;
    }
}
