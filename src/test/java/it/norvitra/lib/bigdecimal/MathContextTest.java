/*
 * Checks rounding through MathContext digits and modes. 2.345 to 3 digits is 2.34 under half-even,
 * because 4 is even, and 2.35 under half-up. 1/3 to 5 digits is 0.33333, and 123456 to 3 digits
 * prints as 1.23E+5.
 */
package it.norvitra.lib.bigdecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import it.norvitra.lib.bigdecimal.text.BigDecimalFormat;

import java.util.Locale;

import org.junit.Test;

public class MathContextTest {

	@Test
	public void contextDigitsAndRoundingModeRoundTheResult() {
		BigDecimal v = new BigDecimal("2.345");
		assertEquals("2.34", v.round(new MathContext(3, MathContext.PLAIN, false, BigDecimal.ROUND_HALF_EVEN)).toString());
		assertEquals("2.35", v.round(new MathContext(3, MathContext.PLAIN, false, BigDecimal.ROUND_HALF_UP)).toString());
		assertEquals("0.33333", BigDecimal.ONE.divide(new BigDecimal(3), new MathContext(5)).toString());
		assertEquals("1.23E+5", new BigDecimal("123456").plus(new MathContext(3)).toString());
		try {
			// The sum 2.2345 has more than 3 digits and lostDigits is true, so rounding must throw
			// instead of dropping digits.
			new BigDecimal("1.2345").add(BigDecimal.ONE, new MathContext(3, MathContext.PLAIN, true, BigDecimal.ROUND_HALF_UP));
			fail("lost digits not reported");
		} catch (ArithmeticException expected) {
		}
		try {
			// The int here is read as a rounding mode, and 9 is not one of them.
			BigDecimal.ONE.divide(new BigDecimal(3), 9);
			fail("unknown rounding mode accepted");
		} catch (IllegalArgumentException expected) {
		}
		BigDecimalFormat format = new BigDecimalFormat("0.00", Locale.ENGLISH);
		format.setRoundingMode(BigDecimal.ROUND_DOWN);
		assertEquals(BigDecimal.ROUND_DOWN, format.getRoundingMode());
		// ROUND_DOWN truncates 1.239 to 1.23 where half-up would give 1.24.
		assertEquals("1.23", format.format(new BigDecimal("1.239")));
	}
}
