/*
 * Checks pixel and coordinate conversions with worked numbers: OsmMercatorProjection against the
 * 256-pixel tile grid, the two WMS projections against their per-zoom resolution lists, and
 * LatLngBounds for containment, centre and span, also across the 180th meridian.
 */
package com.seldeto.map.client.projections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.seldeto.gwtutils.client.geom.DoublePointView;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.map.client.LatLng;
import com.seldeto.map.client.LatLngBounds;
import com.seldeto.map.client.opengis.wms.Epsg4326Projection;
import com.seldeto.map.client.opengis.wms.Osgeo41001Projection;
import com.seldeto.map.client.osm.OsmMercatorProjection;

import java.util.Arrays;

import org.junit.Test;

public class ProjectionTest {

	private final OsmMercatorProjection osm = OsmMercatorProjection.INSTANCE;

	@Test
	public void osmMercatorTurnsLatLngToPixelAndBack() {
		// Zoom 0 is one 256-pixel tile; (0, 0) is its centre and each zoom doubles the pixels.
		assertTrue(osm.fromLatLngToPixel(new LatLng(0, 0), 0).equals(128, 128));
		assertTrue(osm.fromLatLngToPixel(new LatLng(0, -180), 2).equals(0, 512));
		// London at zoom 10 lies in tile (512, 340): pixel y 340.54 * 256, rounded to whole pixels.
		Point london = osm.fromLatLngToPixel(new LatLng(51.5, 0), 10);
		// Longitude 0 is the middle of a world 2^10 tiles wide, so it lies at the left edge of
		// tile 512.
		assertEquals(512 * 256, london.getX());
		assertEquals(87178, london.getY());
		// A pixel taken to a LatLng and back is the same pixel, though the way back comes out a hair short of it.
		assertTrue(osm.fromLatLngToPixel(osm.fromPixelToLatLng(new Point(130929, 87218), 10), 10).equals(130929, 87218));

		LatLng back = osm.fromPixelToLatLng(london, 10);
		assertEquals(51.5, back.getLatitude(), 1e-3);
		assertEquals(0, back.getLongitude(), 1e-3);
		// Longitude wraps: one world width further east is the same place.
		assertEquals(0, osm.fromPixelToLatLng(new Point(512 * 256 + 1024 * 256, london.getY()), 10).getLongitude(), 1e-4);
		// Latitude is cut off at the top edge, about 85.05 degrees.
		assertEquals(85.0511, osm.fromPixelToLatLng(new Point(0, -100), 3).getLatitude(), 1e-4);
		// At zoom 10 the world is 1024 tiles of 256 pixels wide; zoom 3 is two halvings below zoom
		// 5, so the magnification is 0.25.
		assertEquals(1024 * 256, osm.getWrapSize(10).getWidth());
		assertEquals(0.25, osm.getZoomMagnification(5, 3), 0);
	}

	@Test
	public void wmsProjectionsTurnPixelsToLatLngAndNativeCoordinates() {
		// 360 degrees at 0.703125 degrees per pixel make the 512-pixel width of zoom 0; the list's
		// second entry is zoom 1's resolution.
		Epsg4326Projection epsg4326 = Epsg4326Projection.getInstance(Arrays.asList(0.703125, 0.3515625), false);
		// Zoom 0 is a 512x256 world, zoom 1 twice that.
		assertTrue(epsg4326.fromLatLngToPixel(new LatLng(0, 0), 0).equals(256, 128));
		// At zoom 1 a pixel is 0.3515625 degrees: longitude 90 lies 256 pixels right of the middle
		// column 512, and latitude 45 lies 128 pixels above the middle row 256.
		assertTrue(epsg4326.fromLatLngToPixel(new LatLng(45, 90), 1).equals(768, 128));
		assertEquals(-45, epsg4326.fromPixelToLatLng(new Point(256, 384), 1).getLatitude(), 1e-9);
		DoublePointView lngLat = epsg4326.fromPixelToNative(768, 128, 1);
		assertEquals(90, lngLat.getX(), 1e-9);
		assertEquals(45, lngLat.getY(), 1e-9);
		// Pixels outside the 512x256 world of zoom 0, here y -1, x -1 and x 512, give null; with
		// the flag true, x -1 gives a value instead.
		assertNull(epsg4326.fromPixelToNative(10, -1, 0));
		assertNull(epsg4326.fromPixelToNative(-1, 10, 0));
		assertNull(epsg4326.fromPixelToNative(512, 10, 0));
		assertNotNull(Epsg4326Projection.getInstance(Arrays.asList(0.703125), true).fromPixelToNative(-1, 10, 0));

		Osgeo41001Projection mercator = Osgeo41001Projection.getInstance(Arrays.asList(156543.0339, 78271.51695), true);
		// 128 pixels at 156543.0339 metres per pixel make about 20037508.34 metres, so the top
		// edge of zoom 0 is that far north and column 128, the middle, is x 0.
		DoublePointView metres = mercator.fromPixelToNative(128, 0, 0);
		assertEquals(0, metres.getX(), 1e-6);
		assertEquals(20037508.34, metres.getY(), 1);
		// At zoom 1, row 384 is 128 pixels below the middle row 256, and -128 * 78271.51695 is
		// about -10018754.17 metres.
		assertEquals(-10018754.17, mercator.fromPixelToNative(128, 384, 1).getY(), 1);
		assertTrue(mercator.fromLatLngToPixel(new LatLng(0, 90), 1).equals(384, 256));
		assertNull(mercator.fromPixelToNative(0, 512, 1));
	}

	@Test
	public void latLngBoundsContainAndExtendAcrossThe180thMeridian() {
		LatLngBounds europe = new LatLngBounds(new LatLng(35, -10), new LatLng(70, 40));
		assertTrue(europe.contains(new LatLng(51.5, 0)));
		assertFalse(europe.contains(new LatLng(51.5, 50)));
		// The centre is the midpoint of each range: (35 + 70) / 2 = 52.5 and (-10 + 40) / 2 = 15.
		assertEquals(52.5, europe.getCenter().getLatitude(), 1e-9);
		assertEquals(15, europe.getCenter().getLongitude(), 1e-9);

		// Its west edge, 170, lies east of its east edge, -170, so the box runs across the 180th
		// meridian from 170 to 190, 20 degrees.
		LatLngBounds pacific = new LatLngBounds(new LatLng(-10, 170), new LatLng(10, -170));
		assertTrue(pacific.crosses180Meridian());
		assertTrue(pacific.contains(new LatLng(0, 179)));
		assertFalse(pacific.contains(new LatLng(0, 0)));
		assertEquals(20, pacific.getLongitudalSpan(), 1e-9);

		LatLngBounds extended = europe.getExtended(new LatLng(80, 45));
		assertTrue(extended.contains(new LatLng(80, 45)));
		assertTrue(extended.contains(europe));
	}
}
