/*
 * A Vector subclass that adds no fields or methods of its own.
 */
package app.album;

import java.util.Vector;

public final class ObjectList extends Vector {
}
