/*
 * Checks that the text parsing helpers report bad input by throwing ParseException, and that each
 * transcoder turns a value into text and back unchanged. The first test pairs good inputs with bad
 * ones, and the second round-trips one value of each type.
 */
package com.seldeto.gwtutils.client.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ParseExceptionTest {

	@Test
	public void parseUtilsAndTranscodersThrowParseExceptionOnBadInput() throws ParseException {
		assertEquals("1", ParseUtils.parseProperties("# comment\na=1\n", true).get("a"));
		try {
			// The second line lacks '=', so this must throw; reaching fail() means no exception
			// came.
			ParseUtils.parseProperties("a=1\nno equals sign");
			fail();
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Missing '='"));
		}

		assertEquals(Integer.valueOf(42), Transcoder.INTEGER_TRANSCODER.decode("42"));
		// 4.2 is no integer, x no double, yes no boolean word, and xy is two characters where one
		// is expected; each message must quote the rejected text.
		assertDecodeFails(Transcoder.INTEGER_TRANSCODER, "4.2");
		assertDecodeFails(Transcoder.DOUBLE_TRANSCODER, "x");
		assertDecodeFails(Transcoder.BOOLEAN_TRANSCODER, "yes");
		assertDecodeFails(Transcoder.CHARACTER_TRANSCODER, "xy");
	}

	@Test
	public void transcodersTurnValuesToTextAndBack() throws ParseException {
		assertEquals("true", Transcoder.BOOLEAN_TRANSCODER.encode(true));
		// Decoding is expected to ignore case, so False gives Boolean.FALSE.
		assertEquals(Boolean.FALSE, Transcoder.BOOLEAN_TRANSCODER.decode("False"));
		assertEquals(Integer.valueOf(-7), Transcoder.INTEGER_TRANSCODER.decode(Transcoder.INTEGER_TRANSCODER.encode(-7)));
		assertEquals(2.5, Transcoder.DOUBLE_TRANSCODER.decode(Transcoder.DOUBLE_TRANSCODER.encode(2.5)), 0);
		assertEquals(Character.valueOf('x'), Transcoder.CHARACTER_TRANSCODER.decode(Transcoder.CHARACTER_TRANSCODER.encode('x')));
		assertEquals("a b", Transcoder.STRING_TRANSCODER.decode(Transcoder.STRING_TRANSCODER.encode("a b")));
	}

	/**
	 * fail() throws an AssertionError, which is no ParseException, so it passes out of the catch
	 * and fails the test.
	 */
	private static void assertDecodeFails(Transcoder<?> transcoder, String text) {
		try {
			transcoder.decode(text);
			fail("decoded " + text);
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(text));
		}
	}
}
