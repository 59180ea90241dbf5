package app.album;

/**
 * Told by a GuildInfo2 tab pane when another tab is shown.
 */
public interface TabListener {
	void onTabChanged(int index);
}
