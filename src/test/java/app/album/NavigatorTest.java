/*
 * Checks that Navigator.formatTime shows a time as day/month/year hours:minutes in the default
 * zone, pinned to GMT and restored in finally.
 */
package app.album;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

public class NavigatorTest {

    @Test
    public void serverTimesShowAsLocalDayAndMinute() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        try {
            assertEquals("01/01/1970 00:00", Navigator.formatTime(0));
            // One billion gives 9 September 2001 01:46 GMT, so the argument counts seconds; as
            // milliseconds it would fall in January 1970.
            assertEquals("09/09/2001 01:46", Navigator.formatTime(1000000000));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
