/*
 * Italian grouping with '.' and decimal ','; 1234567.891 is cut to two places, and the percent
 * pattern multiplies 0.25 by 100, giving 25.00 %.
 */
package it.norvitra.lib.bigdecimal.text;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class BigDecimalFormatTest {

	@Test
	public void numberIsFormattedAndParsedBack() throws Exception {
		BigDecimalFormat it = new BigDecimalFormat("#,##0.00", Locale.ITALY);
		assertEquals("1.234.567,89", it.format(new java.math.BigDecimal("1234567.891")));
		assertEquals(new java.math.BigDecimal("1234567.89"), it.parse("1.234.567,89"));
		assertEquals("25.00 %", new BigDecimalFormat("##0.00 %", Locale.ENGLISH).format(new it.norvitra.lib.bigdecimal.BigDecimal("0.25")));
	}
}
