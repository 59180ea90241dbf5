/*
 * Mutable record of a key code, a modifier and a display label.
 */
package app.album;

public final class KeyBinding {

    public short code;
    public short modifier;
    public String label;
}
