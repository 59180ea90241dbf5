package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import vn.com.garvador.bigone.AppMain;

/**
 * A tab pane: a strip of tab headers over the page of the current tab. The page gets the keys
 * first; left and right it does not use switch the tab.
 */
public class GuildInfo2 extends Bitmap {
	/** Height of the header strip. */
	private static final int STRIP_HEIGHT = 20;

	private Vector tabs = new Vector();
	private int selectedTab = -1;
	private TabListener listener;
	protected Canvas canvas;

	public GuildInfo2(int width, int height, Canvas canvas) {
		this.width = width;
		this.height = height;
		this.canvas = canvas;
		this.focusable = this.selectable = true;
	}

	public void addTab(String title, Bitmap page) {
		tabs.addElement(new ListEntry2(this, title, page));
		if (selectedTab < 0) {
			selectedTab = 0;
		}
	}

	public void setListener(TabListener listener) {
		this.listener = listener;
	}

	public int getSelectedTab() {
		return selectedTab;
	}

	public void setSelectedTab(int index) {
		if (index >= 0 && index < tabs.size() && index != selectedTab) {
			selectedTab = index;
			if (listener != null) {
				listener.onTabChanged(index);
			}
		}
	}

	public Bitmap getCurrentTab() {
		return selectedTab >= 0 ? tab(selectedTab).getSource() : null;
	}

	public void setTabTitle(int index, String title) {
		tab(index).setLabel(title);
	}

	private ListEntry2 tab(int index) {
		return (ListEntry2) tabs.elementAt(index);
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		Bitmap page = getCurrentTab();
		if (page != null) {
			page.paintAt(g, x, y);
		}
		int tabX = x;
		for (int i = 0; i < tabs.size(); i++) {
			ListEntry2 entry = tab(i);
			if (!entry.isVisible()) {
				continue;
			}
			int w = entry.measureWidth();
			ListEntry2.setRowIndex(entry, tabX);
			g.setColor(i == selectedTab ? 0xF7A400 : 0x6A6A6A);
			g.fillRect(tabX, y, w - 1, STRIP_HEIGHT);
			AppMain.font.drawString(g, entry.getLabel(), tabX + (w >> 1), y + (STRIP_HEIGHT >> 1), Graphics.HCENTER | Graphics.VCENTER);
			tabX += w;
		}
		g.setColor(0xF7A400);
		g.drawLine(x, y + STRIP_HEIGHT, x + width, y + STRIP_HEIGHT);
	}

	public boolean handleKey(int key) {
		Bitmap page = getCurrentTab();
		if (page != null && page.handleKey(key)) {
			return true;
		}
		if (key != 223 && key != 224) {
			return false;
		}
		int step = key == 224 ? 1 : -1;
		for (int i = selectedTab + step; i >= 0 && i < tabs.size(); i += step) {
			if (tab(i).isVisible()) {
				setSelectedTab(i);
				AppMain.repaint();
				return true;
			}
		}
		return false;
	}

	/** A tap on a header shows that tab; other taps go to the page. */
	public int handlePointer(int px, int py) {
		if (py >= y && py < y + STRIP_HEIGHT) {
			for (int i = 0; i < tabs.size(); i++) {
				ListEntry2 entry = tab(i);
				int left = ListEntry2.rowIndexOf(entry);
				if (entry.isVisible() && px >= left && px < left + entry.measureWidth()) {
					setSelectedTab(i);
					AppMain.repaint();
					return i;
				}
			}
			return -1;
		}
		Bitmap page = getCurrentTab();
		return page != null ? page.handlePointer(px - x, py - y) : -1;
	}

	/**
	 * Moves the pane, below a title bar for example. The pages keep their places on the pane, so
	 * they move with it, and they lose at the bottom what it moved down.
	 */
	public void setPosition(int x, int y) {
		for (int i = 0; i < tabs.size(); i++) {
			Bitmap page = tab(i).getSource();
			page.setHeight(page.getHeight() - (y - this.y));
		}
		height -= y - this.y;
		super.setPosition(x, y);
	}

	public void update(long elapsed) {
		Bitmap page = getCurrentTab();
		if (page != null) {
			page.update(elapsed);
		}
	}

	// Other names the callers use for the members above.
	public int getSelectedIndex() { return getSelectedTab(); }
	public Bitmap getCurrentPanel() { return getCurrentTab(); }
	public void draw(Graphics g) { paint(g); }
}
