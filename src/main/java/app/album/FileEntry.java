package app.album;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;

/**
 * One row of the file browser: a file-type icon and the entry's name. The type picks the icon:
 * 0 folder, 1 "..", 2 image, 3 audio, 4 text, 5 other, 6 video (see FileBrowserScreen.classifyFile).
 */
public final class FileEntry extends ItemRow {

	/** Number of icons in BlogResources.fileTypeImage, one per type. */
	private static final int TYPE_COUNT = 7;

	private final int index;
	private final String name;
	private final byte type;

	public FileEntry(int index, String name, byte type) {
		this.index = index;
		this.name = name;
		this.type = type;
		int iconHeight = BlogResources.fileTypeImage != null ? BlogResources.fileTypeImage.getHeight() : 0;
		this.height = Math.max(iconHeight, AppMain.font.getHeight()) + 2 * BlogResources.gapTiny;
	}

	/** The name as listed, with the trailing '/' of a folder. */
	public String getFileName() {
		return name;
	}

	public void drawRow(Graphics g, int x, int y, int width, int rowHeight, boolean selected) {
		paintHighlight(g, y, width, rowHeight, selected);
		int textX = BlogResources.innerPadding;
		if (BlogResources.fileTypeImage != null) {
			Bounds.drawFrame(g, BlogResources.innerPadding, y + height / 2, Graphics.LEFT | Graphics.VCENTER,
					BlogResources.fileTypeImage, type, TYPE_COUNT);
			textX += BlogResources.fileTypeImage.getWidth() / TYPE_COUNT + BlogResources.innerPadding;
		}
		AppMain.font.drawText(g, name, textX, y + (height - AppMain.font.getHeight()) / 2, width - textX,
				Graphics.LEFT | Graphics.TOP);
		paintDivider(g, y, width);
	}

	public int getIndex() {
		return index;
	}
}
