/*
 * Checks DateTime parsing, formatting, validation and day rolling with the patterns the server
 * uses to name its folders.
 */
package gov.calridor.exchange.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateTimeTest {

	@Test
	public void formatsAsTheServerNamesItsFolders() {
		// STANDARD_DATETIME puts the day first, so 05/12/2026 is 5 December.
		DateTime dt = new DateTime("05/12/2026 09:07:03", DateTime.STANDARD_DATETIME);
		assertEquals("2026-12-05", dt.toString("YYYY-MM-DD"));
		assertEquals("2026-12-05 09:07:03", dt.toString("YYYY-MM-DD HH:mm:ss"));
		assertEquals("05/12/2026", DateTime.format("2026-12-05", "YYYY-MM-DD", DateTime.STANDARD_DATE));
	}

	@Test
	public void validatesDayMonthAndTime() {
		// 2024 is a leap year and 2025 is not, so only the first 29 February is valid.
		assertTrue(DateTime.isValid("29/02/2024 10:00:00", DateTime.STANDARD_DATETIME));
		assertFalse(DateTime.isValid("29/02/2025 10:00:00", DateTime.STANDARD_DATETIME));
		assertFalse(DateTime.isValid("01/13/2025 10:00:00", DateTime.STANDARD_DATETIME));
		assertFalse(DateTime.isValid("01/12/2025 24:00:00", DateTime.STANDARD_DATETIME));
	}

	@Test
	public void readsNoonAndMidnightRefusesDayZeroAndRollsOverMonths() {
		// 12 PM reads as hour 12 and 12 AM as hour 00.
		assertEquals("12:30", DateTime.format("12:30 PM", "hh:mm tt", "HH:mm"));
		assertEquals("00:30", DateTime.format("12:30 AM", "hh:mm tt", "HH:mm"));
		assertFalse(DateTime.isValid("00/12/2025 10:00:00", DateTime.STANDARD_DATETIME));
		assertFalse(DateTime.isValid("01/00/2025 10:00:00", DateTime.STANDARD_DATETIME));
		// Months count from 0 here, so month 1 with day 28 is 28 February 2025.
		DateTime feb = new DateTime(2025, 1, 28, 0, 0, 0);
		assertEquals("31/03/2025", feb.rollDate(feb, 31).toString(DateTime.STANDARD_DATE));
		// From 28 February, 306 days reach 31 December 2025, so 307 days land on 1 January 2026.
		assertEquals("01/01/2026", feb.rollDate(feb, 307).toString(DateTime.STANDARD_DATE));
	}
}
