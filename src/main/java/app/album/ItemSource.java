/*
 * Contract for a list row holding several items: their count, the selected position, the current
 * bitmap, and the row's own layout.
 */
package app.album;

public interface ItemSource extends ListItem {

    int getCount();

    boolean canApply(boolean nextItem, boolean previousItem);

    int getSelectedIndex();

    Bitmap getCurrentItem();

    int layoutItem(int topOffset, int rightOffset, int maxWidth, int maxHeight,
            int orientation);
}
