package lib;

import javax.microedition.midlet.MIDlet;

/**
 * Access to the MIDP display of a MIDlet.
 */
public final class Display {

    private Display() {
    }

    /** Returns the display of the given MIDlet, on which setCurrent shows a screen. */
    public static javax.microedition.lcdui.Display getDisplay(MIDlet midlet) {
        return javax.microedition.lcdui.Display.getDisplay(midlet);
    }
}
