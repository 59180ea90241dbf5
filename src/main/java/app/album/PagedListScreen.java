package app.album;

import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;
import vn.com.garvador.bigone.BaseScreen;

/**
 * A screen showing one page of a list the server sends page by page; the title bar shows arrows
 * while there is a page before or after. Left and right (when the selected row does not use
 * them) and taps on the arrows ask for that page with requestPage.
 */
public abstract class PagedListScreen extends BaseScreen {
    /** The page shown, zero-based, and the number of pages. */
    protected int page;
    protected int pageCount;

    /** The list of the rows, made by createList. */
    protected abstract ItemList getList();

    /** A list filling the space between the title bar and the soft keys, made the screen's content. */
    protected ItemList createList() {
        ItemList list = new ItemList(getWidth(), getHeight() - 41, AppMain.canvas);
        list.setPosition(0, 20);
        setContent(list);
        return list;
    }

    /** Asks the server for page newPage (zero-based) of the list. */
    protected abstract void requestPage(int newPage);

    /** Title: name, with "page/pages" after it when there are more pages; emptyTitle when none. */
    protected void setPageTitle(String name, String emptyTitle) {
        if (pageCount > 1) {
            setTitle(name + " " + (page + 1) + "/" + pageCount);
        } else if (pageCount == 1) {
            setTitle(name);
        } else {
            setTitle(emptyTitle);
        }
    }

    public void paint(Graphics g) {
        paintBackground(g);
        getList().paint(g);
        paintTitle(g);
        if (page > 0) {
            g.drawImage(AppMain.leftArrow, 5, 9, Graphics.LEFT | Graphics.VCENTER);
        }
        if (page < pageCount - 1) {
            g.drawImage(AppMain.rightArrow, getWidth() - 5, 9, Graphics.RIGHT | Graphics.VCENTER);
        }
        paintSoftKeys(g);
    }

    /** Left and right page through the list when the selected row does not use them. */
    public void onNavigate(int direction) {
        if (!getList().handleKey(221 + direction)) {
            turnPage(direction);
        }
    }

    /** Taps on the arrows in the title bar turn the page. */
    public void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        if (!isOverlayOpen() && y < 20) {
            turnPage(x > getWidth() - 15 ? 3 : x < 15 ? 2 : -1);
        }
    }

    private void turnPage(int direction) {
        if (direction == 2 && page > 0) {
            requestPage(page - 1);
        } else if (direction == 3 && page < pageCount - 1) {
            requestPage(page + 1);
        }
    }
}
