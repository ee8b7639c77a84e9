/*
 * JUnit checks of Point, Size and Rectangle arithmetic, normalisation and containment.
 */
package com.seldeto.gwtutils.client.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeomTest {

	@Test
	public void pointsAndSizesAddAndScale() {
		Point point = new Point(3, 4);
		assertTrue(point.moveBy(new Point(-5, 1)).equals(-2, 5));
		// 3 × 1.5 = 4.5, which the test expects to come out as 5.
		assertTrue(new Size(10, 3).multiplyBy(1.5).equals(new Size(15, 5)));
	}

	@Test
	public void rectangleCoversCornersInAnyOrderAndNormalisesNegativeSizes() {
		assertEquals(new Rectangle(2, 5, 3, 3), Rectangle.makeCover(new Point(5, 5), new Point(2, 8)));
		// A width of -4 at x 10 is expected to become x 6 with width 4.
		assertEquals(new Rectangle(6, 0, 4, 2), new Rectangle(10, 0, -4, 2));
		// x from -1 to 299 widens to -256..512, a width of 768; y from 10 to 210 widens to 0..256.
		assertEquals(new Rectangle(-256, 0, 768, 256), new Rectangle(-1, 10, 300, 200).expandToGrid(256, 256));
		assertEquals(new Rectangle(2, 4, 6, 8), new Rectangle(1, 2, 3, 4).multiplyBy(2));
	}

	@Test
	public void containmentIsInclusiveAndIntersectionOfEdgesIsEmpty() {
		Rectangle rect = new Rectangle(0, 0, 10, 10);
		assertTrue(rect.contains(new Point(10, 10)));
		assertFalse(rect.contains(new Point(11, 5)));
		assertTrue(rect.contains(rect));
		assertFalse(rect.contains(new Rectangle(5, 5, 6, 5)));

		assertEquals(new Rectangle(5, 5, 5, 3), rect.getIntersection(new Rectangle(5, 5, 10, 3)));
		assertTrue(rect.intersects(new Rectangle(5, 5, 10, 3)));
		Rectangle edge = new Rectangle(10, 0, 5, 5);
		assertFalse(rect.intersects(edge));
		// Sharing only the line x = 10 counts as no intersection, yet getIntersection gives a
		// zero-width rectangle there; a one-pixel gap gives null.
		assertEquals(new Rectangle(10, 0, 0, 5), rect.getIntersection(edge));
		assertNull(rect.getIntersection(new Rectangle(11, 0, 5, 5)));
	}
}
