/*
 * Builds one shared account menu screen for a given user and turns menu choices into requests for
 * other screens. getInstance creates the screen on first use, and resetInstance or clears drop it.
 * open must run before any selection or refreshAvatar, since it stores the user id, name and
 * relation and fills the menu that onSelect dispatches on. Loading the class registers index 0
 * with Static, whose case 0 calls back into cinitclone and clears here.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UserMenuScreen extends vn.com.garvador.bigone.aq
{

	private String userName;
	private int relation;
	private static UserMenuScreen instance;
	private aw menu;
	private Vector menuItems;
	private Vector history;

	public UserMenuScreen()
	{
		s = 27;
		menu = new aw(d(), e() - 41, vn.com.garvador.bigone.p.a_8);
		menu.c(0, 20);
		menuItems = new Vector();
		history = new Vector();
		a(menu);
		c_2 = new ci(vn.com.garvador.bigone.p.a_17, 5, vn.com.garvador.bigone.p.a_8);
		c_2.a(0, "Màn hình chính", false);
		c_2.c_2();
		c("Tài khoản");
	}

	public static UserMenuScreen getInstance()
	{
		if(instance == null)
			instance = new UserMenuScreen();
		return instance;
	}

	public static void resetInstance()
	{
		instance = null;
	}

	public final void paint(Graphics g)
	{
		k(g);
		menu.a(g);
		j(g);
		n(g);
		p(g);
		q(g);
		r(g);
		i(g);
	}

	protected final void onSelect()
	{
		switch(menu.b_4())
		{
		case 0:
			// Choice 0 does nothing when relation equals the d_3 value.
			if(relation != vn.com.garvador.bigone.p.d_3)
			{
				do_.a().a(this);
				do_.a();
				do_.a(relation, t_2, null, (byte)0, false, null, (byte)1);
			}
			break;

		case 1:
			vn.com.garvador.bigone.x x1;
			(x1 = vn.com.garvador.bigone.x.a()).a(instance);
			x1.f(0);
			vn.com.garvador.bigone.p.a(this, 18, true, new Object[] {
				new Integer(t_2)
			});
			break;

		case 2:
			eg eg1;
			(eg1 = eg.a()).a(this);
			eg.a().a_16 = 1;
			vn.com.garvador.bigone.p.a(this, 61, true, new Object[] {
				new Integer(t_2), new Integer(0), new Byte((byte)1), new Integer(-1)
			});
			break;

		case 3:
			dp.a().a(this);
			vn.com.garvador.bigone.p.a(this, 79, true, new Object[] {
				new Integer(t_2), new Integer(0)
			});
			break;

		case 4:
			dg.a().a(this);
			vn.com.garvador.bigone.p.a(this, 71, true, new Object[] {
				new Integer(t_2), new Integer(0)
			});
			break;

		case 5:
			cq cq1;
			(cq1 = cq.a()).a(t_2, userName, "", (byte)0);
			cq1.a(this);
			vn.com.garvador.bigone.p.a(cq1, s);
			break;
		}
	}

	protected final void onHide()
	{
	}

	public final void onBack()
	{
		if(!b())
			a(1, 1, 1, "Menu", "Trở về", "Chọn");
		else
			super.onBack();
	}

	public final void open(int i, String s1, int j, String s2, byte byte0, String s3)
	{
		t_2 = i;
		userName = s1;
		relation = j;
		// Cleared first so that a repeated open replaces the items instead of adding to them; the
		// user entry is always element 0, which refreshAvatar relies on.
		menuItems.removeAllElements();
		menuItems.addElement(new cd(i, s1, s3, j));
		menuItems.addElement(new as("Thông tin cá nhân", vn.com.garvador.bigone.p.a_17, 1, true));
		menuItems.addElement(new as("Xem tường", vn.com.garvador.bigone.p.a_17, 2, true));
		menuItems.addElement(new as("Xem album", vn.com.garvador.bigone.p.a_17, 3, true));
		menuItems.addElement(new as("Bạn bè", vn.com.garvador.bigone.p.a_17, 4, true));
		// Messaging is only offered for other users
		if(i != vn.com.garvador.bigone.p.a_4.a)
			menuItems.addElement(new as((new StringBuffer()).append("Gửi tin nhắn tới ").append(s1).toString(), vn.com.garvador.bigone.p.a_17, 5, true));
		menu.a(menuItems);
		menu.a_4(0);
		menu.c_2();
	}

	/**
	 * Needs open to have run first: with an empty item list, elementAt(0) throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void refreshAvatar()
	{
		((cd)menuItems.elementAt(0)).a_5().a((Image)null);
	}

	public final void pushScreen(vn.com.garvador.bigone.aq aq1)
	{
		super.pushScreen(aq1);
		// A dg screen is logged as a new cp object built from its t_2 and a_6() values, not as the
		// screen itself, while any other screen is logged directly.
		if(aq1 instanceof dg)
		{
			dg dg1;
			history.addElement(new cp(this, (dg1 = (dg)aq1).t_2, dg1.a_6()));
		} else
		{
			history.addElement(aq1);
		}
	}

	protected final void onSoftKey(int i)
	{
		switch(i)
		{
		case 0:
			k.a().b(2);
			break;
		}
	}

	public final Object[] getArgs()
	{
		return new Object[] {
			new Integer(t_2)
		};
	}

	public final void launch(Object aobj[])
	{
		dm.a_2 = true;
		vn.com.garvador.bigone.p.a(this, 69, true, aobj);
	}

	public static void cinitclone()
	{
	}

	public static void clears()
	{
		// Same effect as resetInstance; Static.clears reaches it through index 0.
		instance = null;
	}

	static 
	{
		// Index 0 must match the case number that Static uses for this class in both of its
		// switches.
		Static.regClass(0);
		cinitclone();
	}
}
