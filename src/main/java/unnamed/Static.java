/*
 * Maps fixed class indices to the static init and reset methods of the program's classes, and
 * collects the indices that classes register when they load. A class's static block calls regClass
 * with its own index, as UserMenuScreen does with 0, which appends that index to the shared
 * vector. cinitclones and clears take such an index and call the matching class's cinitclone or
 * clears. The same vector is what each Static instance hands to its Stack base. Both switches must
 * use the same index-to-class numbering as the regClass calls, or a reset reaches the wrong class.
 */
package unnamed;

import java.util.Vector;

import teldetec.microedition.lcdui.Database;
import teldetec.microedition.lcdui.TextBoz;
import teldetec.microedition.lcdui.URLEncoder;

import lib.Stack;

public final class Static extends Stack
{

	/**
	 * One vector serves every instance and every registration, holding Integer indices in the
	 * order the classes were loaded; regClass appends without checking, so registering the same
	 * index twice leaves two entries.
	 */
	private static Vector staticvector;

	public Static()
	{
		// Passes the static vector itself to the base constructor; no copy is made here.
		super(staticvector);
	}

	public static void regClass(int i)
	{
		// The index is wrapped in an Integer because a Vector holds only objects.
		staticvector.addElement(new Integer(i));
	}

	// Runs the static initialisation of the class registered under the given index
	public final void cinitclones(int index)
	{
		// Indices outside 0 to 77 match no case, and the call returns without doing anything.
		switch(index)
		{
			// Case numbers here are the indices each class passes to regClass; case 0 is the one
			// UserMenuScreen registers.
			case 0:
				UserMenuScreen.cinitclone();
				return;

			case 1:
				VideoCaptureScreen.cinitclone();
				return;

			case 2:
				ImageViewScreen.cinitclone();
				return;

			case 3:
				ai.cinitclone();
				return;

			case 4:
				ak.cinitclone();
				return;

			// Unqualified ap, ax and az in cases 5 to 7 resolve to this package's classes; the
			// same simple names in cases 55, 61 and 62 are written with their full package so that
			// they reach the other classes.
			case 5:
				ap.cinitclone();
				return;

			case 6:
				ax.cinitclone();
				return;

			case 7:
				az.cinitclone();
				return;

			case 8:
				bc.cinitclone();
				return;

			case 9:
				bi.cinitclone();
				return;

			case 10:
				bj.cinitclone();
				return;

			case 11:
				bl.cinitclone();
				return;

			case 12:
				bq.cinitclone();
				return;

			case 13:
				bu.cinitclone();
				return;

			case 14:
				bw.cinitclone();
				return;

			case 15:
				ch.cinitclone();
				return;

			case 16:
				cm.cinitclone();
				return;

			case 17:
				cn.cinitclone();
				return;

			case 18:
				cq.cinitclone();
				return;

			case 19:
				GuildEditScreen.cinitclone();
				return;

			// Each case returns at once, so no call falls through into the next class's
			// initialiser.
			case 20:
				RookPiece.cinitclone();
				return;

			case 21:
				cx.cinitclone();
				return;

			case 22:
				cy.cinitclone();
				return;

			case 23:
				PawnPiece.cinitclone();
				return;

			case 24:
				de.cinitclone();
				return;

			case 25:
				df.cinitclone();
				return;

			case 26:
				dg.cinitclone();
				return;

			case 27:
				dh.cinitclone();
				return;

			case 28:
				dj.cinitclone();
				return;

			case 29:
				dl.cinitclone();
				return;

			case 30:
				dm.cinitclone();
				return;

			case 31:
				do_.cinitclone();
				return;

			case 32:
				dp.cinitclone();
				return;

			case 33:
				dq.cinitclone();
				return;

			case 34:
				dr.cinitclone();
				return;

			case 35:
				du.cinitclone();
				return;

			case 36:
				dv.cinitclone();
				return;

			case 37:
				dx.cinitclone();
				return;

			case 38:
				ec.cinitclone();
				return;

			case 39:
				ef.cinitclone();
				return;

			case 40:
				eg.cinitclone();
				return;

			case 41:
				ei.cinitclone();
				return;

			case 42:
				eo.cinitclone();
				return;

			case 43:
				ep.cinitclone();
				return;

			case 44:
				es.cinitclone();
				return;

			case 45:
				i.cinitclone();
				return;

			case 46:
				k.cinitclone();
				return;

			case 47:
				q.cinitclone();
				return;

			case 48:
				v.cinitclone();
				return;

			case 49:
				y.cinitclone();
				return;

			// Cases 50 to 52 reach classes imported from another package by their simple names.
			case 50:
				Database.cinitclone();
				return;

			case 51:
				TextBoz.cinitclone();
				return;

			case 52:
				URLEncoder.cinitclone();
				return;

			case 53:
				vn.com.garvador.bigone.aj.cinitclone();
				return;

			case 54:
				vn.com.garvador.bigone.ao.cinitclone();
				return;

			// Qualified so that it does not resolve to ap of this package, which case 5 calls.
			case 55:
				vn.com.garvador.bigone.ap.cinitclone();
				return;

			case 56:
				vn.com.garvador.bigone.aq.cinitclone();
				return;

			case 57:
				vn.com.garvador.bigone.ar.cinitclone();
				return;

			case 58:
				vn.com.garvador.bigone.at.cinitclone();
				return;

			case 59:
				vn.com.garvador.bigone.av.cinitclone();
				return;

			case 60:
				vn.com.garvador.bigone.aw.cinitclone();
				return;

			case 61:
				vn.com.garvador.bigone.ax.cinitclone();
				return;

			case 62:
				vn.com.garvador.bigone.az.cinitclone();
				return;

			case 63:
				vn.com.garvador.bigone.b_2.cinitclone();
				return;

			case 64:
				vn.com.garvador.bigone.ba.cinitclone();
				return;

			case 65:
				vn.com.garvador.bigone.bf.cinitclone();
				return;

			case 66:
				vn.com.garvador.bigone.d.cinitclone();
				return;

			case 67:
				vn.com.garvador.bigone.f.cinitclone();
				return;

			case 68:
				vn.com.garvador.bigone.g.cinitclone();
				return;

			case 69:
				vn.com.garvador.bigone.i.cinitclone();
				return;

			case 70:
				vn.com.garvador.bigone.j.cinitclone();
				return;

			case 71:
				vn.com.garvador.bigone.l.cinitclone();
				return;

			case 72:
				vn.com.garvador.bigone.m.cinitclone();
				return;

			case 73:
				vn.com.garvador.bigone.p.cinitclone();
				return;

			case 74:
				vn.com.garvador.bigone.q.cinitclone();
				return;

			case 75:
				vn.com.garvador.bigone.t.cinitclone();
				return;

			case 76:
				vn.com.garvador.bigone.x.cinitclone();
				return;

			case 77:
				vn.com.garvador.bigone.y.cinitclone();
				return;
		}
	}

