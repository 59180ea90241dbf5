/*
 * Lays out and draws one list row. The constructor wraps the body text to a width taken from the
 * canvas and calls layoutRow, which computes the height that getCount returns. drawRow paints the
 * highlight, the icon and counters, the heading, body, optional image and subtitle at the given y.
 * Icon and image are fetched from ImageCache on the first draw. setAmount changes a counter and
 * lays the row out again.
 */
package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import vn.com.garvador.bigone.AppMain;

/**
 * A single row in a vertical list. Shows a heading, a wrapped body
 * {@linkplain TextViewer}, an optional icon, an optional image below the
 * text, two optional numeric counters drawn with icons under the row icon,
 * and a right-aligned subtitle. Rows are always drawn from the left edge.
 */
public final class ListRow implements ItemSource {

	public int index;

	public int kind;

	public int position;

	/**
	 * Id of the image drawn below the body text. -1 denotes no image.
	 */
	public int extra;

	public int frameId;

	private Image icon;

	private Image frame;

	private String title;

	private TextViewer textBlock;

	private short amount;

	private String amountText;

	private String subtitle;

	private short countValue;

	private String countText;

	/**
	 * Row icon id. -1 denotes no icon.
	 */
	private int iconId;

	private byte flags;

	private int height;

	public ListRow(int index, int kind, int position, String title,
			String text, int extra, short count, short countValue,
			int iconId, String subtitle, int frameId, byte flags) {
		this.amount = 0;
		this.amountText = "";
		this.countValue = 0;
		this.countText = "";
		this.index = index;
		this.kind = kind;
		this.position = position;
		this.title = title;
		// The text width is the percentage of the canvas left after sideMargin, minus 4; for
		// example, sideMargin 20 on a 240-px canvas gives 80 * 240 / 100 - 4 = 188.
		int inputWidth = (100 - BlogResources.sideMargin)
				* AppMain.canvas.getWidth() / 100 - 4;
		textBlock = new TextViewer(inputWidth, 0, 20,
				AppMain.smallFont);
		textBlock.setWrap(true);
		textBlock.setText(text);
		textBlock.scrollTo(0, 0);
		this.iconId = iconId;
		this.amount = count;
		this.amountText = String.valueOf(count);
		this.countValue = countValue;
		this.countText = String.valueOf(countValue);
		this.extra = extra;
		this.subtitle = subtitle;
		this.frameId = frameId;
		this.flags = flags;
		layoutRow();
	}

	public void drawRow(Graphics g, int x, int y, int rowWidth,
			int rowHeight, boolean selected) {
		if (selected) {
			g.setColor(BlogResources.highlightColor);
			g.fillRect(0, y, rowWidth, rowHeight);
		}
		if (iconId != -1) {
			// The fetched icon is kept in the field, and while the cache returns null the fetch is
			// repeated on each draw; setIcon can supply the icon directly.
			if (icon == null) {
				icon = ImageCache.getInstance().getImage(
						iconId, (byte) 1);
			}
			if (icon != null) {
				g.drawImage(icon, 0, y, 20);
			}
		}
		// Counters stack down the icon column, countValue first and then amount, each drawn only
		// when it is positive, with its text itemHeight pixels from the left.
		int statsY = y + BlogResources.scaledMarginX + BlogResources.gapTiny;
		if (countValue > 0) {

			if (BlogResources.blogIcon16 != null) {
				Bounds.drawIcon(g, 0, statsY, 20,
						BlogResources.blogIcon16,
						BlogResources.smallLikeIcon,
						BlogResources.blogIcon16Frames);
			}
			AppMain.smallFont.drawString(g, countText, BlogResources.itemHeight,
					statsY, 20);
			statsY += BlogResources.itemHeight;
		}
		if (amount > 0) {

			if (BlogResources.blogIcon16 != null) {
				Bounds.drawIcon(g, 0, statsY, 20,
						BlogResources.blogIcon16,
						BlogResources.smallCommentIcon,
						BlogResources.blogIcon16Frames);
			}
			AppMain.smallFont.drawString(g, amountText, BlogResources.itemHeight,
					statsY, 20);
		}
		AppMain.font.drawString(g, title,
				BlogResources.scaledMarginX
				+ BlogResources.innerPadding, y, 20);
		textBlock.paintAt(g, BlogResources.scaledMarginX
				+ BlogResources.innerPadding, y
				+ BlogResources.itemGapLarge
				+ BlogResources.gapTiny);

		if (extra != -1) {
			if (frame == null) {
				frame = ImageCache.getInstance().getImage(
						extra, (byte) 2);
			}
			if (frame != null) {
				g.drawImage(frame,
						BlogResources.scaledMarginX
						+ BlogResources.innerPadding, y
						+ BlogResources.itemGapLarge
						+ BlogResources.gapTiny
						+ textBlock.getContentHeight()
						+ BlogResources.gapTiny, 20);
			}
		}
		// Anchor 24 is TOP|RIGHT, so the subtitle ends at rowWidth, one text line above the bottom
		// of the row.
		AppMain.smallFont.drawString(g, subtitle, rowWidth, y
				+ height
				- BlogResources.itemGapLarge
				- BlogResources.gapSmall, 24);

		g.setColor(BlogResources.dividerColor);

		// The divider spans the full canvas width, not rowWidth.
		g.drawLine(0, y + height - 1,
				AppMain.canvas.getWidth(), y + height - 1);
	}

	/**
	 * Returns the row height in pixels as computed by layoutRow.
	 */
	public int getCount() {
		return height;
	}

	public int getIndex() {
		return index;
	}

	public boolean isSelected() {
		return true;
	}

	public boolean canApply(boolean longPress, boolean numeric) {
		return false;
	}

	public int layoutItem(int a1, int a2, int a3, int a4, int a5) {
		return -1;
	}

	public void reset() {
	}

	public void update(long arg0) {
	}

	public int getSelectedIndex() {
		return -1;
	}

	public Bitmap getCurrentItem() {
		return null;
	}

	public void setIcon(Image img) {
		icon = img;
	}

	public void setFrame(Image img) {
		frame = img;
	}

	public byte getFlags() {
		return flags;
	}

	/**
	 * Relayout is needed because a positive amount raises the minimum row height.
	 */
	public void setAmount(short count) {
		this.amount = count;
		amountText = String.valueOf(count);
		layoutRow();
	}

	/**
	 * The height is the heading line, the body, the subtitle line and their gaps, plus the image
	 * height when extra is set. It is then raised to at least the icon column with its counters,
	 * so a short text beside two counters still fits them.
	 */
	private void layoutRow() {
		height = BlogResources.itemGapLarge
				+ BlogResources.gapTiny + textBlock.getContentHeight()
				+ BlogResources.gapTiny
				+ BlogResources.itemGapLarge
				+ BlogResources.gapSmall;
		if (extra != -1) {
			short size[] = ImageCache
					.getSize((byte) 2);
			height += size[1] + BlogResources.gapTiny;
		}
		int rowMinHeight = BlogResources.scaledMarginX
				+ BlogResources.gapTiny;
		if (countValue > 0) {
			rowMinHeight += BlogResources.itemHeight
					+ BlogResources.gapTiny;
		}
		if (amount > 0) {
			rowMinHeight += BlogResources.itemHeight
					+ BlogResources.gapTiny;
		}
		if (height < rowMinHeight)
			height = rowMinHeight;
	}

	public short getAmount() {
		return this.amount;
	}

	public void setAvatar(Image img) { setIcon(img); }
	public void setPhoto(Image img) { setFrame(img); }
}
