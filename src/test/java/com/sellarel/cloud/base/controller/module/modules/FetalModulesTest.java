/*
 * Checks that FetalHeartModule and FetalMovementModule agree on their static helpers. These format
 * seconds as hours, minutes and seconds, count gestation days between two calendars, move a due
 * date back, and parse date strings. Some tests change the default time zone. tearDown restores
 * the zone saved when the test object was built, so later tests see the usual zone.
 */
package com.sellarel.cloud.base.controller.module.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FetalModulesTest {

	private final TimeZone	zone	= TimeZone.getDefault();

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void secondsAreShownAsClockTime() {
		// Both modules must render the same text for every sample, including values past one day.
		for (int seconds : new int[] { 0, 59, 60, 3599, 3725, 86399, 90061 }) {
			String shown = FetalHeartModule.getDisplayTextFromSecond(seconds);
			assertEquals(shown, FetalMovementModule.getDisplayTextFromSecond(seconds));
		}
		assertEquals("01:02:05", FetalHeartModule.getDisplayTextFromSecond(3725));
		// 90061 seconds is 25 h 1 min 1 s, and the expected text shows hour 01, so hours wrap at a
		// day.
		assertEquals("01:01:01", FetalHeartModule.getDisplayTextFromSecond(90061));
		assertEquals("00:59:59", FetalMovementModule.getDisplayTextFromSecond(3599));
		// A negative count is neither padded nor split; it ends up in the seconds field as it is.
		assertEquals("00:00:-5", FetalHeartModule.getDisplayTextFromSecond(-5));
		// unitFormat pads a single digit to two and leaves longer numbers alone.
		assertEquals("07", FetalMovementModule.unitFormat(7));
		assertEquals("123", FetalHeartModule.unitFormat(123));
	}

	@Test
	public void gestationDays() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Calendar start = new GregorianCalendar(2016, Calendar.MARCH, 1);
		// Ten days after the start gives 11, so the start day counts as day 1; an end before the
		// start gives -1.
		assertEquals(11, FetalHeartModule.nowGestDay(start, new GregorianCalendar(2016, Calendar.MARCH, 11)));
		assertEquals(11, FetalMovementModule.nowGestDay(start, new GregorianCalendar(2016, Calendar.MARCH, 11)));
		assertEquals(-1, FetalHeartModule.nowGestDay(start, new GregorianCalendar(2016, Calendar.FEBRUARY, 1)));
		assertEquals(-1, FetalMovementModule.nowGestDay(start, new GregorianCalendar(2016, Calendar.FEBRUARY, 1)));
		Calendar yearBefore = new GregorianCalendar(2015, Calendar.MARCH, 1);
		// The span crosses a leap day: 366 days to the same day a year on, plus 10, plus 1, gives
		// 377.
		assertEquals(377, FetalHeartModule.nowGestDay(yearBefore, new GregorianCalendar(2016, Calendar.MARCH, 11)));
		assertEquals(377, FetalMovementModule.nowGestDay(yearBefore, new GregorianCalendar(2016, Calendar.MARCH, 11)));
		// West of UTC, and over the day the clocks go forward.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		start = new GregorianCalendar(2016, Calendar.MARCH, 1);
		// Twenty days on gives 21 even though this span is an hour short of twenty full days.
		assertEquals(21, FetalHeartModule.nowGestDay(start, new GregorianCalendar(2016, Calendar.MARCH, 21)));
		assertEquals(21, FetalMovementModule.nowGestDay(start, new GregorianCalendar(2016, Calendar.MARCH, 21)));
	}

	@Test
	public void confinementAndDates() {
		Calendar due = new GregorianCalendar(2016, Calendar.MARCH, 10);
		// dateConfinement changes the given calendar itself and returns it, so due holds the
		// result afterwards.
		assertSame(due, FetalHeartModule.dateConfinement(due));
		// The expected result lies nine months and seven days before the given date.
		assertEquals(new GregorianCalendar(2015, Calendar.JUNE, 3).getTimeInMillis(), due.getTimeInMillis());
		assertEquals(new GregorianCalendar(2015, Calendar.JUNE, 3).getTimeInMillis(),
				FetalMovementModule.dateConfinement(new GregorianCalendar(2016, Calendar.MARCH, 10)).getTimeInMillis());
		// Compared in whole seconds, so milliseconds left over in either calendar don't matter.
		assertEquals(new GregorianCalendar(2016, Calendar.MARCH, 10).getTimeInMillis() / 1000,
				FetalHeartModule.paseDate("2016-03-10").getTimeInMillis() / 1000);
		assertEquals(new GregorianCalendar(2016, Calendar.MARCH, 10).getTimeInMillis() / 1000,
				FetalMovementModule.paseDate("2016-03-10").getTimeInMillis() / 1000);
		// A string in another format gives null instead of throwing.
		assertNull(FetalHeartModule.paseDate("10.03.2016"));
		assertNull(FetalMovementModule.paseDate("10.03.2016"));
	}
}
