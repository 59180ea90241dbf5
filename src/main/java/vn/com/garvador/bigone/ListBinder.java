package vn.com.garvador.bigone;

import app.album.GuildInfo;
import app.album.ResultList;

import java.util.Vector;

/**
 * Puts the player rows of reply 4101 into a listing screen: its entry vector and its list panel.
 * Screens that do not list players (not a ListProvider) are left as they are.
 */
public final class ListBinder {

    private ListBinder() {
    }

    public static void bind(Object screen, GuildInfo[] rows) {
        if (!(screen instanceof ListProvider)) {
            return;
        }
        ListProvider provider = (ListProvider) screen;
        Vector items = provider.getItems();
        items.removeAllElements();
        for (int i = 0; i < rows.length; i++) {
            items.addElement(new SearchEntry(rows[i]));
        }
        ResultList panel = provider.getPanel();
        panel.setItems(items);
        panel.setSelectedIndex(items.size() > 0 ? 0 : -1);
        panel.refresh();
        AppMain.repaint();
    }
}
