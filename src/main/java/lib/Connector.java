package lib;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Opens Generic Connection Framework connections (sockets, files).
 */
public final class Connector {

    private Connector() {
    }

    /** Opens url with the given access mode (1 read, 2 write, 3 read and write). */
    public static Connection open(String url, int mode) throws IOException {
        return javax.microedition.io.Connector.open(url, mode);
    }

    /** Opens url with the given access mode; timeouts asks for timeout exceptions. */
    public static Connection open(String url, int mode, boolean timeouts) throws IOException {
        return javax.microedition.io.Connector.open(url, mode, timeouts);
    }
}
