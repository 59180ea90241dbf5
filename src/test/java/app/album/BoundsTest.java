/*
 * Checks the input rules and number formatting of Bounds. Nicks must be plain characters within a
 * length range, phone numbers digits with an optional leading plus, and formatted numbers split
 * into groups of three digits.
 */
package app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoundsTest {

	@Test
	public void nickHas4To20PlainCharacters() {
		assertTrue(Bounds.isValidNick("tester1"));
		assertFalse(Bounds.isValidNick("ab"));
		assertFalse(Bounds.isValidNick("a b!"));
		// Twenty-one characters, one past the upper bound the test name gives.
		assertFalse(Bounds.isValidNick("abcdefghijklmnopqrstu"));
	}

	@Test
	public void phoneNumberIsDigitsOnly() {
		assertTrue(Bounds.isPhoneNumber("0912345678"));
		assertTrue(Bounds.isPhoneNumber("+84912345678"));
		assertFalse(Bounds.isPhoneNumber("09123abc78"));
		// Only digits, yet still refused, so a minimum length applies besides the digit rule.
		assertFalse(Bounds.isPhoneNumber("123"));
	}

	@Test
	public void formatGroupsThousands() {
		assertEquals("1.234.567", Bounds.format(1234567, '.'));
		// Below 1000 no separator is put in.
		assertEquals("999", Bounds.format(999, '.'));
	}
}
