/*
 * JUnit tests that drive SPETestJExit.Type7_Checks the way a host would, with a delimiter string
 * and a whole transaction, then compare the returned text or null. Helpers build transactions from
 * an ST header, repeated and extra segments and an SE trailer, and read the plain log named for
 * today's date from the working directory. Several tests turn on LogActions and LogType so that
 * the exit writes logs.
 */
package com.ibm.dtx.SPET7jexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Type7_Checks as the host calls it. Surefire runs in target/, where the logs are written.
 */
public class SPETestJExitTest {

	/**
	 * Element, repeat and sub-element delimiters, then the segment delimiter ~, which matches how
	 * trx joins segments.
	 */
	static final String DELIMS = "*^:~";

	/** ST, count copies of repeated, the given segments, then SE, joined with ~. */
	static String trx(String id, String repeated, int count, String... segments) {
		List<String> all = new ArrayList<String>();
		all.add("ST*HDR*" + id + "*0001");
		for (int ii = 0; ii < count; ii++) all.add(repeated);
		for (String s : segments) all.add(s);
		// SE counts itself, so with ST, 100 repeats and no extra segments, all.size() is 101 and
		// SE carries 102.
		all.add("SE*HDR*" + (all.size() + 1) + "*0001");
		return String.join("~", all);
	}

