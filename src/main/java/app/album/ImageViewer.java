/*
 * A full-screen viewer that shows one image by item id and lets the user pan it with navigation
 * keys or taps near the screen edges. A single shared instance is used. setTurn picks the item and
 * resets the view, paint loads the image on its first draw and lays it out, and pan moves the view
 * in steps of 25 pixels. panX and panY are the image point shown at the center of the viewing
 * area, which is the screen minus its bottom 20 pixels.
 */
package app.album;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;

public final class ImageViewer
extends BaseScreen {
    private Image image = null;
    private Packet2 source = null;
    private static ImageViewer instance;
    /**
     * -1 means the view is not set up yet; the first paint or pan centers it on the image and
     * caches the image's size.
     */
    private int panX = -1;
    private int panY = -1;
    private int imageWidth = -1;
    private int imageHeight = -1;
    private int itemId;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public ImageViewer() {
        this.screenId = 36;
    }

    public final void setTurn(int itemId) {
        this.itemId = itemId;
        this.image = null;
        this.panY = -1;
        this.panX = -1;
        this.imageWidth = -1;
        this.imageHeight = -1;
    }

    public static ImageViewer getInstance() {
        if (ImageViewer.instance == null) {
            ImageViewer.instance = new ImageViewer();
        }
        return ImageViewer.instance;
    }

    public final void onShow() {
        super.onShow();
        // updateSoftKeys is reused here to set up the soft keys when the screen appears.
        this.updateSoftKeys();
        AppMain.repaint();
    }

    public final void onNavigate(int key) {
        super.onNavigate(key);
        // Navigation pans only while the menu is closed, so menu keys do not also move the image.
        if (!(this.isMenuShown())) {
            this.pan(key);
        }
    }

    // Direction: 0 up, 1 down, 2 left, 3 right.
    private void pan(int direction) {
        // Does nothing until the image has loaded.
        if (this.image != null) {
            int width = this.getScreenWidth();
            int height = this.getScreenHeight();
            height -= 20;
            int halfWidth = width >> 1;
            int halfHeight = height >> 1;
            if (this.panX == -1) {
                this.imageWidth = this.image.getWidth();
                this.imageHeight = this.image.getHeight();
                this.panX = this.imageWidth >> 1;
                this.panY = this.imageHeight >> 1;
            }
            switch(direction) {
                case 0: {
                    // The view moves only when the image is taller than the area. The step is 25
                    // pixels or whatever room is left, so the image's top edge never passes the
                    // top of the area. Example: height 280 gives halfHeight 140; a 400-pixel image
                    // starts at panY 200, and moving up gives 175, 150, then 140, where it stops.
                    if (this.imageHeight > height) {
                        int room = this.panY - halfHeight;
                        if (room >= 25) {
                            this.panY -= 25;
                            break;
                        }
                        if (room <= 0) break;
                        this.panY -= room;
                        break;
                    }
                    break;
                }
                case 1: {
                    if (this.imageHeight > height) {
                        // The room is the image height minus the bottom of the view; with the same
                        // numbers, moving down gives 225, 250, 260, where it stops.
                        int room = this.imageHeight - (this.panY + halfHeight);
                        if (room >= 25) {
                            this.panY += 25;
                            break;
                        }
                        if (room <= 0) break;
                        this.panY += room;
                        break;
                    }
                    break;
                }
                case 2: {
                    if (this.imageWidth > width) {
                        // Left and right follow the vertical rules on the x axis, using the screen
                        // width.
                        int room = this.panX - halfWidth;
                        if (room >= 25) {
                            this.panX -= 25;
                            break;
                        }
                        if (room <= 0) break;
                        this.panX -= room;
                        break;
                    }
                    break;
                }
                case 3: {
                    if (this.imageWidth > width) {
                        int room = this.imageWidth - (this.panX + halfWidth);
                        if (room >= 25) {
                            this.panX += 25;
                            break;
                        }
                        if (room <= 0) break;
                        this.panX += room;
                        break;
                    }
                    break;
                }
            }
            AppMain.repaint();
        }
    }

    public final void paint(Graphics graphics) {
        int width = this.getScreenWidth();
        int height = this.getScreenHeight();
        height -= 20;
        int halfWidth = width >> 1;
        int halfHeight = height >> 1;
        this.paintBackground(graphics);
        if (this.image == null) {
            // Looks up the item's entry with image type 15 and loads it; while the result is null,
            // this runs again on every paint and a text is shown instead.
            this.source = ImageCache.getInstance().findEntry(this.itemId, (byte)15);
            this.image = ImageCache.getInstance().loadImage(this.source);
        }
        if (this.image != null) {
            if (this.panX == -1) {
                this.imageWidth = this.image.getWidth();
                this.imageHeight = this.image.getHeight();
                this.panX = this.imageWidth >> 1;
                this.panY = this.imageHeight >> 1;
            }
            // The image is anchored at its center and placed so that pixel (panX, panY) lands at
            // (halfWidth, halfHeight). For example, a 400-wide image with panX 250 on a 240-wide
            // screen has its left edge at 120 - 250 = -130.
            graphics.drawImage(this.image, (this.imageWidth >> 1) - (this.panX - halfWidth), (this.imageHeight >> 1) - (this.panY - halfHeight), 1 | 2);
        } else {
            AppMain.textPainter.drawString(graphics, "Vui l\u00f2ng \u0111\u1ee3i...", halfWidth, halfHeight, 1 | 2);
        }
        if (this.image != null) {
            // Each arrow appears only while more of the image lies beyond that edge of the view.
            if (this.panX > halfWidth) {
                graphics.drawImage(AppMain.leftArrow, 0, halfHeight, 4 | 2);
            }
            if (this.imageWidth > this.panX + halfWidth) {
                graphics.drawImage(AppMain.rightArrow, width, halfHeight, 8 | 2);
            }
            if (this.panY > halfHeight) {
                graphics.drawImage(AppMain.arrowUp, halfWidth, 0, 0x10 | 1);
            }
            if (this.imageHeight > this.panY + halfHeight) {
                graphics.drawImage(AppMain.arrowDown, halfWidth, height, 0x20 | 1);
            }
        }
        this.paintTitleBar(graphics);
        this.paintSoftKeys(graphics);
        this.paintMenu(graphics);
    }

    public final void updateSoftKeys() {
        if (!(this.isMenuShown())) {
            this.setSoftKeys(-1, 1, "", "\u0110\u00f3ng");
        } else {
            super.updateSoftKeys();
        }
    }

    public final void onPointerPressed(int x, int y) {
        int width = this.getScreenWidth();
        int height = this.getScreenHeight();
        height -= 20;
        int halfWidth = width >> 1;
        int halfHeight = height >> 1;
        super.onPointerPressed(x, y);
        // Taps within 20 pixels of the vertical middle and within 20 pixels of the left or right
        // edge pan sideways. Taps within 20 pixels of the horizontal middle and within 20 pixels
        // of the top or of the viewing area's bottom pan vertically.
        if (y < halfHeight + 20 && y > halfHeight - 20) {
            if (x > width - 20) {
                this.pan(3);
            } else if (x < 20) {
                this.pan(2);
            }
        }
        if (!(x < halfWidth + 20) || !(x > halfWidth - 20)) return;
        {
            if (y > height - 20) {
                this.pan(1);
                return;
            }
            if (y >= 20) return;
            {
                this.pan(0);
                return;
            }
        }
    }

    public final void clearImage() {
        // Makes the next paint reload the image; the pan position and cached size are kept.
        this.image = null;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Drops the shared instance, so the next getInstance builds a fresh one.
        ImageViewer.instance = null;
    }

}
