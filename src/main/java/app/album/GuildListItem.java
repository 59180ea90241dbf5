/*
 * Describes one guild as a list row. The constructor formats the leader, fee, fund, bonus and
 * member/points texts, wraps the description in a TextViewer and fixes the row height; drawRow
 * then paints everything relative to y and places the bottom four lines by measuring up from the
 * row's end. getCount returns that pixel height and getIndex returns the guild id, while the other
 * interface methods return fixed values or do nothing.
 */
package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.AppMain;

public final class GuildListItem implements ItemSource {

	public byte kind;
	public int id;

	private String guildName;
	private TextViewer descBox;
	public int leaderId;
	private int iconId;
	private Image icon = null;
	private String slogan;
	private String leaderText;
	private int rowHeight;

	private String feeText= "";
	private String fundText= "";
	private String bonusText= "";
	private String infoText= "";

	private short stars;

	private int gapLarge= 4* (BlogResources.itemGapLarge+BlogResources.gapSmall);
	private int gapMedium= 3* (BlogResources.itemGapLarge+BlogResources.gapSmall);
	private int gapSmall= 2* (BlogResources.itemGapLarge+BlogResources.gapSmall);
	private int gapTiny= (BlogResources.itemGapLarge+BlogResources.gapSmall);



	public GuildListItem(int tid, String name, String desc,
						 int leaderId, int iconId, int memberCount, int info,
						 byte type, String slogan, String guildMasterName,
						 byte kind, int guildPoints, int guildFee, int guildTreasure, short stars, short bonusPercent) {
		this.id= tid;

		final int TEXT_AREA_WIDTH= AppMain.canvas.getWidth() - 4;

		this.guildName= name;
		this.descBox= new TextViewer(TEXT_AREA_WIDTH, 0, 20, AppMain.smallFont);
		descBox.setWrap(true);
		descBox.setText(desc);
		descBox.setPadding(0, 0);
		this.leaderId= leaderId;
		this.iconId= iconId;
		this.slogan = slogan;

		this.leaderText = "Bang chủ: " + guildMasterName;
		this.stars = stars;
		// A zero rating is shown as one star, which keeps the frame index stars - 1 from going
		// negative.
		if(this.stars==0) {
			this.stars=1;
		}

		bonusText= "+" + String.valueOf(bonusPercent)+"%";
		this.kind = kind;
		this.feeText= "Bang phí: " + String.valueOf(guildFee) + "xu";
		this.fundText= "Quỹ bang: " + String.valueOf(guildTreasure) + "xu";
		this.infoText= "(" + String.valueOf(memberCount) + " TV, " + String.valueOf(guildPoints) + " Điểm" + ")";


		// The height is the top block (scaledMarginX plus BlogResources.gapTiny) plus the wrapped
		// description, and the four added units equal gapLarge, so the bottom lines fit exactly
		// below the description.
		this.rowHeight= BlogResources.scaledMarginX+ BlogResources.gapTiny +descBox.getHeight();
		this.rowHeight+= 4* BlogResources.itemGapLarge + 4* BlogResources.gapSmall;

	}

	@Override
	public boolean canApply(boolean _int, boolean isDown) {
		return false;
	}




	@Override
	public Bitmap getCurrentItem() {
		return null;
	}


	@Override
	public int getSelectedIndex() {
		return -1;
	}

	@Override
	public void drawRow(Graphics layer, int x, int y, int width,
			int height, boolean selected) {
		if(selected) {
			layer.setColor(BlogResources.highlightColor);
			layer.fillRect(0, y, width, height);
		}

		if(iconId != -1) {
			if(icon == null) {
				// This stays null until the download arrives, so the lookup is repeated on each
				// paint.
				icon= ImageCache.getInstance().getImage(iconId, (byte) 1);

			}
			if(icon!=null) {
				layer.drawImage(icon, 0, y, Graphics.LEFT | Graphics.TOP);

			}
		}


		AppMain.font.drawString(layer, guildName, 0+ BlogResources.scaledMarginX + BlogResources.innerPadding, y,
													   Graphics.LEFT | Graphics.TOP);
		AppMain.smallFont.drawString(layer, infoText , 0+ BlogResources.scaledMarginX + BlogResources.innerPadding, y+ BlogResources.itemGapLarge +BlogResources.gapTiny+5,
				Graphics.LEFT | Graphics.TOP);
		descBox.paintAt(layer, 0+ BlogResources.innerPadding, y+ BlogResources.scaledMarginX + BlogResources.gapTiny);

		AppMain.font.drawString(layer, leaderText, 0, y+ rowHeight- gapLarge , Graphics.LEFT | Graphics.TOP);
		Bounds.drawFrame(layer, width - 57, y + rowHeight - gapLarge, 24, AppMain.starImage, stars-1, 9);
		// On the leader's line, the star strip starts 57 pixels from the right edge and the bonus
		// text starts 33 pixels from it.
		AppMain.font.drawString(layer, bonusText , width - 33, y+ rowHeight- gapLarge, Graphics.LEFT | Graphics.TOP);
		AppMain.font.drawString(layer, feeText , 0, y+ rowHeight- gapMedium, Graphics.LEFT | Graphics.TOP);
		AppMain.font.drawString(layer, fundText , 0, y+ rowHeight- gapSmall, Graphics.LEFT | Graphics.TOP);
		AppMain.smallFont.drawString(layer, slogan , width + 0, y+ rowHeight- gapTiny, Graphics.RIGHT | Graphics.TOP);
		layer.setColor(BlogResources.dividerColor);
		// The divider sits on the row's last pixel line and spans the whole canvas width.
		layer.drawLine(0, y+ rowHeight-1, 0+ AppMain.canvas.getWidth(), y+ rowHeight-1); // line ngang

	}



	@Override
	public int getCount() {
		return rowHeight;
	}

	@Override
	public int getIndex() {
		return id;
	}

	@Override
	public void update(long delay) {

	}

	@Override
	public void reset() {

	}

	@Override
	public boolean isSelected() {
		return true;
	}

	@Override
	public int layoutItem(int optionWidth, int optionHeight,
			int optionWidth2, int optionHeight2, int optionWidth3) {
		return -1;
	}

}
