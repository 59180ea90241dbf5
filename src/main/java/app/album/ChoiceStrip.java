/*
 * A selector that cycles through a list of items and shows one at a time: it draws a framed box
 * with the current item's text in the centre and an arrow at each side. Items are added in order.
 * The selection moves back with key 223 and forward with key 224 or -203, wrapping at both ends,
 * and handlePointer turns taps on the strip into those same keys. Each key step sets a dirty flag,
 * which callers read with isDirty and reset with clearDirty. The selection starts at -1, so set it
 * with setSelectedIndex, restoreIndex or next before painting or calling getSelectedId;
 * Vector.elementAt(-1) throws.
 */
package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;

public final class ChoiceStrip extends Bitmap {
    private Vector items;
    /**
     * -1 means nothing is selected. drawItem and getSelectedId use this value directly as an index
     * into items.
     */
    private int selected = -1;
    private boolean dirty;
    
    public ChoiceStrip(int width, int reserved) {
        this.width = width;
        this.height = 18;
        this.focusable = this.selectable = true;
        this.items = new Vector();
        this.dirty = false;
    }

    public final void clear() {
        this.items.removeAllElements();
    }

    public final void addItem(int id, String text) {
        ChoiceItem item = new ChoiceItem(this, id, text);
        this.items.addElement(item);
    }

    public final void setSelectedIndex(int index) {
        this.selected = index;
    }

    /**
     * The selection wraps to the start. With 3 items, going forward from index 2 gives 3, which
     * equals the size, so it resets to 0.
     */
    public final void next() {
        ++this.selected;
        if(this.selected == this.items.size()) {
            this.selected = 0;
        }

        this.dirty = true;
    }

    public final int getSelectedId() {
        return ChoiceItem.getId((ChoiceItem)this.items.elementAt(this.selected));
    }

    public final int getCount() {
        return this.items.size();
    }

    /**
     * The anchor bits are the MIDP Graphics constants: 1 is HCENTER, 8 is RIGHT, 2 is VCENTER and
     * 32 is BOTTOM. They move the box so that (drawX, drawY) lands on that point. For example,
     * width 60 with HCENTER at drawX 100 gives left 70. Without those bits the point is the
     * top-left corner.
     */
    private void drawItem(Graphics g, int drawX, int drawY, int anchorFlags, boolean highlighted) {
        if(!this.visible) {
            return;
        }

        int left = drawX;
        int top = drawY;
        if((anchorFlags & 1) > 0) {
            left = drawX - (this.width >> 1);
        } else if((anchorFlags & 8) > 0) {
            left = drawX - this.width;
        }

        if((anchorFlags & 2) > 0) {
            top = drawY - (this.height >> 1);
        } else if((anchorFlags & 32) > 0) {
            top = drawY - this.height;
        }

        if(!highlighted) {
            Bounds.drawFrame(g, left, top, AppMain.frameImage, this.width, 3, 3);
        } else {
            Bounds.drawFrame(g, left, top, AppMain.frameSelectedImage, this.width, 3, 3);
        }

        // Anchor 3 is HCENTER|VCENTER, so the text is centred in the box. Anchor 6 (VCENTER|LEFT)
        // and anchor 10 (VCENTER|RIGHT) place the arrows 1 pixel inside each side edge.
        AppMain.textPainter.drawText(g, ChoiceItem.getText((ChoiceItem)this.items.elementAt(this.selected)), left + (this.width >> 1), top + (this.height >> 1), 3);
        g.drawImage(AppMain.leftArrow, left + 1, top + (this.height >> 1), 6);
        g.drawImage(AppMain.rightArrow, left + this.width - 1, top + (this.height >> 1), 10);
    }

    public final void paint(Graphics g) {
        this.drawItem(g, this.x, this.y, this.anchor, this.focused);
    }

    public final void paintAt(Graphics g, int dx, int dy) {
        this.drawItem(g, this.x + dx, this.y + dy, this.anchor, this.focused);
    }

    /**
     * Hiding the strip also takes it out of focus and selection, and drawItem then returns without
     * drawing.
     */
    public final void setActive(boolean active) {
        this.focusable = this.selectable = this.visible = active;
    }

    public final boolean handleKey(int key) {
        ChoiceStrip strip;
        // Key 223 steps back, and from index 0 it wraps to the last item. The method returns true
        // for each key it handles so that callers stop passing the key on. Any other key returns
        // false and changes nothing.
        if(key == 223) {
            --(strip = this).selected;
            if(strip.selected < 0) {
                strip.selected = strip.items.size() - 1;
            }

            strip.dirty = true;

            AppMain.repaint();
            return true;
        } else if(key != 224 && key != -203) {
            return false;
        } else {
            this.next();
            AppMain.repaint();
            return true;
        }
    }

    // The strip is split into thirds: the left third steps back, the other two step forward.
    public final int handlePointer(int pointerX, int pointerY) {
        // This returns 0 when one of the thirds was hit and -1 otherwise. The middle third sends
        // -203, which takes the same forward path as 224.
        // The thirds lie in the box the anchor places, where drawItem draws it.
        int left = Bounds.anchorLeft(this.x, this.width, this.anchor);
        int top = Bounds.anchorTop(this.y, this.height, this.anchor);
        // The thirds use integer division. With width 60, the zones start at left, left+20 and
        // left+40, and each is 20 pixels wide.
        if(Bounds.contains(pointerX, pointerY, left, top, this.width / 3, this.height)) {
            this.handleKey(223);
            return 0;
        } else if(Bounds.contains(pointerX, pointerY, left + this.width / 3, top, this.width / 3, this.height)) {
            this.handleKey(-203);
            return 0;
        } else if(Bounds.contains(pointerX, pointerY, left + 2 * this.width / 3, top, this.width / 3, this.height)) {
            this.handleKey(224);
            return 0;
        } else {
            return -1;
        }
    }

    public final void clearDirty(boolean value) {
        this.dirty = false;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    /**
     * This sets the index like setSelectedIndex does. Unlike next and handleKey, it does not set
     * the dirty flag.
     */
    public final void restoreIndex(int index) {
        this.selected = index;
    }

	// Other names the callers use for the members above.
    public final void addOption(int id, String text) { addItem(id, text); }
    public final void showNext() { next(); }
    public final int getSelectedKey() { return getSelectedId(); }
}
