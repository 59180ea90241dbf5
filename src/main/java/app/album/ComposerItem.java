/*
 * Draws the post box row: the thumbnail, the text field, the attach button, an attachment icon and
 * the post button, all placed from BlogResources margins. The focus field is shared by drawing,
 * key moves in canApply, getCurrentItem and tap hits in layoutItem, so the part a key or tap acts
 * on is the one shown highlighted. The screen sets and reads the attachment fields.
 */
package app.album;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;

/**
 * Row 0 of a wall (FeedScreen): the post box. Its three parts take the focus in turn: 0 the text
 * field, 1 the attach button (camera or file), 2 the post button. An attached camera image or file
 * path is kept until the post is made, and marked by the attachment icon.
 */
public final class ComposerItem extends ThumbRow {
    private int index;
    private ImageField inputField;
    private Button attachButton;
    private Button postButton;
    private byte[] imageData;
    private String filePath;
    /**
     * 0 is the text field, 1 the attach button and 2 the post button; it starts at 0.
     */
    private int focus;

    /** avatarId is the photo shown beside the box, -1 for none. */
    public ComposerItem(int index, int avatarId) {
        super(avatarId);
        this.index = index;
        // The field takes the share of screen width left after sideMargin, less 12 and
        // innerPadding; e.g. a 240 screen with sideMargin 20 gives 80 * 240 / 100 = 192 before
        // those are subtracted.
        inputField = new ImageField((100 - BlogResources.sideMargin) * AppMain.canvas.getWidth() / 100 - 12
                - BlogResources.innerPadding, 32, AppMain.inputFont);
        inputField.setMaxLength(255);
        attachButton = new Button(70, 22);
        attachButton.setText("\u0110\u00ednh k\u00e8m");
        postButton = new Button(50, 22);
        postButton.setText("\u0110\u0103ng");
        // Stacks a gap, the field, a gap, the button row and a bottom gap, but never goes below
        // scaledMarginX + innerPadding.
        height = BlogResources.gapTiny + inputField.getHeight() + BlogResources.gapTiny + postButton.getHeight()
                + BlogResources.gapSmall;
        if (height < BlogResources.scaledMarginX + BlogResources.innerPadding) {
            height = BlogResources.scaledMarginX + BlogResources.innerPadding;
        }
    }

    public ImageField getInputField() {
        return inputField;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    private int left() {
        return BlogResources.scaledMarginX + BlogResources.innerPadding;
    }

    /**
     * The buttons sit gapSmall above the row's bottom edge.
     */
    private int buttonTop(int y) {
        return y + height - postButton.getHeight() - BlogResources.gapSmall;
    }

    public void drawRow(Graphics g, int x, int y, int w, int h, boolean selected) {
        paintHighlight(g, y, w, h, selected);
        paintThumb(g, y);
        // A part is highlighted only while the row is selected and focus points at it.
        inputField.paint(g, left(), y + BlogResources.gapTiny, selected && focus == 0);
        attachButton.paint(g, left(), buttonTop(y), Graphics.TOP | Graphics.LEFT, selected && focus == 1);
        // The icon appears when an image or a file path is attached, and only if the icon image is
        // loaded.
        if ((imageData != null || filePath != null) && BlogResources.attachedImage != null) {
            g.drawImage(BlogResources.attachedImage, left() + attachButton.getWidth() + BlogResources.innerPadding,
                    buttonTop(y) + (attachButton.getHeight() >> 1), Graphics.LEFT | Graphics.VCENTER);
        }
        // RIGHT anchoring at the field's right edge lines the post button up with the end of the
        // field.
        postButton.paint(g, left() + inputField.getWidth(), buttonTop(y), Graphics.TOP | Graphics.RIGHT,
                selected && focus == 2);
        paintDivider(g, y, AppMain.canvas.getWidth());
    }

    public int getIndex() {
        return index;
    }

    /** Down and right move the focus on through the three parts, up and left back. */
    public boolean canApply(boolean forward, boolean apply) {
        // Gives false at either end so the caller can move to another row; with apply false it
        // only reports whether a move is possible, e.g. focus 2 forward gives false.
        if (forward ? focus == 2 : focus == 0) {
            return false;
        }
        if (apply) {
            focus += forward ? 1 : -1;
            AppMain.repaint();
        }
        return true;
    }

    public int getSelectedIndex() {
        return focus;
    }

    public Bitmap getCurrentItem() {
        return focus == 0 ? (Bitmap) inputField : focus == 1 ? attachButton : postButton;
    }

    public int layoutItem(int px, int py, int x, int y, int w) {
        // Repeats drawRow's positions; for the right-anchored post button the left edge is the
        // field's end minus the button width. A tap on no part returns -1 and leaves focus
        // unchanged.
        if (Bounds.contains(px, py, left(), y + BlogResources.gapTiny, inputField.getWidth(), inputField.getHeight())) {
            focus = 0;
        } else if (Bounds.contains(px, py, left(), buttonTop(y), attachButton.getWidth(), attachButton.getHeight())) {
            focus = 1;
        } else if (Bounds.contains(px, py, left() + inputField.getWidth() - postButton.getWidth(), buttonTop(y),
                postButton.getWidth(), postButton.getHeight())) {
            focus = 2;
        } else {
            return -1;
        }
        return focus;
    }
}
