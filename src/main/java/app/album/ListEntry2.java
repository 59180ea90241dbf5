/*
 * Holds one labelled entry with a bitmap, a visibility flag and two row indices that start at -1
 * until set. Package code reads and sets the private fields through the static helpers, and each
 * setter returns the value it stores.
 */
package app.album;

import vn.com.garvador.bigone.AppMain;

public final class ListEntry2 {

    private String label;
    private Bitmap source;
    private boolean visible;
    private int selectedRow;
    private int rowIndex;

    public ListEntry2(GuildInfo2 parent, String label, Bitmap src) {
        this.label = label;
        this.source = src;
        visible = true;
        selectedRow = -1;
        rowIndex = -1;
    }

    public Bitmap getSource() {
        return source;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Width is the label's width in the app font plus 14 pixels.
     */
    public int measureWidth() {
        return AppMain.font.stringWidth(label) + 14;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Returns its argument, so a caller can store and use the value in one expression.
     */
    static int setSelectedRow(ListEntry2 entry, int selectedRow) {
        entry.selectedRow = selectedRow;
        return selectedRow;
    }

    static int setRowIndex(ListEntry2 entry, int rowIndex) {
        entry.rowIndex = rowIndex;
        return rowIndex;
    }

    static String labelOf(ListEntry2 entry) {
        return entry.label;
    }

    static int selectedRowOf(ListEntry2 entry) {
        return entry.selectedRow;
    }

    static int rowIndexOf(ListEntry2 entry) {
        return entry.rowIndex;
    }
}
