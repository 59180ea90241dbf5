/*
 * Holds chat messages as ChatLine rows, each tagged with id, sender and type and given a caption
 * built from the sender and a timestamp. addMessage appends a row and keeps the view at the end
 * when the last row was selected. Once there are more than 100 rows, it drops the oldest.
 */
package vn.com.garvador.bigone;

import app.album.ItemList;

import java.util.Vector;

/**
 * Each ChatLine carries a message: its id, sender, type and caption. The getters read these back
 * from the selected line and return defaults when nothing is selected.
 */
public final class MessageBox2 extends ItemList {
    public String sender;
    public byte messageType;
    public int messageId;

    public MessageBox2(int width, int height) {
        super(width, height, AppMain.canvas);
        items = new Vector();
        selectedIndex = -1;
        itemHeight = 20;
        paddingX = 0;
        paddingY = 0;
    }

    public final int getMessageId() {
        if (selectedIndex == -1 || items == null || items.size() == 0) {
            return -1;
        }
        return ((ChatLine) items.elementAt(selectedIndex)).messageId;
    }

    public final String getSender() {
        if (selectedIndex == -1 || items == null || items.size() == 0) {
            return "";
        }
        return ((ChatLine) items.elementAt(selectedIndex)).sender;
    }

    public final byte getMessageType() {
        if (selectedIndex == -1 || items == null || items.size() == 0) {
            return 0;
        }
        return ((ChatLine) items.elementAt(selectedIndex)).messageType;
    }

    public final void addMessage(String text, int messageId,
            String sender, byte messageType, String timestamp) {
        // The caption gives the sender whatever width the timestamp leaves. On a 176 px canvas
        // with a 30 px timestamp, the sender is cut to 176 - 10 - 30 = 136 px, followed by two
        // spaces and the timestamp.
        ChatLine line = new ChatLine(text, AppMain.canvas.getWidth() - 2);
        line.messageId = messageId;
        line.sender = sender;
        line.messageType = messageType;

        int timeWidth = AppMain.smallFont.stringWidth(timestamp);
        int senderWidth = AppMain.canvas.getWidth() - 10 - timeWidth;
        String ellipsized = AppMain.smallFont.truncate(sender, senderWidth);
        line.caption = (new StringBuffer())
                .append(ellipsized).append("  ").append(timestamp).toString();

        items.addElement(line);
        totalHeight += line.getCount();
        setContentHeight(totalHeight);
        itemCount++;

        // The first message becomes the selection. If the old last row was selected (now at size -
        // 2), the view scrolls to the end; otherwise selection and scroll stay put.
        if (selectedIndex == -1) {
            selectedIndex = 0;
        } else if (selectedIndex == items.size() - 2) {
            scrollToEnd(true);
        }

        // keep at most 100 messages
        if (items.size() > 100) {
            // Removing the oldest row shifts indexes down by one, and the selection is clamped so
            // it never points past the last row.
            items.removeElementAt(0);
            // The count, the heights and the scroll follow the rows left
            refresh();
            if (selectedIndex > items.size() - 1) {
                selectedIndex = items.size() - 1;
            }
        }

        AppMain.repaint();
    }

    public final void clearMessages() {
        items.removeAllElements();
        itemCount = 0;
        totalHeight = 0;
        selectedIndex = -1;
    }
}
