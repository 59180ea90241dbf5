/*
 * Shows a modal form of label/value rows and two buttons over a parent screen and reports the
 * outcome back to it. Child 0 is always the title; callers add label/value pairs and then two
 * Buttons, and layoutRows sizes, centers and places them for a given screen size. layoutRows
 * relies on the metrics written by setLayoutMetrics, so that call must come first. paint clips to
 * the dialog and draws children shifted by scrollY. Keys go to the Container first; confirm,
 * cancel and key -203 tell the parent whether the dialog was confirmed.
 */
package vn.com.garvador.bigone;

import app.album.Bitmap;
import app.album.Button;
import app.album.Container;
import app.album.Label;
import app.album.ProgressBar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PopupDialog extends Container
{
    /**
     * Receives the result: confirm, cancel and key -203 call setConfirmed on it, and onClose sets
     * its soft keys.
     */
    private BaseScreen parentScreen;
    private int dismissCode = -1;
    private int selectedIndex;
    private Label titleLabel;
    /**
     * Widest Label child found by layoutRows; nothing here resets it, so across calls it only
     * grows.
     */
    private short labelWidth = 0;
    /**
     * Width left for value items after the label column and both paddings; it is 0 until
     * layoutRows runs.
     */
    private short valueWidth;
    private short buttonGap;
    private short rowHeight;
    private int padding = 10;
    private int headerColor = 15567404;
    private int backgroundColor = 4338993;
    private int borderColor = 16777215;
    /**
     * paint draws the border outside the dialog's bounds, so it adds borderWidth on every side.
     */
    private int borderWidth = 1;
    private short headerHeight = 20;
    private short labelSpacing;
    private short rowGap;
    private short buttonWidth;
    
    public PopupDialog(int left, int top, int width, int height, Canvas canvas, BaseScreen parentScreen) {
        super(width, height, canvas);
        // The real position is computed later by layoutRows.
        this.x = 0;
        this.y = 0;
        this.parentScreen = parentScreen;
        this.titleLabel = new Label("", AppMain.font);
        this.add(this.titleLabel);
    }
    
    @Override
    public final void onClose() {
        this.parentScreen.setSoftKeys(-1, this.dismissCode, "", "Đóng");
    }
    
    @Override
    public final void paint(final Graphics g) {
        g.setColor(this.backgroundColor);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(this.headerColor);
        g.fillRect(this.x, this.y, this.width, this.headerHeight);
        g.setColor(this.borderColor);
        // The strips sit just outside the rectangle: left, top, right, then a bottom strip
        // 2*borderWidth wider than the dialog, so all four corners are filled.
        g.fillRect(this.x - this.borderWidth, this.y - this.borderWidth, this.borderWidth, this.height + this.borderWidth);
        g.fillRect(this.x - this.borderWidth, this.y - this.borderWidth, this.width + this.borderWidth, this.borderWidth);
        g.fillRect(this.x + this.width, this.y - this.borderWidth, this.borderWidth, this.height + this.borderWidth);
        g.fillRect(this.x - this.borderWidth, this.y + this.height, this.width + 2 * this.borderWidth, this.borderWidth);
        // The caller's clip is saved and restored at the end; without that, everything painted
        // after the dialog would be cut to its rectangle.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setClip(this.x, this.y, this.width, this.height);
        this.titleLabel.paintAt(g, this.x, this.y + this.scrollY);
        // Only children inside the visible area are drawn.
        for (int size = this.children.size(), i = 1; i < size; ++i) {
            // With height 134 and scrollY -40, a child at y 160 is skipped (120 is not below 134),
            // and one at y 10 of height 25 is skipped because its bottom lands at -5.
            if (((Bitmap)this.children.elementAt(i)).getY() + this.scrollY < this.height && ((Bitmap)this.children.elementAt(i)).getY() + this.scrollY + ((Bitmap)this.children.elementAt(i)).getHeight() > 0) {
                ((Bitmap)this.children.elementAt(i)).paintAt(g, this.x, this.y + this.scrollY);
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    /**
     * Clears the text of every ProgressBar child; the title, labels and buttons are left
     * unchanged.
     */
    public final void resetInputs() {
        for (int size = this.children.size(), i = 1; i < size; ++i) {
            final Bitmap bitmap = (Bitmap)this.children.elementAt(i);
            if (bitmap instanceof ProgressBar) {
                ((ProgressBar)bitmap).clearText();
            }
        }
    }
    
    public final void setTitle(final String text) {
        this.titleLabel.setText(text);
        // The x is half the space left beside the title, taken from the current width; layoutRows
        // does not recompute it.
        this.titleLabel.placeAt(this.width - this.titleLabel.getWidth() >> 1, 2, 20);
    }
    
    /**
     * Returns the first child, the title included, whose getLabel() equals s, or null if there is
     * none.
     */
    public final Bitmap findByName(final String s) {
        for (int size = this.children.size(), i = 0; i < size; ++i) {
            final Bitmap bitmap = (Bitmap)this.children.elementAt(i);
            if (bitmap.getLabel().equals(s)) {
                return bitmap;
            }
        }
        return null;
    }
    
    /**
     * Unlike cancel, this calls resetScroll before reporting a confirmed result.
     */
    public final void confirm() {
        this.resetScroll();
        this.parentScreen.setConfirmed(true);
        this.parentScreen.updateSoftKeys();
    }
    
    public final void cancel() {
        this.parentScreen.setConfirmed(false);
        this.parentScreen.updateSoftKeys();
    }
    
    @Override
    public final boolean handleKeyEvent(final int keyCode) {
        // The Container gets the key first, so keys it consumes never reach the codes below; other
        // keys return false.
        if (super.handleKeyEvent(keyCode)) {
            return true;
        }
        switch (keyCode) {
            // -203 marks the result unconfirmed and also asks the parent to dismiss the popup,
            // while -202 only marks it unconfirmed through cancel.
            case -203: {
                this.parentScreen.setConfirmed(false);
                this.parentScreen.dismissPopup();
                return true;
            }
            case -202: {
                this.cancel();
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    /** The id set by setMode: the soft key that closes the dialog, -1 for none. */
    public final int getResultCode() {
        return this.dismissCode;
    }
    
    /** Id of the right soft key ("Đóng") while the dialog is shown; -1 hides the key. */
    public final void setMode(final int dismissCode) {
        this.dismissCode = dismissCode;
    }
    
    public final int getSelectedIndex() {
        return this.selectedIndex;
    }
    
    public final void setSelectedIndex(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
    
    // The arguments are not used; fixed metrics are applied.
    public final void setLayoutMetrics(final int left, final int top, final int width, final int height, final int gap, final int margin) {
        // layoutRows reads these values; before this call they are all 0, so every row would be
        // placed at the same top.
        this.buttonGap = 8;
        this.labelSpacing = 24;
        this.buttonWidth = 0;
        this.rowGap = 5;
        this.rowHeight = 20;
        this.valueWidth = 0;
    }
    
    /**
     * children must hold the title, then 2*rowCount row items, then two Buttons, in that order;
     * otherwise elementAt or a cast throws.
     */
    public final void layoutRows(final int screenHeight, final int screenWidth, final byte rowCount, final byte reserved) {
        for (int size = this.children.size(), i = 1; i < size; ++i) {
            final Bitmap bitmap = (Bitmap)this.children.elementAt(i);
            if (bitmap instanceof Label && this.labelWidth < bitmap.getWidth()) {
                this.labelWidth = (short)bitmap.getWidth();
            }
        }
        // With rowCount 3: 20 + 2*10 + 3*20 + 24 + 2 + 8 = 134.
        final int totalHeight = this.headerHeight + 2 * this.padding + rowCount * this.rowHeight + 1 * this.labelSpacing + ((rowCount > 0) ? (rowCount - 1) : 0) + 1 * this.buttonGap;
        final int maxHeight = screenHeight - 2 * (20 + this.padding);
        final int maxWidth = screenWidth - 2 * this.rowGap;
        this.height = ((totalHeight < maxHeight) ? totalHeight : maxHeight);
        // On a 240x320 screen with height 134: y = (320-134-20)>>1 = 83, preferredWidth = 201,
        // under maxWidth 230, so x = (240-201)>>1 = 19.
        this.y = screenHeight - this.height - 20 >> 1;
        final int preferredWidth = 3 * this.height >> 1;
        this.width = ((preferredWidth < maxWidth) ? preferredWidth : maxWidth);
        this.x = screenWidth - this.width >> 1;
        this.valueWidth = (short)(this.width - this.labelWidth - 2 * this.padding);
        // Each button is buttonWidth wide, capped at valueWidth. If it is narrower than the
        // widest label, it is recomputed without the padding.
        this.buttonWidth = (short)((this.width - this.buttonGap - 2 * (this.padding + this.rowGap)) / 2);
        // With width 201, buttonGap 8, padding 10 and rowGap 5, buttonWidth is (201-8-30)/2 = 81;
        // with a 60-pixel label column valueWidth is 121, so neither correction applies.
        if (this.buttonWidth > this.valueWidth) {
            this.buttonWidth = this.valueWidth;
        }
        if (this.buttonWidth < this.labelWidth) {
            this.buttonWidth = (short)((this.width - this.buttonGap - 2 * this.rowGap) / 2);
        }
        // Rows start below the header band and one padding, 20+10 = 30, and row j sits at 30 +
        // 25*j, so at 30, 55 and 80 for three rows.
        final int top = this.padding + this.headerHeight;
        // Children after the title come in label/value pairs, followed by two buttons.
        for (int j = 0; j < rowCount; ++j) {
            final Label label;
            (label = (Label)this.children.elementAt(j * 2 + 1)).setPosition(this.padding, top + j * (this.rowHeight + this.rowGap));
            label.setWidth(this.labelWidth);
            final Bitmap valueItem;
            (valueItem = (Bitmap)this.children.elementAt(j * 2 + 2)).setPosition(this.padding + this.labelWidth, top + j * (this.rowHeight + this.rowGap));
            valueItem.setWidth(this.valueWidth);
        }
        // Centers both buttons with buttonGap between them.
        final int buttonLeft = (this.width - 2 * this.buttonWidth - this.buttonGap) / 2;
        final Bitmap firstButton;
        (firstButton = (Button)this.children.elementAt(rowCount * 2 + 1)).setPosition(buttonLeft, top + rowCount * (this.rowHeight + this.rowGap) + this.buttonGap - this.rowGap);
        firstButton.setWidth(this.buttonWidth);
        final Bitmap secondButton;
        (secondButton = (Button)this.children.elementAt(rowCount * 2 + 2)).setPosition(buttonLeft + this.buttonWidth + this.buttonGap, top + rowCount * (this.rowHeight + this.rowGap) + this.buttonGap - this.rowGap);
        secondButton.setWidth(this.buttonWidth);
    }
}
