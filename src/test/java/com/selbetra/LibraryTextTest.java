/*
 * Plain JVM tests, with no Robolectric runner, of the library's text helpers. They cover DeBase64
 * applied n times, WebBasem's encoding, and TimeUtil's date labels, checked against calendars
 * built from the current time.
 */
package com.selbetra;

import static java.util.Calendar.*;
import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class LibraryTextTest {
	// 3
	@Test
	public void base64RunsNTimes() {
		DeBase64 b = new DeBase64();
		// n is the number of Base64 rounds: two rounds out and two back return "ab", and n 0
		// leaves the text unchanged both ways.
		assertEquals("WVdJPQ==", b.encode("ab", 2));
		assertEquals("ab", b.decode("WVdJPQ==", 2));
		assertEquals("销售", b.decode(b.encode("销售", 1), 1));
		assertEquals("ab", b.encode("ab", 0));
		assertEquals("YWI=", b.decode("YWI=", 0));
	}

	@Test
	public void webbaseEncodeComesBack() {
		String text = "sid1=A1001&device=ad";
		String r = WebBasem.getWebbase_encode(text);
		// The last n characters are moved back to the front, with n = ceil((length − 1) / 8); a
		// 41-character result gives n = 5.
		int n = (int) Math.ceil((r.length() - 1) / 8.0);
		String padded = r.substring(r.length() - n) + r.substring(0, r.length() - n);
		// Once rotated back, three digits or capitals sit on each side of one round of Base64 of
		// the text.
		assertTrue(padded.matches("[0-9A-Z]{3}.+[0-9A-Z]{3}"));
		assertEquals(text, new DeBase64().decode(padded.substring(3, padded.length() - 3), 1));
	}

	// 4
	@Test
	public void timeShapes() {
		Calendar c = getInstance();
		int d = c.get(DAY_OF_MONTH), m = c.get(MONTH);
		c.add(YEAR, -1);
		assertEquals(date(c), at(c));
		c = getInstance();
		c.set(DAY_OF_MONTH, 1);
		// First of the month, two months back, or two ahead before March, so the label must be the
		// full date without zero padding.
		c.add(MONTH, m >= 2 ? -2 : 2);
		assertEquals(date(c), at(c));
		c = getInstance();
		// Three days away within the same month (d − 3 stays at 1 or more, d + 3 at 6 or less)
		// gives "M月d日 " with a trailing space.
		c.set(DAY_OF_MONTH, d > 3 ? d - 3 : d + 3);
		assertEquals((m + 1) + "月" + c.get(DAY_OF_MONTH) + "日 ", at(c));
		c.set(DAY_OF_MONTH, d > 1 ? d - 1 : 2);
		assertEquals("昨天 ", at(c));
		c = getInstance();
		c.add(MONTH, -1); // a month ago, same day
		// A month back falls in the previous year only in January, giving the full date; otherwise
		// the label is the previous month's number. The day is read back because add may clamp it.
		assertEquals(m > 0 ? (m + "月" + c.get(DAY_OF_MONTH) + "日 ") : date(c), at(c));
		// A date with slashes does not match the format getTime parses, so it gives null.
		assertNull(new TimeUtil().getTime("2024/03/05 08:00"));
	}

	private static String at(Calendar c) {
		// Formats the calendar in the yyyy-MM-dd HH:mm:ss form that getTime expects.
		return new TimeUtil().getTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
	}

	private static String date(Calendar c) {
		return c.get(YEAR) + "-" + (c.get(MONTH) + 1) + "-" + c.get(DAY_OF_MONTH);
	}
}
