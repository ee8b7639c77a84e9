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
			ParseUtils.parseProperties("a=1\nno equals sign");
			fail();
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Missing '='"));
		}

		assertEquals(Integer.valueOf(42), Transcoder.INTEGER_TRANSCODER.decode("42"));
		assertDecodeFails(Transcoder.INTEGER_TRANSCODER, "4.2");
		assertDecodeFails(Transcoder.DOUBLE_TRANSCODER, "x");
		assertDecodeFails(Transcoder.BOOLEAN_TRANSCODER, "yes");
		assertDecodeFails(Transcoder.CHARACTER_TRANSCODER, "xy");
	}

	private static void assertDecodeFails(Transcoder<?> transcoder, String text) {
		try {
			transcoder.decode(text);
			fail("decoded " + text);
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(text));
		}
	}
}