	// Resets the static state of the class registered under the given index
	public final void clears(int index)
	{
		// Uses the same index-to-class table as cinitclones: a class that is added needs a case
		// with the same number in both switches, and unknown indices again do nothing.
		switch(index)
		{
			// For UserMenuScreen this drops its cached singleton, so the next getInstance builds a
			// fresh screen.
			case 0:
				UserMenuScreen.clears();
				return;

			case 1:
				VideoCaptureScreen.clears();
				return;

			case 2:
				ImageViewScreen.clears();
				return;

			case 3:
				ai.clears();
				return;

			case 4:
				ak.clears();
				return;

			case 5:
				ap.clears();
				return;

			case 6:
				ax.clears();
				return;

			case 7:
				az.clears();
				return;

			case 8:
				bc.clears();
				return;

			case 9:
				bi.clears();
				return;

			case 10:
				bj.clears();
				return;

			case 11:
				bl.clears();
				return;

			case 12:
				bq.clears();
				return;

			case 13:
				bu.clears();
				return;

			case 14:
				bw.clears();
				return;

			case 15:
				ch.clears();
				return;

			case 16:
				cm.clears();
				return;

			case 17:
				cn.clears();
				return;

			case 18:
				cq.clears();
				return;

			case 19:
				GuildEditScreen.clears();
				return;

			case 20:
				RookPiece.clears();
				return;

			case 21:
				cx.clears();
				return;

			case 22:
				cy.clears();
				return;

			case 23:
				PawnPiece.clears();
				return;

			case 24:
				de.clears();
				return;

			case 25:
				df.clears();
				return;

			case 26:
				dg.clears();
				return;

			case 27:
				dh.clears();
				return;

			case 28:
				dj.clears();
				return;

			case 29:
				dl.clears();
				return;

			case 30:
				dm.clears();
				return;

			case 31:
				do_.clears();
				return;

			case 32:
				dp.clears();
				return;

			case 33:
				dq.clears();
				return;

			case 34:
				dr.clears();
				return;

			case 35:
				du.clears();
				return;

			case 36:
				dv.clears();
				return;

			case 37:
				dx.clears();
				return;

			case 38:
				ec.clears();
				return;

			case 39:
				ef.clears();
				return;

			case 40:
				eg.clears();
				return;

			case 41:
				ei.clears();
				return;

			case 42:
				eo.clears();
				return;

			case 43:
				ep.clears();
				return;

			case 44:
				es.clears();
				return;

			case 45:
				i.clears();
				return;

			case 46:
				k.clears();
				return;

			case 47:
				q.clears();
				return;

			case 48:
				v.clears();
				return;

			case 49:
				y.clears();
				return;

			case 50:
				Database.clears();
				return;

			case 51:
				TextBoz.clears();
				return;

			case 52:
				URLEncoder.clears();
				return;

			// As in cinitclones, cases 55, 61 and 62 must stay fully qualified to avoid this
			// package's classes of the same names.
			case 53:
				vn.com.garvador.bigone.aj.clears();
				return;

			case 54:
				vn.com.garvador.bigone.ao.clears();
				return;

			case 55:
				vn.com.garvador.bigone.ap.clears();
				return;

			case 56:
				vn.com.garvador.bigone.aq.clears();
				return;

			case 57:
				vn.com.garvador.bigone.ar.clears();
				return;

			case 58:
				vn.com.garvador.bigone.at.clears();
				return;

			case 59:
				vn.com.garvador.bigone.av.clears();
				return;

			case 60:
				vn.com.garvador.bigone.aw.clears();
				return;

			case 61:
				vn.com.garvador.bigone.ax.clears();
				return;

			case 62:
				vn.com.garvador.bigone.az.clears();
				return;

			case 63:
				vn.com.garvador.bigone.b_2.clears();
				return;

			case 64:
				vn.com.garvador.bigone.ba.clears();
				return;

			case 65:
				vn.com.garvador.bigone.bf.clears();
				return;

			case 66:
				vn.com.garvador.bigone.d.clears();
				return;

			case 67:
				vn.com.garvador.bigone.f.clears();
				return;

			case 68:
				vn.com.garvador.bigone.g.clears();
				return;

			case 69:
				vn.com.garvador.bigone.i.clears();
				return;

			case 70:
				vn.com.garvador.bigone.j.clears();
				return;

			case 71:
				vn.com.garvador.bigone.l.clears();
				return;

			case 72:
				vn.com.garvador.bigone.m.clears();
				return;

			case 73:
				vn.com.garvador.bigone.p.clears();
				return;

			case 74:
				vn.com.garvador.bigone.q.clears();
				return;

			case 75:
				vn.com.garvador.bigone.t.clears();
				return;

			case 76:
				vn.com.garvador.bigone.x.clears();
				return;

			case 77:
				vn.com.garvador.bigone.y.clears();
				return;
		}
	}

	/**
	 * Runs when Static is first used, which includes the first regClass call from another class's
	 * static block, so the vector exists before anything is appended to it.
	 */
	static 
	{
		staticvector = new Vector();
	}
}
