package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A row with a reply input box, a comment button and an optional avatar.
 *
 * It manages two interactive elements:
 *   Index 0: replyBox (Input field)
 *   Index 1: commentButton (Action button)
 */
public final class PostItem implements ItemSource {
	private Image avatar = null;

	/** Reply input box */
	private ImageField replyBox;

	/** The comment button displayed under the reply box. */
	private Button commentButton;

	private int focus;
	private int itemHeight;
	private int imageId;
	private int index = 0;

	public PostItem(int index, int imageId) {
		// With sideMargin 20 and innerPadding 4 on a 240-pixel canvas, this is 80*240/100 - 12 - 4
		// = 176.
		int boxWidth = (100 - BlogResources.sideMargin) * vn.com.garvador.bigone.AppMain.canvas.getWidth() / 100 - 12 - BlogResources.innerPadding;

		replyBox = new ImageField(boxWidth, 32, vn.com.garvador.bigone.AppMain.font);

		commentButton = new Button(70, 22);
		commentButton.setLabel("Bình luận");

		this.index = index;
		this.imageId = imageId;
		// This is the row height that getCount reports, and both drawRow and layoutItem position
		// against it. For a 32-pixel box and a 22-pixel button it is 3+32+3+22+5 = 65.
		this.itemHeight = BlogResources.gapTiny + replyBox.getHeight() + BlogResources.gapTiny + (commentButton.getHeight() + BlogResources.gapSmall);
		this.focus = 0;
	}

	@Override
	public void drawRow(Graphics g, int x, int y, int width, int height, boolean selected) {
		if (selected) {
			g.setColor(BlogResources.highlightColor);
			g.fillRect(0, y, width, height);
		}

		// An imageId of -1 means the row has no avatar. Otherwise the cache is asked again on
		// every paint until it returns an image.
		if (imageId != -1) {
			if (avatar == null) {
				Image temp = ImageCache.getInstance().getImage(imageId, (byte) 1);
				avatar = temp;
			}

			if (avatar != null) {
				g.drawImage(avatar, 0, y, Graphics.TOP | Graphics.LEFT);
			}
		}

		// Reply box
		replyBox.paint(g, 0 + BlogResources.scaledMarginX + BlogResources.innerPadding, y + BlogResources.gapTiny, (focus == 0) ? selected : false);

		// Comment button, right-aligned under the reply box
		commentButton.paint(g, 0 + BlogResources.scaledMarginX + BlogResources.innerPadding + replyBox.getWidth() - commentButton.getWidth(), y + itemHeight - commentButton.getHeight() - BlogResources.gapSmall, Graphics.TOP | Graphics.LEFT, (focus == 1) ? selected : false);

		// The divider sits on the row's last pixel line, inside itemHeight.
		g.setColor(BlogResources.dividerColor);
		g.drawLine(0, y + itemHeight - 1, 0 + vn.com.garvador.bigone.AppMain.canvas.getWidth(), y + itemHeight - 1);
	}

	public boolean isSelected() {
		return true;
	}

	public int getIndex() {
		return this.index;
	}

	public void update(long delta) {}

	public void reset() {}

	public int getCount() {
		return this.itemHeight;
	}

	/**
	 * Moves focus between the reply box and the comment button.
	 * Returns false when focus cannot move further in the given direction.
	 */
	public boolean canApply(boolean isVertical, boolean isNavigatingForward) {
		// Vertical movement is allowed only from the box (focus 0) and horizontal only from the
		// button (focus 1), so focus never leaves 0..1.
		if (isVertical) {
			if (this.focus == 1) {
				return false;
			}
		} else {
			if (this.focus == 0) {
				return false;
			}
		}

		// When isNavigatingForward is false, the call only reports whether focus could move and
		// leaves it unchanged.
		if (isNavigatingForward) {
			if (isVertical) {
				this.focus = this.focus + 1;
			} else {
				this.focus = this.focus - 1;
			}
			vn.com.garvador.bigone.AppMain.repaint();
		}

		return true;
	}

	/**
	 * Returns the index of the focused element.
	 */
	public int getSelectedIndex() {
		return this.focus;
	}

	/**
	 * Returns the focused element, or null if none.
	 */
	public Bitmap getCurrentItem() {
		if (this.focus == 0) {
			return replyBox;
		} else if (this.focus == 1) {
			return commentButton;
		}
		return null;
	}

	/**
	 * {@return the reply field for external text editing}
	 */
	public ImageField getReplyBox() {
		return replyBox;
	}

	/**
	 * Focuses the element under the given point and returns its index, or -1 if none is hit.
	 */
	public int layoutItem(int px, int py, int x, int y, int width) {
		int itemX = 0;
		// The reply box is tested first, so a point inside both areas focuses the box.
		if (Bounds.contains(px, py, itemX + BlogResources.scaledMarginX + BlogResources.innerPadding, y + BlogResources.gapTiny, this.replyBox.getWidth(),
				this.replyBox.getHeight())) {
			focus = 0;
			return 0;
		}

		int by = y + this.itemHeight - this.commentButton.getHeight() - BlogResources.gapSmall;
		if (Bounds.contains(px, py, width - this.commentButton.getWidth() - 12, by, this.commentButton.getWidth(),
				this.commentButton.getHeight())) {
			focus = 1;
			return 1;
		}
		return -1;
	}

	public void setAvatar(Image img) {
		avatar = img;
	}
}
