package vn.com.garvador.bigone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DialogScreenTest {

    /** The newest box takes the keys; "no" to a question (22 delete feed) does nothing else. */
    @Test
    public void newestBoxAnswersFirstAndNoDoesNotAct() {
        DialogScreen.closeAll();
        DialogScreen.show(-1, "info", null);
        DialogScreen.show(22, "B\u1EA1n c\u00F3 \u0111\u1ED3ng \u00FD x\u00F3a feed?", null);
        assertTrue(DialogScreen.handleKey(-202));
        assertTrue(DialogScreen.isOpen());
        assertTrue(DialogScreen.handleKey(-202));
        assertFalse(DialogScreen.isOpen());
        assertFalse(DialogScreen.handleKey(-201));
    }
}
