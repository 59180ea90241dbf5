/*
 * Draws a speech-bubble box on top of TextViewer and keeps a Vector of RequestInfo entries, each
 * holding text, a code and a millisecond timeout. Whenever the entries change, their texts are
 * joined with newlines into the viewer's text and the box size is worked out again. update counts
 * the timeouts down and drops entries that are already at zero or below. paint draws the filled
 * box, each line centred, a border and a small pointer triangle.
 */
package vn.com.garvador.bigone;

import app.album.Message;
import app.album.TextViewer;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// A transient message bubble listing timed text lines (extends TextViewer)
public final class MessageBox extends TextViewer {
    private int width;
    private int borderColor;
    private int fillColor;
    /**
     * This is the source of the text; the inherited lines are rebuilt from it through setText.
     */
    private Vector messages;

    /**
     * The int argument is not used.
     */
    public MessageBox(int unused) {
        super(120, 20, 17, AppMain.font);
        this.fillColor = 14725248;   // base color
        this.borderColor = 3158064;  // border color
        this.padding = 4;            // gap
        this.margin = 1;             // margin
        this.width = 0;
        this.messages = new Vector();
    }

    public final void paint(Graphics g, int cx, int cy, int anchor) {
        // With no lines, nothing at all is drawn, not even the box.
        if (lines.size() == 0) {
            return;
        }

        // Adjust y for anchor
        int drawY = cy;
        // Anchor bit 2 centres the box on cy and bit 0x20 puts its bottom at cy, otherwise cy is
        // the top; with boxHeight 40 and cy 100 the top is at 80 or 60.
        if ((anchor & 2) > 0) {
            drawY = cy - (boxHeight >> 1);
        } else if ((anchor & 0x20) > 0) {
            drawY = cy - boxHeight;
        }

        // The box is centred horizontally on cx.
        int left = cx - (width >> 1);

        // Fill background
        g.setColor(fillColor);
        g.fillRect(left, drawY, width, boxHeight);

        int textY = drawY + margin;
        for (int i = 0; i < lines.size(); i++) {
            Message msg = (Message) lines.elementAt(i);
            int textCy = textY + (font.getHeight() >> 1);
            if (!shadowed) {
                // Since + binds tighter than >>, x is left + (padding + width) / 2; with padding 4
                // and width 60 that is left + 32. Anchor 3 centres the text on that point.
                font.drawString(g, msg.text, left + (padding + width >> 1), textCy, 3);
            } else {
                font.drawShadowed(g, msg.text, left + (padding + width >> 1), textCy, 3);
            }
            // Moves down by the lower half of the line plus lineSpacing, ready for the next line.
            textY = textCy + (font.getHeight() >> 1) + lineSpacing;
        }

        g.setColor(borderColor);
        // One is taken off each size so the outline lies on the edge pixels of the filled area.
        g.drawRect(left, drawY, width - 1, boxHeight - 1);

        // Pointer triangle below the box
        g.setColor(fillColor);
        // The arrow starts 2 pixels above where a next line would begin, so it overlaps the bottom
        // of the box.
        int arrowY = textY - 2;
        int arrowX;
        // updateSize never leaves width below 20, so once it has run the arrow sits 5 pixels left
        // of cx.
        if (width > 10) {
            arrowX = cx - 5;
        } else {
            arrowX = left + 5;
        }
        // A right-angled triangle 6 wide and 8 tall, drawn again in border colour only on its two
        // slanted and vertical edges.
        g.fillTriangle(arrowX, arrowY, arrowX + 6, arrowY, arrowX, arrowY + 8);
        g.setColor(borderColor);
        g.drawLine(arrowX, arrowY + 1, arrowX, arrowY + 8);
        g.drawLine(arrowX + 6, arrowY + 1, arrowX, arrowY + 8);
    }

    // Calculate the size of the message box based on current text
    private void updateSize() {
        int count = lines.size();
        if (count > 0) {
            // With margin 1, two lines, lineSpacing 2 and font height 14, the height is 1 + 2 × 16
            // = 33; with no lines the old height is kept.
            boxHeight = margin + count * (lineSpacing + font.getHeight());
        }

        // Width is at least 20 and grows to padding plus the widest line; widths 50 and 70 with
        // padding 4 give 74.
        width = 20;
        for (int i = 0; i < count; i++) {
            Message msg = (Message) lines.elementAt(i);
            if (width < padding + msg.width) {
                width = padding + msg.width;
            }
        }
    }

    // Add a message string with given display type
    public final void addMessage(String text, int type) {
        messages.addElement(new RequestInfo(this, text, type));
        rebuildText();
    }

    // Rebuild text from all messages and update size
    private void rebuildText() {
        // Each entry is followed by a newline, so entries "A" and "B" give "A\nB\n".
        String combined = "";
        for (int i = 0; i < messages.size(); i++) {
            combined = new StringBuffer().append(combined).append(
                    ((RequestInfo) messages.elementAt(i)).text).append("\n").toString();
        }
        setText(combined);
        updateSize();
    }

    // Remove messages of type 1
    public final void removeTransient(int type) {
        // The argument is ignored and entries with code 1 are removed; the index moves on only
        // when nothing was removed, so the element shifted into place is not skipped.
        int idx = 0;
        while (idx < messages.size()) {
            RequestInfo msg = (RequestInfo) messages.elementAt(idx);
            if (msg.code == 1) {
                messages.removeElement(msg);
            } else {
                idx++;
            }
        }
        rebuildText();
    }

    // Clear all messages
    public final void clearMessages() {
        // Rebuilding from an empty list sets empty text and resets the width to 20.
        messages.removeAllElements();
        rebuildText();
    }

    // Count down message timers and drop expired messages
    public final void update(long elapsed) {
        int idx = 0;
        boolean changed = false;
        while (idx < messages.size()) {
            RequestInfo msg = (RequestInfo) messages.elementAt(idx);
            // An entry is removed on the pass after its timeout reaches zero or below: 100 with
            // elapsed 150 becomes -50 and is dropped on the next call.
            if (msg.timeoutMs > 0) {
                msg.timeoutMs = (int) (msg.timeoutMs - elapsed);
                idx++;
            } else {
                messages.removeElementAt(idx);
                changed = true;
            }
        }
        // Text and size are rebuilt only when something was removed, not for countdowns alone.
        if (changed) {
            rebuildText();
        }
    }
}
