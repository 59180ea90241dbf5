/*
 * Checks that UserActions.parseAmount accepts padded digits up to ten million and returns 0 for
 * zero, larger amounts or non-numeric text.
 */
package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UserActionsTest {

    @Test
    public void transferAmountMustBeOneToTenMillion() {
        assertEquals(5000, UserActions.parseAmount(" 5000 "));
        assertEquals(10000000, UserActions.parseAmount("10000000"));
        assertEquals(0, UserActions.parseAmount("0"));
        // One past the cap, 10000001, gives 0, the same result as unparsable input.
        assertEquals(0, UserActions.parseAmount("10000001"));
        assertEquals(0, UserActions.parseAmount("abc"));
    }
}
