package app.album;

/**
 * Told by a list or grid when its selection moves.
 */
public interface ListListener {
	void onSelectionChanged(int index);
}
