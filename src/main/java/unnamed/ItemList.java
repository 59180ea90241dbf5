/*
 * Shows a vertical list of text entries spaced 20 px apart and clipped to the list's box, with one
 * focused index and one selected id. Keys move the focus or select the focused entry, and a
 * pointer tap on an entry focuses it and selects it. Painting highlights the focused entry while
 * the list has focus, and marks the entry whose id is selected.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import vn.com.garvador.bigone2.AppMain;

public final class ItemList extends Action {

    private Vector items;

    /**
     * Stays -1 until an entry is selected or setSelectedId sets another id.
     */
    private int selectedId;

    /**
     * Index into items, where -1 means nothing is focused yet.
     */
    private int focusIndex;

    public ItemList(int w) {
        width = w;
        height = 0;
        focusable = true;
        enabled = true;
        selectedId = -1;
        items = new Vector();
        focusIndex = -1;
    }

    public final void setSelectedId(int id) {
        this.selectedId = id;
    }

    public final int getSelectedId() {
        return selectedId;
    }

    public final void addItem(int id, String value) {
        ItemEntry ie = new ItemEntry(this, value, id);
        items.addElement(ie);
        // Each entry adds 20 px, so three entries make the list 60 px tall.
        height += 20;
    }

    private void drawItems(Graphics g, int x, int y, int anchorFlags, boolean focus) {
        if (!visible) {
            return;
        }
        int left = x;
        int top = y;
        // Anchor flags shift the box left or up. For example, a BOTTOM anchor at y 200 for a 60 px
        // list puts its top at 140.
        if ((anchorFlags & Graphics.HCENTER) > 0) {
            left = x - (width >> 1);
        } else if ((anchorFlags & Graphics.RIGHT) > 0) {
            left = x - width;
        }
        if ((anchorFlags & Graphics.VCENTER) > 0) {
            top = y - (height >> 1);
        } else if ((anchorFlags & Graphics.BOTTOM) > 0) {
            top = y - height;
        }
        // Saves the caller's clip, narrows it to the list box while the entries are drawn, and
        // restores it after the loop.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(left, top, width, height);
        int size = items.size();
        // The first entry is drawn 8 px below the top of the box; pointerSelect uses the same
        // offset.
        top += 8;
        for (int i = 0; i < size; i++) {
            ItemEntry e;
            (e = (ItemEntry) items.elementAt(i)).paint(g, x, top + i * 20,
                            focus && focusIndex == i, selectedId == e.getId());
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public final void paint(Graphics g) {
        drawItems(g, posX, posY, anchor, focused);
    }

    public final void paintAt(Graphics g, int x, int y) {
        drawItems(g, posX + x, posY + y, anchor, focused);
    }

    /**
     * An empty list keeps focusIndex at -1 and keeps the previous selection.
     */
    public final void focusFirst() {
        if (!items.isEmpty()) {
            focusIndex = 0;
            selectedId = ((ItemEntry) items.elementAt(0)).getId();
        }
    }

    // 221 moves the focus up, 222 moves it down, -203 selects the focused item
    public final boolean handleKey(int key) {
        boolean processed = true;
        // At either end the focus is clamped and false is returned, so the caller can act on the
        // key. For example, down on an empty list gives 0, which exceeds size - 1 = -1, so
        // focusIndex goes back to -1.
        if (key == 221) {
            if (--focusIndex < 0) {
                focusIndex = 0;
                processed = false;
            }
        } else if (key == 222) {
            if (++focusIndex > items.size() - 1) {
                focusIndex = items.size() - 1;
                processed = false;
            }
        } else if (key == -203 && focusIndex >= 0 && focusIndex < items.size()) {
            // Only an entry that has the focus is selected. focusIndex stays -1 until focusFirst, a move
            // key or a pointer hit sets it.
            selectedId = ((ItemEntry) items.elementAt(focusIndex)).getId();
        } else {
            processed = false;
        }
        if (processed) {
            AppMain.refresh();
        }
        return processed;
    }

    /**
     * Each entry's hit band is 14 px tall at the start of its 20 px slot. With posY 100 and a top
     * anchor, entry 1 spans y 128 to 141, so a tap at y 145 hits nothing. After the scan, the
     * focused entry is selected through the same path as the select key. Returns the index that
     * was hit, or -1.
     */
    public final int pointerSelect(int x, int y) {
        if (!visible) {
            return -1;
        }
        int hitIndex = -1;
        int drawY = posY;
        if ((anchor & Graphics.VCENTER) > 0) {
            drawY -= height >> 1;
        } else if ((anchor & Graphics.BOTTOM) > 0) {
            drawY -= height;
        }
        int size = items.size();
        drawY += 8;
        for (int i = 0; i < size; i++) {
            if (!Painter.contains(x, y, posX, drawY + i * 20, width, 14)) {
                continue;
            }
            focusIndex = i;
            hitIndex = i;
            break;
        }
        handleKey(-203);
        return hitIndex;
    }

    public final int getHeight() {
        return height;
    }
}
