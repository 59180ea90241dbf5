/*
 * Contract for an object that can refresh and expose a ResultList panel together with the Vector
 * of its items.
 */
package vn.com.garvador.bigone;

import app.album.ResultList;

import java.util.Vector;

public interface ListProvider {
	public void refresh ();

	public ResultList getPanel ();
	
	public Vector getItems();
}
