package lib;

/**
 * The MIDP canvas the application draws on. The game canvas and the camera viewfinder extend it.
 */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {
}