	static String check(String delims, String data) {
		return new SPETestJExit().Type7_Checks(delims, data);
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	static String plainLog() throws Exception {
		// The log is looked up by today's date, so it must be read on the same day the exit wrote
		// it.
		return read(new File("SPETestJExit_logging_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt"));
	}

	// J1: EQ segments and EQ01 repeats together may reach 99.
	static final String EQ = "EQ*2110C*30";

	@Test
	public void eqWithinLimitCountsRepeats() {
		// ST is position 1 and the 97 plain EQ segments each give one EQ01 occurrence. The last EQ
		// has two repeats, so the total is 97 + 2 = 99, which is exactly at the limit.
		assertEquals("SPETestJExit::Type7_Checks::X279A1_T270_Checks::Returning NO ERRORS",
			check(DELIMS, trx("270", EQ, 97, "EQ*2110C*1^2")));
	}

	@Test
	public void eqSegmentOverLimit() {
		// ST is position 1, so the hundredth EQ is position 101, the first one past the limit. It
		// is a segment error with no element detail.
		String err = check(DELIMS, trx("270", EQ, 100));
		assertTrue(err, err.contains("<SEGMENT_NAME>EQ</SEGMENT_NAME><SEGMENT_POSITION>101</SEGMENT_POSITION>"
			+ "<SEGMENT_LOOPID>2110C</SEGMENT_LOOPID><SEGMENT_ERROR_CODE>4</SEGMENT_ERROR_CODE>"
			+ "<ERROR_MESSAGE>EQ segment repeats must not exceed 99.</ERROR_MESSAGE></SEGMENT_ERROR></USER_ERROR>"));
		assertFalse(err, err.contains("ELEMENT_ERROR"));
	}

	@Test
	public void eqRepeatOverLimit() {
		// 97 EQ segments, then one whose third EQ01 repeat is occurrence 100
		String err = check(DELIMS, trx("270", EQ, 97, "EQ*2110C*1^2^3^4^5"));
		// ST and the 97 EQs fill positions 1 to 98, so the repeating EQ is position 99. Its
		// repeats 1 and 2 bring the count to 99, and repeat 3 is occurrence 100.
		assertTrue(err, err.contains("<SEGMENT_POSITION>99</SEGMENT_POSITION><SEGMENT_LOOPID>2110C</SEGMENT_LOOPID>"
			+ "<SEGMENT_ERROR_CODE>8</SEGMENT_ERROR_CODE>"
			+ "<ERROR_MESSAGE>EQ01 element repeats must not exceed 99.</ERROR_MESSAGE>"
			+ "<ELEMENT_ERROR><ELEMENT_POSITION>1</ELEMENT_POSITION>"
			+ "<REPEATING_ELEMENT_POSITION>3</REPEATING_ELEMENT_POSITION><ELEMENT_ERROR_CODE>12</ELEMENT_ERROR_CODE>"
			+ "<ELEMENT_ERROR_CONTENT>1^2^3^4^5</ELEMENT_ERROR_CONTENT><SITUATIONAL_TRIGGER>"
			+ "<TRIGGER_SEGMENT_NAME>EQ</TRIGGER_SEGMENT_NAME><TRIGGER_SEGMENT_POSITION>99</TRIGGER_SEGMENT_POSITION>"
			+ "<TRIGGER_ERROR_LOOPID>2110C</TRIGGER_ERROR_LOOPID><TRIGGER_ELEMENT_POSITION>1</TRIGGER_ELEMENT_POSITION>"
			+ "<TRIGGER_REPEATING_ELEMENT_POSITION>3</TRIGGER_REPEATING_ELEMENT_POSITION></SITUATIONAL_TRIGGER>"
			+ "</ELEMENT_ERROR></SEGMENT_ERROR></USER_ERROR>"));
	}

	// J2: claim count and dates in an 837
	static final String CLM = "CLM*2300*A1*100";
	static final String DMG = "DMG*2010BA*D8*19800101*M";

	@Test
	public void clean837() {
		// 100 claims is the limit and still passes.
		assertEquals("SPETestJExit::Type7_Checks::T837_Checks::Returning NO ERRORS",
			check(DELIMS, trx("837", CLM, 100, DMG, "DTP*2400*472*D8*20200101")));
	}

	@Test
	public void claimsOverLimitWithGoodDates() {
		String err = check(DELIMS, trx("837", CLM, 101, DMG, "DTP*2400*472*D8*20200101",
			"DTP*2400*472*RD8*20200101-20200105", "DTP*2300*435*DT*202001011200"));
		// ST plus 101 CLMs puts the extra claim at position 102. endsWith shows that the valid D8,
		// RD8 and DT dates add no further errors.
		assertTrue(err, err.endsWith("<SEGMENT_ERROR><SEGMENT_NAME>CLM</SEGMENT_NAME><SEGMENT_POSITION>102</SEGMENT_POSITION>"
			+ "<SEGMENT_LOOPID>2300</SEGMENT_LOOPID><SEGMENT_ERROR_CODE>4</SEGMENT_ERROR_CODE>"
			+ "<ERROR_MESSAGE>Number of Claims must not exceed 100</ERROR_MESSAGE></SEGMENT_ERROR></USER_ERROR>"));
	}

	/**
	 * With ST and one CLM, DMG is segment 3, and element 2 holds the birth date that the date
	 * checks point back to.
	 */
	static final String DMG_TRIGGER = "<SITUATIONAL_TRIGGER><TRIGGER_SEGMENT_NAME>DMG</TRIGGER_SEGMENT_NAME>"
		+ "<TRIGGER_SEGMENT_POSITION>3</TRIGGER_SEGMENT_POSITION><TRIGGER_ERROR_LOOPID>2010BA</TRIGGER_ERROR_LOOPID>"
		+ "<TRIGGER_ELEMENT_POSITION>2</TRIGGER_ELEMENT_POSITION></SITUATIONAL_TRIGGER>";

	static void assertOneDateError(String err, int segPos, String msg, int elePos, String value) {
		// Counting split pieces with limit -1 gives the exact number of SEGMENT_ERROR tags, so
		// only one error is allowed.
		assertEquals(err, 1, err.split("<SEGMENT_ERROR>", -1).length - 1);
		assertTrue(err, err.contains("<SEGMENT_POSITION>" + segPos + "</SEGMENT_POSITION>"));
		assertTrue(err, err.contains("<SEGMENT_ERROR_CODE>8</SEGMENT_ERROR_CODE><ERROR_MESSAGE>" + msg
			+ "</ERROR_MESSAGE><ELEMENT_ERROR><ELEMENT_POSITION>" + elePos + "</ELEMENT_POSITION>"
			+ "<ELEMENT_ERROR_CODE>8</ELEMENT_ERROR_CODE><ELEMENT_ERROR_CONTENT>" + value
			+ "</ELEMENT_ERROR_CONTENT>" + DMG_TRIGGER));
	}

	@Test
	public void dateErrors() {
		assertOneDateError(check(DELIMS, trx("837", CLM, 1, "DMG*2010BA*D8*29991231*M")),
			3, "DMG02 date must not be a future date.", 2, "29991231");
		assertOneDateError(check(DELIMS, trx("837", CLM, 1, DMG, "DTP*2400*472*D8*29990101")),
			4, "DTP03 date must not be a future date.", 3, "29990101");
		// In a range date, the future end date flags the whole RD8 value.
		assertOneDateError(check(DELIMS, trx("837", CLM, 1, DMG, "DTP*2400*472*RD8*20200101-29990101")),
			4, "DTP03 date must not be a future date.", 3, "20200101-29990101");
		// 19791231 is one day before the DMG date 19800101.
		assertOneDateError(check(DELIMS, trx("837", CLM, 1, DMG, "DTP*2400*472*D8*19791231")),
			4, "DTP03 date must not be less than DMG02.", 3, "19791231");
	}

	// J3: no checks for other transactions
	@Test
	public void otherTransactionReturnsNull() {
		assertNull(check(DELIMS, trx("850", "PO1*LOOP*1", 1)));
	}

	// J4: the fourth and later characters split segments; three characters alone mean CRLF
	@Test
	public void segmentDelimiters() {
		String data = trx("837", CLM, 1, DMG, "DTP*2400*472*D8*29990101");
		String want = "<SEGMENT_NAME>DTP</SEGMENT_NAME><SEGMENT_POSITION>4</SEGMENT_POSITION>";
		// With only three delimiter characters, segments are split on CRLF. DTP must still land at
		// position 4.
		String err = check("*^:", data.replace("~", "\r\n"));
		assertTrue(err, err.contains(want));
		// A multi-character segment delimiter: everything from the fourth character on (~ then
		// newline) is used.
		err = check("*^:~\n", data.replace("~", "~\n"));
		assertTrue(err, err.contains(want));
	}

	// J5: bad input returns null, prints to stderr and logs with the trace
	@Test
	public void badInputIsCaughtAndLogged() throws Exception {
		PrintStream stderr = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// stderr is captured so the printed exception can be checked. It is restored in finally so
		// that other tests see the real stream.
		System.setErr(new PrintStream(printed, true));
		try {
			// A two-character delimiter string has no sub-element delimiter.
			assertNull(check("*^", trx("837", CLM, 1)));
			assertTrue(printed.toString(), printed.toString().contains("StringIndexOutOfBoundsException"));
			assertTrue(plainLog().contains("**** EXCEPTION ERROR: Type7_Checksjava.lang.StringIndexOutOfBoundsException"));

			// 83X is not numeric, so the failure comes from reading the transaction id.
			assertNull(check(DELIMS, trx("83X", CLM, 1)));
			assertTrue(printed.toString(), printed.toString().contains("NumberFormatException"));
			String log = plainLog();
			assertTrue(log, log.contains("**** EXCEPTION ERROR: Type7_Checksjava.lang.NumberFormatException"));
			assertTrue(log, log.contains("**** TRACE: Type7_Checks"));
			assertTrue(log, log.contains("SPETestJExit.Type7_Checks(SPETestJExit.java:"));
		} finally {
			System.setErr(stderr);
		}
	}

	// J6: plain log, started afresh by each new instance
	@Test
	public void plainLogStartsAfresh() throws Exception {
		SPETestJExit exit = new SPETestJExit();
		// Turns on logging; in this test LogType is left at its default, which writes the plain
		// dated log.
		exit.LogActions = 1;
		exit.Type7_Checks(DELIMS, trx("850", "PO1*LOOP*1", 1));
		// A new instance rewrites today's plain log, so the 850 run disappears and only one START
		// remains.
		exit = new SPETestJExit();
		exit.LogActions = 1;
		exit.Type7_Checks(DELIMS, trx("851", "PO1*LOOP*1", 1));
		String log = plainLog();
		assertEquals(log, 1, log.split("START SPETestJExit", -1).length - 1);
		assertFalse(log, log.contains("850"));
		assertTrue(log, log.contains("Execution = Type7_Checks"));
		assertTrue(log, log.contains("No Type7_Checks for transaction: 851"));
	}

	// J7: java.util.logging log
	@Test
	public void javaLoggerLog() throws Exception {
		SPETestJExit exit = new SPETestJExit();
		exit.LogActions = 1;
		// LogType 1 switches to java.util.logging, whose files match SPETestJExit.N.N.log rather
		// than the dated name.
		exit.LogType = 1;
		exit.Type7_Checks(DELIMS, trx("852", "PO1*LOOP*1", 1));
		boolean found = false;
		for (File f : new File(".").listFiles()) {
			if (f.getName().matches("SPETestJExit\\.\\d+\\.\\d+\\.log")) {
				String log = read(f);
				// Any matching file with both lines passes, since earlier runs may have left other
				// log files.
				found |= log.contains("START SPETestJExit") && log.contains("No Type7_Checks for transaction: 852");
			}
		}
		assertTrue(found);
	}
}
