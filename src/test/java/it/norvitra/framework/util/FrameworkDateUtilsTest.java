/*
 * Checks Easter detection, the refused year and a time-zone shift in FrameworkDateUtils.
 */
package it.norvitra.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class FrameworkDateUtilsTest {

	/**
	 * Months are zero-based Calendar constants, and the 15:30 time makes each date check use a
	 * moment other than midnight.
	 */
	private static Date day(int year, int month, int dayOfMonth) {
		return new GregorianCalendar(year, month, dayOfMonth, 15, 30).getTime();
	}

	@Test
	public void easterAndEasterMondayFollowTheCalendar() throws Exception {
		// 2024: 31 March (March case); 2019: 21 April (April case); 1981: 19 April (the 26 April rule)
		assertTrue(FrameworkDateUtils.isEaster(day(2024, Calendar.MARCH, 31)));
		// Easter Monday after 31 March falls in the next month.
		assertTrue(FrameworkDateUtils.isEasterMonday(day(2024, Calendar.APRIL, 1)));
		assertTrue(FrameworkDateUtils.isEaster(day(2019, Calendar.APRIL, 21)));
		assertTrue(FrameworkDateUtils.isEaster(day(1981, Calendar.APRIL, 19)));
		// The Monday after Easter is not Easter itself.
		assertFalse(FrameworkDateUtils.isEaster(day(2024, Calendar.APRIL, 1)));
	}

	@Test(expected = FrameworkDateUtils.YearOutOfRangeException.class)
	public void yearOutsideTheTableIsRefused() throws Exception {
		FrameworkDateUtils.findEaster(2500);
	}

	@Test
	public void timeZoneShiftCountsSummerTime() {
		Date noonUtc = new Date(1720008000000L); // 2024-07-03 12:00 UTC
		Date rome = FrameworkDateUtils.convertTimeZone(noonUtc, TimeZone.getTimeZone("UTC"), TimeZone.getTimeZone("Europe/Rome"));
		// Rome keeps summer time in July at UTC+2, so the shift is 2 × 3600 × 1000 = 7,200,000 ms.
		assertEquals(2L * 3600 * 1000, rome.getTime() - noonUtc.getTime());
	}
}
