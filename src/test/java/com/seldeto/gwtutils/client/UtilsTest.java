/*
 * Plain JUnit checks of three things: how Condition combines, how MathUtils rounds negative
 * numbers to multiples, and how Utils parses host names.
 */
package com.seldeto.gwtutils.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.seldeto.gwtutils.client.geom.Point;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void conditionsCombineAsTheMouseActionsCombineThem() {
		Condition<String> noModifiers = new Condition<String>() {
			public boolean eval(String event) {
				return !event.contains("shift");
			}
		};
		Condition<String> leftButton = new Condition<String>() {
			public boolean eval(String event) {
				return event.startsWith("left");
			}
		};
		// Throws if evaluated, so any call to it fails the test.
		Condition<String> unreachable = new Condition<String>() {
			public boolean eval(String event) {
				throw new AssertionError("evaluated after a condition that failed");
			}
		};

		Condition<String> dragPan = Condition.and(noModifiers, leftButton);
		assertTrue(dragPan.eval("left"));
		assertFalse(dragPan.eval("left shift"));
		assertFalse(dragPan.eval("right"));
		// The evaluation stops at the first condition not met.
		assertFalse(Condition.and(leftButton, unreachable).eval("right"));

		Condition<Integer> wheelUp = Condition.cast(noModifiers);
		// cast returns its argument unchanged, so the two are the same object.
		assertSame(noModifiers, wheelUp);
		assertTrue(Condition.truth().eval(null));
	}

	@Test
	public void roundingToMultiplesGoesDownAndUpOnNegativeNumbers() {
		// -1 % 256 is -1, a negative remainder, so the result is -1 + 1 - 256 = -256.
		assertEquals(-256, MathUtils.roundDownToMultiple(-1, 256));
		assertEquals(-256, MathUtils.roundDownToMultiple(-256, 256));
		assertEquals(0, MathUtils.roundDownToMultiple(255, 256));
		// The remainder -1 isn't positive, so this gives -1 - (-1) = 0; for 257 below, the
		// remainder 1 gives 257 - 1 + 256 = 512.
		assertEquals(0, MathUtils.roundUpToMultiple(-1, 256));
		assertEquals(-256, MathUtils.roundUpToMultiple(-257, 256));
		assertEquals(512, MathUtils.roundUpToMultiple(257, 256));

		// The tile grid that Point and ImageTileLayer round to.
		assertTrue(new Point(-1, -300).roundDownToGrid(256, 256).equals(-256, -512));
		// -300 leaves a remainder of -44, so it rounds up to -256 and down to -512.
		assertTrue(new Point(-1, -300).roundUpToGrid(256, 256).equals(0, -256));
	}

	@Test
	public void hostnameIsTheUrlsAuthorityWithoutPortOrUser() {
		assertEquals("a.tile.openstreetmap.org", Utils.getHostname("http://a.tile.openstreetmap.org/1/0/0.png"));
		// The scan stops at '?'. The part before '@' and the ':8080' port are then cut, leaving
		// "localhost".
		assertEquals("localhost", Utils.getHostname("https://user@localhost:8080?x=1"));
		// No "//" means a relative URL, which has an empty host name.
		assertEquals("", Utils.getHostname("images/step.png"));
	}
}
