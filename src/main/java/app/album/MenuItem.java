package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.AppMain;

/**
 * One post on a guild wall (GangScreen): the author's avatar with the like and comment counts
 * under it, the author's nick, the wrapped post text and, right-aligned at the bottom, the
 * title line the server sends with the post.
 */
public final class MenuItem implements ItemSource {

	/** Id of the post; comment (64), like (67) and delete (68) send it. */
	public int memberId;
	/** Id of the author. */
	public int userId;

	private final String nick;
	/** Id of the author's avatar image; -1 for none. */
	private final int avatarId;
	private Image avatar;
	private final String title;
	private final String likeText;
	private final String commentText;
	private final short likes;
	private final short comments;
	private final TextViewer textBlock;
	private int height;

	public MenuItem(int memberId, int userId, String nick, int avatarId, String title,
			short likes, short comments, String content) {
		this.memberId = memberId;
		this.userId = userId;
		this.nick = nick;
		this.avatarId = avatarId;
		this.title = title;
		this.likes = likes;
		this.comments = comments;
		this.likeText = String.valueOf(likes);
		this.commentText = String.valueOf(comments);
		// The text uses the width left of the avatar column, as on the friends' wall.
		int textWidth = (100 - BlogResources.sideMargin) * AppMain.canvas.getWidth() / 100 - 4;
		textBlock = new TextViewer(textWidth, 0, 20, AppMain.font);
		textBlock.setWrap(true);
		textBlock.setText(content);
		// Nick line, text, title line; at least as tall as the avatar column and its counters.
		height = BlogResources.itemGapLarge + BlogResources.gapTiny + textBlock.getHeight()
				+ BlogResources.gapTiny + BlogResources.itemGapLarge + BlogResources.gapSmall;
		int columnHeight = BlogResources.scaledMarginX + BlogResources.gapTiny;
		if (likes > 0) {
			columnHeight += BlogResources.itemHeight + BlogResources.gapTiny;
		}
		if (comments > 0) {
			columnHeight += BlogResources.itemHeight + BlogResources.gapTiny;
		}
		height = Math.max(height, columnHeight);
	}

	/** Sets the avatar; null drops it, and the next paint asks the image cache again. */
	public void setImage(Image image) {
		avatar = image;
	}

	public void drawRow(Graphics g, int x, int y, int width, int rowHeight, boolean selected) {
		if (selected) {
			g.setColor(BlogResources.highlightColor);
			g.fillRect(0, y, width, rowHeight);
		}
		if (avatarId != -1) {
			if (avatar == null) {
				avatar = ImageCache.getInstance().getImage(avatarId, (byte) 1);
			}
			if (avatar != null) {
				g.drawImage(avatar, 0, y, Graphics.LEFT | Graphics.TOP);
			}
		}
		int countY = y + BlogResources.scaledMarginX + BlogResources.gapTiny;
		// Same icons as the friends' wall rows (ListRow): likes, then comments.
		if (likes > 0) {
			Bounds.drawFrame(g, 0, countY, Graphics.LEFT | Graphics.TOP, BlogResources.blogIcon16,
					BlogResources.kindTwo, BlogResources.maxRows);
			AppMain.font.drawString(g, likeText, BlogResources.itemHeight, countY, Graphics.LEFT | Graphics.TOP);
			countY += BlogResources.itemHeight;
		}
		if (comments > 0) {
			Bounds.drawFrame(g, 0, countY, Graphics.LEFT | Graphics.TOP, BlogResources.blogIcon16,
					BlogResources.kindOne, BlogResources.maxRows);
			AppMain.font.drawString(g, commentText, BlogResources.itemHeight, countY, Graphics.LEFT | Graphics.TOP);
		}
		int textX = BlogResources.scaledMarginX + BlogResources.innerPadding;
		AppMain.boldFont.drawString(g, nick, textX, y, Graphics.LEFT | Graphics.TOP);
		textBlock.paintAt(g, textX, y + BlogResources.itemGapLarge + BlogResources.gapTiny);
		AppMain.smallFont.drawString(g, title, width, y + height - BlogResources.itemGapLarge - BlogResources.gapSmall,
				Graphics.RIGHT | Graphics.TOP);
		g.setColor(BlogResources.dividerColor);
		g.drawLine(0, y + height - 1, width, y + height - 1);
	}

	public int getCount() {
		return height;
	}

	public int getIndex() {
		return memberId;
	}

	public boolean isSelected() {
		return true;
	}

	public boolean canApply(boolean nextItem, boolean previousItem) {
		return false;
	}

	public int getSelectedIndex() {
		return -1;
	}

	public Bitmap getCurrentItem() {
		return null;
	}

	public int layoutItem(int topOffset, int rightOffset, int maxWidth, int maxHeight, int orientation) {
		return -1;
	}

	public void update(long time) {
	}

	public void reset() {
	}
}
