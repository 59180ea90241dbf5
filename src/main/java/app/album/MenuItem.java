package app.album;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;

/**
 * One post on a guild wall (GangScreen): the author's avatar with the like and comment counts
 * under it, the author's nick, the wrapped post text and, right-aligned at the bottom, the
 * title line the server sends with the post.
 */
public final class MenuItem extends ThumbRow {

	/** Id of the post; comment (64), like (67) and delete (68) send it. */
	public int postId;
	/** Id of the author. */
	public int userId;

	private final String nick;
	private final String title;
	private final String likeText;
	private final String commentText;
	private final short likes;
	private final short comments;
	private final TextViewer textBlock;

	public MenuItem(int postId, int userId, String nick, int avatarId, String title,
			short likes, short comments, String content) {
		super(avatarId);
		this.postId = postId;
		this.userId = userId;
		this.nick = nick;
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

	public void drawRow(Graphics g, int x, int y, int width, int rowHeight, boolean selected) {
		paintHighlight(g, y, width, rowHeight, selected);
		paintThumb(g, y);
		int countY = y + BlogResources.scaledMarginX + BlogResources.gapTiny;
		// Same icons as the friends' wall rows (ListRow): likes, then comments.
		if (likes > 0) {
			Bounds.drawFrame(g, 0, countY, Graphics.LEFT | Graphics.TOP, BlogResources.blogIcon16,
					BlogResources.smallLikeIcon, BlogResources.blogIcon16Frames);
			AppMain.font.drawString(g, likeText, BlogResources.itemHeight, countY, Graphics.LEFT | Graphics.TOP);
			countY += BlogResources.itemHeight;
		}
		if (comments > 0) {
			Bounds.drawFrame(g, 0, countY, Graphics.LEFT | Graphics.TOP, BlogResources.blogIcon16,
					BlogResources.smallCommentIcon, BlogResources.blogIcon16Frames);
			AppMain.font.drawString(g, commentText, BlogResources.itemHeight, countY, Graphics.LEFT | Graphics.TOP);
		}
		int textX = BlogResources.scaledMarginX + BlogResources.innerPadding;
		AppMain.boldFont.drawString(g, nick, textX, y, Graphics.LEFT | Graphics.TOP);
		textBlock.paintAt(g, textX, y + BlogResources.itemGapLarge + BlogResources.gapTiny);
		AppMain.smallFont.drawString(g, title, width, y + height - BlogResources.itemGapLarge - BlogResources.gapSmall,
				Graphics.RIGHT | Graphics.TOP);
		paintDivider(g, y, width);
	}

	public int getIndex() {
		return postId;
	}
}
