/*
 * Keeps a list of id and text items with one current index, and shows the current item as a
 * single-line selector that cycles through the list. Keys and pointer taps move the index with
 * wrap-around and set a changed flag, which a caller reads through isChanged and clears through
 * resetChanged. Painting draws only the current item's text, inside a box placed by anchor bits.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ChoiceBar extends bs
{

	private Vector items;
	private int index;
	private boolean changed;

	public ChoiceBar(int i, int j)
	{
		m = i;
		n = 18;
		c = true;
		d = true;
		// Starts before the first item, so setCurrent or setIndex must give a valid index before
		// painting or calling getCurrentValue; a call to next moves it to 0.
		index = -1;
		items = new Vector();
		changed = false;
	}

	public final void clear()
	{
		items.removeAllElements();
	}

	public final void addItem(int i, String s)
	{
		ChoiceItem item = new ChoiceItem(this, i, s);
		items.addElement(item);
	}

	public final void setCurrent(int i)
	{
		index = i;
	}

	public final void next()
	{
		index++;
		// Wraps past the last item: with three items, index 2 becomes 3, which equals the size, so
		// the index returns to 0.
		if(index == items.size())
			index = 0;
		changed = true;
	}

	public final int getCurrentValue()
	{
		return ChoiceItem.getId((ChoiceItem)items.elementAt(index));
	}

	public final int size()
	{
		return items.size();
	}

	private void draw(Graphics graphics, int i, int j, int k, boolean flag)
	{
		if(!e)
			return;
		int l = i;
		int i1 = j;
		// Anchor bits shift the box away from the given point: bit 1 centres it, so i = 100 and m
		// = 90 give a left edge of 55, while bit 8 puts the point on the right edge.
		if((k & 1) > 0)
			l = i - (m >> 1);
		else
		if((k & 8) > 0)
			l = i - m;
		if((k & 2) > 0)
			i1 = j - (n >> 1);
		else
		if((k & 0x20) > 0)
			i1 = j - n;
		if(!flag)
			g.a(graphics, l, i1, vn.com.garvador.bigone.p.u, m, 3, 3);
		else
			g.a(graphics, l, i1, vn.com.garvador.bigone.p.w, m, 3, 3);
		vn.com.garvador.bigone.p.b_4.a(graphics, ChoiceItem.getText((ChoiceItem)items.elementAt(index)), l + (m >> 1), i1 + (n >> 1), 3);
		graphics.drawImage(vn.com.garvador.bigone.p.E, l + 1, i1 + (n >> 1), 6);
		graphics.drawImage(vn.com.garvador.bigone.p.D, l + m - 1, i1 + (n >> 1), 10);
	}

	public final void paint(Graphics g)
	{
		draw(g, k, l, o, b);
	}

	public final void paint(Graphics g, int i, int j)
	{
		draw(g, k + i, l + j, o, b);
	}

	public final void setActive(boolean flag)
	{
		e = flag;
		c = flag;
		d = flag;
	}

	public final boolean handleKey(int i)
	{
		switch(i)
		{
		case 223:
			index--;
			// Stepping back from the first item wraps to the last one, the mirror of next.
			if(index < 0)
				index = items.size() - 1;
			changed = true;
			vn.com.garvador.bigone.p.i();
			return true;

		case 224:
		case -203:
			next();
			vn.com.garvador.bigone.p.i();
			return true;
		}
		return false;
	}

	// Left third steps back, middle and right thirds step forward
	public final int handlePointer(int i, int j)
	{
		// Each zone is m / 3 wide; for example, m = 90 gives zones starting at k, k + 30 and k +
		// 60. The method returns -1 when no zone is hit.
		// The zones lie in the box the anchor bits place, where draw draws it.
		int x0 = (o & 1) > 0 ? k - (m >> 1) : (o & 8) > 0 ? k - m : k;
		int y0 = (o & 2) > 0 ? l - (n >> 1) : (o & 0x20) > 0 ? l - n : l;
		if(g.a(i, j, x0, y0, m / 3, n))
		{
			handleKey(223);
			return 0;
		}
		if(g.a(i, j, x0 + m / 3, y0, m / 3, n))
		{
			handleKey(-203);
			return 0;
		}
		if(g.a(i, j, x0 + (2 * m) / 3, y0, m / 3, n))
		{
			handleKey(224);
			return 0;
		} else
		{
			return -1;
		}
	}

	public final void resetChanged(boolean flag)
	{
		changed = false;
	}

	public final boolean isChanged()
	{
		return changed;
	}

	public final void setIndex(int i)
	{
		index = i;
	}
}
