/*
 * Copies an AlbumScreen's state into plain fields: the selected item's position in its list (-1 if
 * it is not there), getCount(), each item's image id in order, and targetId. Every list element
 * must be a BorderedImage, or the cast fails.
 */
package app.album;

import java.util.Vector;

public final class Snapshot {
    public int kind;
    public int level;
    public int[] scores;
    public int turn;

    public Snapshot(AlbumScreen screen) {
        kind = screen.getItems().indexOf(screen.getSelectedItem());
        level = screen.getCount();
        Vector vector = screen.getItems();
        int count = vector.size();
        scores = new int[count];
        for (int i = 0; i < count; ++i) {
            BorderedImage borderedImage = (BorderedImage)vector.elementAt(i);
            scores[i] = borderedImage.getImageId();
        }
        turn = screen.targetId;
    }
}
