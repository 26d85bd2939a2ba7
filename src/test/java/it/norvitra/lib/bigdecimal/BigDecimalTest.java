/*
 * Checks this library's BigDecimal against java.math. Arithmetic strings keep the scale of their
 * operands: multiply gives scale 3+1=4, hence -61.7280. Each int rounding mode from ROUND_UP to
 * ROUND_HALF_EVEN must match RoundingMode.valueOf of the same number on every sample value.
 */
package it.norvitra.lib.bigdecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.RoundingMode;

import org.junit.Test;

public class BigDecimalTest {

	@Test
	public void arithmeticGivesTheExactDecimalResult() {
		BigDecimal a = new BigDecimal("123.456");
		BigDecimal b = new BigDecimal("-0.5");
		assertEquals("122.956", a.add(b).toString());
		assertEquals("123.956", a.subtract(b).toString());
		assertEquals("-61.7280", a.multiply(b).toString());
		assertEquals("-246.91", a.divide(b, 2, BigDecimal.ROUND_HALF_UP).toString());
		assertEquals(1, a.compareTo(b));
		assertEquals(new java.math.BigDecimal("123.456"), a.toBigDecimal());
	}

	@Test
	public void roundingModesMatchTheirJavaMathNames() {
		String[] values = { "2.5", "-2.5", "3.5", "2.45", "-2.41", "1.05", "0.0049" };
		for (int mode = BigDecimal.ROUND_UP; mode <= BigDecimal.ROUND_HALF_EVEN; mode++) {
			for (String v : values) {
				// Rounds away the last digit: for "2.45" the length is 4 and '.' is at 1, so the
				// scale is 4-1-2=1; "0.0049" gives 3.
				int scale = v.length() - v.indexOf('.') - 2;
				String expected = new java.math.BigDecimal(v).setScale(scale, RoundingMode.valueOf(mode)).toString();
				assertEquals(RoundingMode.valueOf(mode) + " " + v, expected, new BigDecimal(v).setScale(scale, mode).toString());
			}
		}
		try {
			// 2.5 at scale 0 needs rounding, so ROUND_UNNECESSARY must throw ArithmeticException.
			new BigDecimal("2.5").setScale(0, BigDecimal.ROUND_UNNECESSARY);
			fail("rounding needed but not refused");
		} catch (ArithmeticException expected) {
		}
	}
}
