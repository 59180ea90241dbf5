package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image centred in a fixed box, framed while focused.
 */
public class ImageView extends Bitmap {
	private Image image;

	public ImageView(int width, int height, Image image) {
		this.width = width;
		this.height = height;
		this.image = image;
		this.focusable = this.selectable = true;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		if (image != null) {
			g.drawImage(image, x + (width >> 1) + paddingX, y + (height >> 1) + paddingY, Graphics.HCENTER | Graphics.VCENTER);
		}
		if (focused) {
			g.setColor(0xF7A400);
			g.drawRect(x, y, width - 1, height - 1);
		}
	}

	// Other names the callers use for the members above.
	public void setOffset(int paddingX, int paddingY) { setPadding(paddingX, paddingY); }
}
